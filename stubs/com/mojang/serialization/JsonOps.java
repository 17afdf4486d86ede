// Stand-in for DataFixerUpper.
package com.mojang.serialization;

import com.google.gson.*;

import java.util.*;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    protected JsonOps() {}
    public JsonElement createString(String value) { return new JsonPrimitive(value); }
    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }
    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public JsonElement createList(List<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject object = new JsonObject();
        values.forEach(object::add);
        return object;
    }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (input.isJsonObject()) {
            Map<String, U> map = new LinkedHashMap<>();
            input.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), convertTo(outOps, e.getValue())));
            return outOps.createMap(map);
        }
        if (input.isJsonArray()) {
            List<U> list = new ArrayList<>();
            input.getAsJsonArray().forEach(e -> list.add(convertTo(outOps, e)));
            return outOps.createList(list);
        }
        // JSON null throws here; DataFixerUpper's JsonOps returns the output's empty value.
        JsonPrimitive primitive = input.getAsJsonPrimitive();
        if (primitive.isBoolean()) return outOps.createBoolean(primitive.getAsBoolean());
        // The number passes unchanged; DataFixerUpper narrows it to the smallest exact numeric
        // type.
        if (primitive.isNumber()) return outOps.createNumeric(primitive.getAsNumber());
        return outOps.createString(primitive.getAsString());
    }
}
