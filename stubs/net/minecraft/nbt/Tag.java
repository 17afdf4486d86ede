// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

public interface Tag {
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;
    Tag copy();
    default String getAsString() { return toString(); }
}
