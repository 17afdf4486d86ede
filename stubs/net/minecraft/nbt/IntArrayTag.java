// Stand-in for Minecraft 1.21.1 (UUIDs).
package net.minecraft.nbt;

/**
 * Record equality compares array identity here; Minecraft compares the contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    public Tag copy() { return new IntArrayTag(value.clone()); }
}
