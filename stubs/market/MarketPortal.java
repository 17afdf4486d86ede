// Stand-in for the market portal (remote web service): a small in-memory replacement on loopback.
package market;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class MarketPortal {
    private static final Gson GSON = new Gson();
    private final JsonObject store;
    private final HttpServer server;

    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private MarketPortal(JsonObject store, int port) throws IOException {
        for (String k : List.of("linkCodes", "accounts", "shops", "offers", "orders", "companies", "deliveries", "stations")) {
            if (!store.has(k)) store.add(k, new JsonArray());
        }
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MarketPortal start(Path seed, int port) throws IOException {
        return new MarketPortal(seed == null ? obj() : JsonParser.parseString(Files.readString(seed)).getAsJsonObject(), port);
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/"; }
    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        int status = 200;
        JsonElement out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject in = body.isBlank() ? obj() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (store) { out = route(method, path.substring(5).split("/"), in); }
        } catch (Refusal r) {
            status = r.status;
            out = obj("error", r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = obj("error", "Malformed request");
        }
        byte[] bytes = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        System.out.println("[market] " + method + " " + path + " -> " + status);
    }

    private JsonElement route(String method, String[] p, JsonObject in) {
        String key = method + " " + p[0] + (p.length == 2 ? "/*" : p.length == 3 ? "/*/" + p[2] : p.length > 3 ? "/?" : "");
        String id = p.length > 1 ? p[1] : "";
        switch (key) {
            case "POST link" -> {
                String code = text(in, "code"), player = text(in, "playerId"), name = text(in, "playerName");
                JsonObject c = first(arr("linkCodes"), x -> code.equalsIgnoreCase(str(x, "code")));
                if (c == null) throw new Refusal(404, "Unknown link code");
                arr("linkCodes").remove(c);
                JsonObject acc = first(arr("accounts"), a -> eq(a, "playerId", player));
                if (acc == null) arr("accounts").add(acc = obj("playerId", player));
                acc.asMap().putAll(obj("playerName", name, "displayName", c.has("displayName") ? str(c, "displayName") : name).asMap());
                return put(obj(), acc, "displayName");
            }
            case "GET players/*" -> {
                JsonObject data = put(obj(), account(id), "playerName", "displayName");
                List<String> mine = objs(arr("shops")).filter(s -> eq(s, "ownerId", id)).map(s -> str(s, "id")).toList();
                data.add("shops", list(objs(arr("shops")).filter(s -> mine.contains(str(s, "id"))).map(this::shopView)));
                data.add("offers", list(objs(arr("offers")).filter(o -> mine.contains(str(o, "shopId"))).map(MarketPortal::offerView)));
                data.add("orders", list(objs(arr("orders")).filter(o -> mine.contains(str(o, "shopId")) || eq(o, "buyerId", id))
                        .map(o -> put(obj(), o, "id", "shopName", "direction", "state", "totalMinor", "currencyCode"))));
                data.add("companies", list(objs(arr("companies")).flatMap(c -> objs(c.getAsJsonArray("members"))
                        .filter(m -> eq(m, "playerId", id)).limit(1).map(m -> put(put(obj(), c, "id", "name"), m, "role")))));
                return data;
            }
            case "POST players/*/shops" -> {
                account(id);
                String slug = text(in, "slug"), name = text(in, "name");
                if (first(arr("shops"), s -> eq(s, "slug", slug)) != null) throw new Refusal(409, "Slug already taken");
                JsonObject s = obj("id", UUID.randomUUID().toString(), "ownerId", id, "name", name, "slug", slug,
                        "accountNumber", "SEL-" + (20000000 + arr("shops").size()), "balanceMinor", 0, "currencyCode", "GRS");
                arr("shops").add(s);
                return shopView(s);
            }
            case "POST players/*/offers" -> {
                account(id);
                String shopId = text(in, "shopId"), fp = text(in, "itemFingerprint");
                long price = in.get("unitPriceMinor").getAsLong();
                int discount = in.get("discountPercent").getAsInt(), max = in.get("maxQuantityPerOrder").getAsInt();
                if (discount > 100) throw new Refusal(400, "Discount over 100");
                JsonObject o = first(arr("shops"), s -> eq(s, "id", shopId) && eq(s, "ownerId", id)) == null ? null
                        : first(arr("offers"), x -> eq(x, "shopId", shopId) && eq(x, "itemFingerprint", fp));
                if (o == null) throw new Refusal(404, "No such offer");
                o.asMap().putAll(obj("unitPriceMinor", price, "discountPercent", discount, "maxQuantityPerOrder", max,
                        "enabled", in.get("enabled").getAsBoolean()).asMap());
                return offerView(o);
            }
            case "PUT stations" -> {
                String at = place(in);
                arr("stations").asList().removeIf(s -> place(s.getAsJsonObject()).equals(at));
                arr("stations").add(in);
                return obj();
            }
            case "POST shops/*/stock" -> {
                String owner = text(in, "ownerId");
                if (first(arr("shops"), s -> eq(s, "id", id) && eq(s, "ownerId", owner)) == null) throw new Refusal(404, "Not the owner's shop");
                List<JsonObject> items = objs(in.getAsJsonArray("items")).toList();
                for (JsonObject it : items) {
                    JsonObject o = first(arr("offers"), x -> eq(x, "shopId", id) && eq(x, "itemFingerprint", str(it, "itemFingerprint")));
                    if (o == null) {
                        arr("offers").add(o = put(obj("shopId", id), it, "itemKey", "itemFingerprint", "codecVersion", "components"));
                        o.asMap().putAll(obj("discountPercent", 0, "maxQuantityPerOrder", 0, "enabled", false,
                                "availableQuantity", 0, "reservedQuantity", 0).asMap());
                    }
                    o.addProperty("availableQuantity", o.get("availableQuantity").getAsLong() + it.get("quantity").getAsLong());
                }
                return obj();
            }
            case "GET shops/*/deliveries" -> {
                return list(objs(arr("deliveries")).filter(d -> eq(d, "shopId", id) && !claimed(d))
                        .map(d -> put(obj(), d, "id", "itemKey", "itemFingerprint", "quantity", "components")));
            }
            case "POST deliveries/*/claim" -> {
                JsonObject d = first(arr("deliveries"), x -> eq(x, "id", id) && !claimed(x));
                if (d == null) throw new Refusal(404, "No such delivery");
                d.addProperty("claimed", true);
                return obj();
            }
            default -> throw new Refusal(404, "Not found");
        }
    }

    private JsonObject account(String id) {
        JsonObject acc = first(arr("accounts"), a -> eq(a, "playerId", id));
        if (acc == null) throw new Refusal(404, "Account not linked");
        return acc;
    }

    private JsonObject shopView(JsonObject s) {
        Predicate<JsonObject> of = o -> eq(o, "shopId", str(s, "id"));
        JsonObject v = put(obj(), s, "id", "name", "slug", "accountNumber", "balanceMinor", "currencyCode");
        v.asMap().putAll(obj("offerCount", objs(arr("offers")).filter(of).count(),
                "stockCount", objs(arr("offers")).filter(of).mapToLong(o -> o.has("availableQuantity") ? o.get("availableQuantity").getAsLong() : 0).sum(),
                "orderCount", objs(arr("orders")).filter(of).count()).asMap());
        return v;
    }

    private static JsonObject offerView(JsonObject o) {
        return put(obj(), o, "shopId", "itemKey", "itemFingerprint", "unitPriceMinor", "discountPercent",
                "maxQuantityPerOrder", "enabled", "availableQuantity", "reservedQuantity");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) { if (from.has(k)) to.add(k, from.get(k).deepCopy()); }
        return to;
    }

    private static String place(JsonObject o) {
        return text(o, "dimension") + " " + o.get("x").getAsInt() + " " + o.get("y").getAsInt() + " " + o.get("z").getAsInt();
    }

    private JsonArray arr(String name) { return store.getAsJsonArray(name); }

    private static Stream<JsonObject> objs(JsonArray a) {
        return a == null ? Stream.empty() : a.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private static JsonArray list(Stream<JsonObject> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private static JsonObject first(JsonArray a, Predicate<JsonObject> test) { return objs(a).filter(test).findFirst().orElse(null); }
    private static boolean claimed(JsonObject d) { return d.has("claimed") && d.get("claimed").getAsBoolean(); }
    private static boolean eq(JsonObject o, String key, String value) { return value != null && value.equals(str(o, key)); }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(JsonObject o, String key) { return o.get(key).getAsString(); }
}
