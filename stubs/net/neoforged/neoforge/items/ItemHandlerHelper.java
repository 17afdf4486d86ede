// Stand-in for NeoForge.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /**
     * A null inventory throws here, while NeoForge's helper returns the stack unchanged.
     */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
            if (!inventory.getStackInSlot(slot).isEmpty()) stack = inventory.insertItem(slot, stack, simulate);
        }
        for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
            if (inventory.getStackInSlot(slot).isEmpty()) stack = inventory.insertItem(slot, stack, simulate);
        }
        return stack;
    }
}
