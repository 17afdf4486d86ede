// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    public Tag copy() { return this; }
    public int getAsInt() { return value; }
}
