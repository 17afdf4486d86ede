// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    private final List<ItemStack> items;
    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // Keeps trailing empty stacks; Minecraft trims them.
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public List<ItemStack> items() { return items; }
}
