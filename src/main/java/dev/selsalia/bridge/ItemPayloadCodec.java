/*
 * Converts item stacks to and from a JSON Payload that holds the item key, its data-component
 * state and a fingerprint used to match items. encode first tries a version 3 form with the full
 * ItemStack codec JSON for one unit, which needs registry access. Without registries, or when that
 * encoding throws IllegalArgumentException, it falls back to a version 2 form carrying only damage
 * and vanilla enchantments. decode reads either form back, picking the form by whether a "payload"
 * key is present, and answers malformed, oversized or container-bearing input with an empty stack.
 * fingerprintsCompatible also accepts an older component-less v1 fingerprint.
 */
package dev.selsalia.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Encodes the item state through Mojang data-component codecs. The fingerprint
 * is derived from the item key and a hash of the encoded component state.
 */
public final class ItemPayloadCodec {
    /**
     * Limit on the UTF-8 byte length of the v3 payload string, checked both when encoding and when
     * decoding.
     */
    public static final int MAX_PAYLOAD_BYTES = 32 * 1024;
    /**
     * Stacks carrying either component are refused: encode throws and decode returns an empty
     * stack.
     */
    private static final Set<DataComponentType<?>> DENIED_COMPONENTS = Set.of(
        DataComponents.CONTAINER, DataComponents.CONTAINER_LOOT);

    /**
     * componentsJson is, for v3, an object whose "payload" string holds the encoded stack JSON;
     * for v2 it is the canonical damage and enchantment object itself.
     */
    public record Payload(String itemKey, String itemFingerprint, String componentsJson, int codecVersion) {}

    /**
     * Used only to sort enchantments before they are written.
     */
    private record EnchantmentValue(String id, int level) {}

    private ItemPayloadCodec() {}

    /**
     * With null registries the v3 branch is skipped, so the result is the v2 form or null.
     */
    public static Payload encode(ItemStack stack) {
        return encode((HolderLookup.Provider) null, stack);
    }

    public static Payload encode(ServerLevel level, ItemStack stack) {
        return encode(level.registryAccess(), stack);
    }

