// Stand-in for Minecraft 1.21.1.
package net.minecraft.core.component;

import java.util.*;

public final class DataComponentPatch {
    private final Map<DataComponentType<?>, Optional<?>> map;
    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }
    public boolean isEmpty() { return map.isEmpty(); }
}
