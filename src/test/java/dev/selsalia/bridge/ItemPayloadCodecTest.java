/*
 * Checks ItemPayloadCodec against stacks parsed by the shared host, with the overworld giving the
 * registries. Encoding with a level gives a version 3 payload, encoding without one gives flat
 * version 2 JSON, and decode rebuilds a stack from a delivery object shaped like the one
 * delivery() builds.
 */
package dev.selsalia.bridge;

import static dev.selsalia.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ItemPayloadCodecTest {
    /**
     * A sword with damage 25 and Sharpness 3, the same stack the gameplay export test uploads.
     */
    private static final String SWORD = "{\"id\":\"minecraft:diamond_sword\",\"components\":{\"minecraft:damage\":25,"
        + "\"minecraft:enchantments\":{\"levels\":{\"minecraft:sharpness\":3}}}}";
    private static final ServerLevel LEVEL = HOST.server.overworld();

    /**
     * Builds the JSON a delivery carries: item key, quantity and the payload's components parsed
     * back into JSON, so decode sees an object rather than a string.
     */
    private static JsonObject delivery(ItemPayloadCodec.Payload payload, int quantity) {
        JsonObject delivery = new JsonObject();
        delivery.addProperty("itemKey", payload.itemKey());
        delivery.addProperty("quantity", quantity);
        delivery.add("components", JsonParser.parseString(payload.componentsJson()));
        return delivery;
    }

    @Test
    void encodesV3WithRegistriesAndDecodesTheSameStack() {
        ItemStack sword = HOST.parseItem(SWORD, 1);
        ItemPayloadCodec.Payload payload = ItemPayloadCodec.encode(LEVEL, sword);
        assertEquals(3, payload.codecVersion());
        assertTrue(payload.itemFingerprint().startsWith("minecraft:diamond_sword|components:v3:"));
        // The delivery's quantity, not the stack's count of 1, sets the decoded count; encoding
        // the result again gives an equal payload, so count is not part of it.
        ItemStack decoded = ItemPayloadCodec.decode(LEVEL, delivery(payload, 2));
        assertEquals(2, decoded.getCount());
        assertEquals(payload, ItemPayloadCodec.encode(LEVEL, decoded));
    }

    @Test
    void encodesV2WithoutRegistriesOrWhenV3FailsAndRefusesWhatV2CannotHold() {
        ItemStack sword = HOST.parseItem(SWORD, 1);
        ItemPayloadCodec.Payload v2 = ItemPayloadCodec.encode(sword);
        assertEquals("{\"damage\":25,\"enchantments\":[{\"id\":\"minecraft:sharpness\",\"level\":3}]}", v2.componentsJson());
        // A RegistryAccess with no registries makes v3 fail, and encode falls back to the same v2
        // payload.
        assertEquals(v2, ItemPayloadCodec.encode(new RegistryAccess(), sword));
        assertEquals(25, ItemPayloadCodec.decode(LEVEL, delivery(v2, 1)).getDamageValue());
        // Custom data has no v2 form, so encode returns null; a shulker box with a container makes
        // the v3 encoder throw.
        assertNull(ItemPayloadCodec.encode(HOST.parseItem("{\"id\":\"minecraft:diamond\",\"components\":{\"minecraft:custom_data\":{\"a\":1}}}", 1)));
        assertThrows(IllegalArgumentException.class, () -> ItemPayloadCodec.encode(LEVEL,
            HOST.parseItem("{\"id\":\"minecraft:shulker_box\",\"components\":{\"minecraft:container\":[]}}", 1)));
    }

    @Test
    void decodeRefusesBadQuantitiesItemsAndDamage() {
        ItemPayloadCodec.Payload diamond = ItemPayloadCodec.encode(HOST.parseItem("minecraft:diamond", 1));
        // Quantity 0, an unknown item and a top-level damage on a diamond all decode to an empty
        // stack.
        assertTrue(ItemPayloadCodec.decode(LEVEL, delivery(diamond, 0)).isEmpty());
        assertTrue(ItemPayloadCodec.decode(LEVEL, JsonParser.parseString("{\"itemKey\":\"minecraft:nothing\"}").getAsJsonObject()).isEmpty());
        assertTrue(ItemPayloadCodec.decode(LEVEL, JsonParser.parseString("{\"itemKey\":\"minecraft:diamond\",\"damage\":1}").getAsJsonObject()).isEmpty());
    }

    @Test
    void fingerprintsMatchExactlyOrByTheV1KeyAndHashesAreSha256() {
        ItemPayloadCodec.Payload diamond = ItemPayloadCodec.encode(LEVEL, HOST.parseItem("minecraft:diamond", 1));
        assertTrue(ItemPayloadCodec.fingerprintsCompatible(diamond.itemFingerprint(), diamond));
        // A v1 fingerprint with no components matches by item key alone; another item or null
        // never matches.
        assertTrue(ItemPayloadCodec.fingerprintsCompatible("minecraft:diamond|components:v1:none", diamond));
        assertFalse(ItemPayloadCodec.fingerprintsCompatible("minecraft:iron_ingot|components:v1:none", diamond));
        assertFalse(ItemPayloadCodec.fingerprintsCompatible(null, diamond));
        // sha256 returns 64 lower-case hex characters.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", ItemPayloadCodec.sha256("abc"));
    }
}