    /**
     * Returns null for a null or empty stack. The container check sits outside the try below, so
     * its exception reaches the caller instead of falling back to v2.
     */
    public static Payload encode(HolderLookup.Provider registries, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            if (DENIED_COMPONENTS.contains(entry.getKey())) {
                throw new IllegalArgumentException("Nested container items cannot be traded");
            }
        }
        String itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (registries != null) {
            try {
                // Encoding a single unit keeps the JSON and its hash independent of stack size, so
                // stacks of 5 and 64 of one item share a fingerprint.
                ItemStack unit = stack.copyWithCount(1);
                RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
                JsonElement encoded = ItemStack.CODEC.encodeStart(ops, unit)
                    .getOrThrow(message -> new IllegalArgumentException("Cannot encode item: " + message));
                String payload = encoded.toString();
                // The exception thrown here is caught below, so an oversized item falls back to
                // the v2 form rather than failing.
                if (payload.getBytes(StandardCharsets.UTF_8).length > MAX_PAYLOAD_BYTES) {
                    throw new IllegalArgumentException("Item payload exceeds 32768 bytes");
                }
                JsonObject components = new JsonObject();
                components.addProperty("payload", payload);
                // The hash covers the raw payload string, not the wrapping object, giving e.g.
                // "minecraft:diamond_sword|components:v3:" followed by 64 hex characters.
                return new Payload(itemKey, itemKey + "|components:v3:" + sha256(payload),
                    components.toString(), 3);
            } catch (IllegalArgumentException ex) {
            }
        }
        // Reached when there are no registries or when v3 encoding threw IllegalArgumentException.
        return encodeLegacyV2(stack, itemKey);
    }

    /**
     * Returns null when the stack has any component patch entry besides damage and the two
     * enchantment kinds, such as a custom name, meaning v2 cannot describe it.
     */
    private static Payload encodeLegacyV2(ItemStack stack, String itemKey) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            DataComponentType<?> type = entry.getKey();
            if (type != DataComponents.DAMAGE && type != DataComponents.ENCHANTMENTS
                    && type != DataComponents.STORED_ENCHANTMENTS) return null;
        }
        JsonObject components = new JsonObject();
        // Damage 0 is left out, so an undamaged tool encodes the same as one with no damage entry.
        if (stack.has(DataComponents.DAMAGE) && stack.getDamageValue() > 0) {
            components.addProperty("damage", stack.getDamageValue());
        }
        addEnchantments(components, "enchantments", stack.get(DataComponents.ENCHANTMENTS));
        addEnchantments(components, "storedEnchantments", stack.get(DataComponents.STORED_ENCHANTMENTS));
        // Gson keeps insertion order and the keys are added in a fixed order with sorted
        // enchantments, so equal state always yields the same string and hash.
        String canonical = components.toString();
        return new Payload(itemKey, itemKey + "|components:v2:" + sha256(canonical), canonical, 2);
    }

    /**
     * Reads "itemKey" and an optional "quantity" (default 1); component fields may sit in a nested
     * "components" object or at the top level of the payload.
     */
    public static ItemStack decode(ServerLevel level, JsonObject payload) {
        ResourceLocation itemId = ResourceLocation.tryParse(payload.get("itemKey").getAsString());
        if (itemId == null) return ItemStack.EMPTY;
        int quantity = payload.has("quantity") ? payload.get("quantity").getAsInt() : 1;
        // Quantities outside 1 to 1,000,000 give an empty stack.
        if (quantity < 1 || quantity > 1_000_000) return ItemStack.EMPTY;
        JsonObject components = payload.has("components") && payload.get("components").isJsonObject()
            ? payload.getAsJsonObject("components") : payload;
        if (components.has("payload")) {
            try {
                // Any runtime error from JSON parsing or the codec in this branch is caught below
                // and turned into an empty stack.
                String opaque = components.get("payload").getAsString();
                if (opaque.getBytes(StandardCharsets.UTF_8).length > MAX_PAYLOAD_BYTES) return ItemStack.EMPTY;
                RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
                ItemStack unit = ItemStack.CODEC.parse(ops, JsonParser.parseString(opaque))
                    .getOrThrow(message -> new IllegalArgumentException("Cannot decode item: " + message));
                if (unit.isEmpty()) return ItemStack.EMPTY;
                // The container check is repeated here because the decoded payload comes from
                // outside input, not from encode.
                for (Map.Entry<DataComponentType<?>, Optional<?>> entry : unit.getComponentsPatch().entrySet()) {
                    if (DENIED_COMPONENTS.contains(entry.getKey())) return ItemStack.EMPTY;
                }
                // The encoded unit always has count 1; the requested quantity replaces it here.
                unit.setCount(quantity);
                return unit;
            } catch (RuntimeException ex) {
                return ItemStack.EMPTY;
            }
        }
        // An unknown id comes back as air, so air is rejected unless the key really named air;
        // "minecraft:no_such_item" gives an empty stack.
        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item == Items.AIR && !itemId.equals(BuiltInRegistries.ITEM.getKey(Items.AIR))) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(item, quantity);
        if (components.has("damage")) {
            int damage = components.get("damage").getAsInt();
            // Damage must lie from 0 to the item's max damage on a damageable item; with max
            // damage 250, 251 is rejected.
            if (!stack.isDamageableItem() || damage < 0 || damage > stack.getMaxDamage()) {
                return ItemStack.EMPTY;
            }
            stack.setDamageValue(damage);
        }
        if (components.has("enchantments")) {
            // decodeEnchantments throws IllegalArgumentException on a bad entry, and it is not
            // caught here, so it leaves decode.
            stack.set(DataComponents.ENCHANTMENTS, decodeEnchantments(level, components.getAsJsonArray("enchantments")));
        }
        if (components.has("storedEnchantments")) {
            stack.set(DataComponents.STORED_ENCHANTMENTS, decodeEnchantments(level, components.getAsJsonArray("storedEnchantments")));
        }
        // Re-encoding rejects a rebuilt stack that encode cannot represent, returning empty
        // whenever encode yields null, as for an empty stack.
        return encode(level, stack) == null ? ItemStack.EMPTY : stack;
    }

    /**
     * Each entry needs an id in the minecraft namespace, a level from 1 to 255 and a match in the
     * level's enchantment registry, or IllegalArgumentException is thrown; a repeated id keeps the
     * last level set.
     */
    private static ItemEnchantments decodeEnchantments(ServerLevel level, JsonArray values) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        HolderLookup.RegistryLookup<Enchantment> registry =
            level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        for (var raw : values) {
            JsonObject value = raw.getAsJsonObject();
            ResourceLocation id = ResourceLocation.tryParse(value.get("id").getAsString());
            int enchantmentLevel = value.get("level").getAsInt();
            if (id == null || !id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                || enchantmentLevel < 1 || enchantmentLevel > 255) {
                throw new IllegalArgumentException("Invalid vanilla enchantment");
            }
            var holder = registry.get(ResourceKey.create(Registries.ENCHANTMENT, id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown vanilla enchantment " + id));
            mutable.set(holder, enchantmentLevel);
        }
        return mutable.toImmutable();
    }

    /**
     * Skips null or empty enchantments; this throws for an unkeyed or non-vanilla enchantment, and
     * since encodeLegacyV2 runs outside encode's try, that escapes encode.
     */
    private static void addEnchantments(JsonObject components, String name, ItemEnchantments enchantments) {
        if (enchantments == null || enchantments.isEmpty()) return;
        List<EnchantmentValue> values = new ArrayList<>();
        for (var entry : enchantments.entrySet()) {
            Optional<ResourceKey<Enchantment>> key = entry.getKey().unwrapKey();
            if (key.isEmpty() || !key.get().location().getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
                throw new IllegalArgumentException("Only vanilla enchantments are transferable");
            }
            values.add(new EnchantmentValue(key.get().location().toString(), entry.getIntValue()));
        }
        // Sorting by id then level makes the output independent of map order, placing
        // minecraft:sharpness before minecraft:unbreaking.
        values.sort(Comparator.comparing(EnchantmentValue::id).thenComparingInt(EnchantmentValue::level));
        JsonArray array = new JsonArray();
        for (EnchantmentValue value : values) {
            JsonObject encoded = new JsonObject();
            encoded.addProperty("id", value.id());
            encoded.addProperty("level", value.level());
            array.add(encoded);
        }
        components.add(name, array);
    }

    /**
     * Returns 64 lowercase hex characters. Java platforms are required to provide SHA-256, so the
     * checked exception is only rewrapped.
     */
    public static String sha256(String value) {
        try {
            return HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * False when either side is null; otherwise the exact fingerprint matches, or
     * "<itemKey>|components:v1:none".
     */
    public static boolean fingerprintsCompatible(String expectedFingerprint, Payload encoded) {
        if (expectedFingerprint == null || encoded == null) return false;
        if (expectedFingerprint.equals(encoded.itemFingerprint())) return true;
        // Also accept the v1 fingerprint recorded without component data.
        return expectedFingerprint.equals(encoded.itemKey() + "|components:v1:none");
    }
}
