// Stand-in for Minecraft 1.21.1, in the fixed order the item codec writes them.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Only six types exist here; Minecraft defines many more.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("minecraft:stored_enchantments");
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("minecraft:container");
    public static final DataComponentType<SeededContainerLoot> CONTAINER_LOOT = new DataComponentType<>("minecraft:container_loot");
    public static final List<DataComponentType<?>> ORDER = List.of(CUSTOM_DATA, DAMAGE, ENCHANTMENTS, STORED_ENCHANTMENTS, CONTAINER, CONTAINER_LOOT);
    private DataComponents() {}
}
