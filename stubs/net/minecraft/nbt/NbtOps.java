// Stand-in for Minecraft 1.21.1.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.*;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    protected NbtOps() {}
    public Tag createString(String value) { return StringTag.valueOf(value); }
    /**
     * Every number becomes an int tag here, so fractions and longs are cut; Minecraft's NbtOps
     * makes a double tag.
     */
    public Tag createNumeric(Number value) { return IntTag.valueOf(value.intValue()); }
    /**
     * Minecraft makes a byte tag; this stub makes an int tag.
     */
    public Tag createBoolean(boolean value) { return IntTag.valueOf(value ? 1 : 0); }

    public Tag createList(List<Tag> values) {
        if (!values.isEmpty() && values.stream().allMatch(IntTag.class::isInstance)) {
            return new IntArrayTag(values.stream().mapToInt(tag -> ((IntTag) tag).value()).toArray());
        }
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, U> map = new LinkedHashMap<>();
            compound.getAllKeys().forEach(key -> map.put(key, convertTo(outOps, compound.get(key))));
            return outOps.createMap(map);
        }
        List<U> list = new ArrayList<>();
        if (input instanceof ListTag tags) tags.forEach(tag -> list.add(convertTo(outOps, tag)));
        if (input instanceof IntArrayTag ints) for (int value : ints.value()) list.add(outOps.createNumeric(value));
        if (input instanceof ListTag || input instanceof IntArrayTag) return outOps.createList(list);
        if (input instanceof IntTag tag) return outOps.createNumeric(tag.value());
        return outOps.createString(input.getAsString());
    }
}
