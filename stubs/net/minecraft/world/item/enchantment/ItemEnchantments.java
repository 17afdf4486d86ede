// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.*;

import java.util.Set;

import net.minecraft.core.Holder;

/**
 * Keeps no tooltip-visibility flag, unlike Minecraft's ItemEnchantments, so equality and hashing
 * here depend on the enchantment-to-level map alone.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;
    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) { this.enchantments = enchantments; }
    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return enchantments.object2IntEntrySet(); }
    public boolean isEmpty() { return enchantments.isEmpty(); }

    @Override
    public boolean equals(Object other) { return other instanceof ItemEnchantments that && enchantments.equals(that.enchantments); }

    @Override
    public int hashCode() { return enchantments.hashCode(); }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;
        public Mutable(ItemEnchantments enchantments) { this.enchantments = new Object2IntLinkedOpenHashMap<>(enchantments.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(enchantments); }
    }
}
