// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;

/**
 * Holds only the inventory key mapping.
 */
public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
