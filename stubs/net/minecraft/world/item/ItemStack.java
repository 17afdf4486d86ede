// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.item;

import com.google.gson.*;
import com.mojang.serialization.*;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            try {
                return DataResult.success(JsonOps.INSTANCE.convertTo(ops, encodeJson(stack, provider(ops))));
            } catch (RuntimeException ex) { return DataResult.error(ex::getMessage); }
        }

        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(decodeJson(ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject(), provider(ops)));
            } catch (RuntimeException ex) { return DataResult.error(() -> "Cannot parse item: " + ex.getMessage()); }
        }
    };
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();
    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return item.maxStackSize; }
    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * Two empty stacks still compare their stored components here; Minecraft treats any two empty
     * stacks as matching.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.patch.equals(b.patch); }

    /**
     * Only DAMAGE and ENCHANTMENTS have defaults here, so any other type reads as null unless set,
     * whereas Minecraft items carry a full default component map such as stack size and rarity.
     */
    private Object prototype(DataComponentType<?> type) {
        if (type == DataComponents.DAMAGE) return item.maxDamage > 0 ? 0 : null;
        return type == DataComponents.ENCHANTMENTS ? ItemEnchantments.EMPTY : null;
    }

    public DataComponentPatch getComponentsPatch() {
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        patch.forEach((type, value) -> map.put(type, Optional.of(value)));
        return new DataComponentPatch(map);
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) (patch.containsKey(type) ? patch.get(type) : prototype(type)); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        T old = (T) (patch.containsKey(type) ? patch.get(type) : prototype(type));
        // A null value drops the entry, so get falls back to the default; Minecraft instead
        // records the component as removed.
        if (value == null || value.equals(prototype(type))) patch.remove(type);
        else patch.put(type, value);
        return old;
    }

    public boolean isDamageableItem() { return item.maxDamage > 0; }
    public int getMaxDamage() { return item.maxDamage; }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public Tag save(HolderLookup.Provider registries) {
        return CODEC.encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries), this)
            .getOrThrow(IllegalStateException::new);
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries), tag).result();
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }

    private static HolderLookup.Provider provider(DynamicOps<?> ops) {
        return ops instanceof RegistryOps<?> registryOps ? registryOps.lookupProvider() : null;
    }

    private static JsonObject encodeJson(ItemStack stack, HolderLookup.Provider registries) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Item must not be minecraft:air");
        JsonObject json = new JsonObject();
        json.addProperty("id", stack.getItem().toString());
        json.addProperty("count", stack.count);
        JsonObject components = new JsonObject();
        for (DataComponentType<?> type : DataComponents.ORDER) {
            Object value = stack.patch.get(type);
            if (value != null) components.add(type.toString(), encodeComponent(value, registries));
        }
        if (components.size() > 0) json.add("components", components);
        return json;
    }

    private static JsonElement encodeComponent(Object value, HolderLookup.Provider registries) {
        if (value instanceof Integer damage) return JsonOps.INSTANCE.createNumeric(damage);
        if (value instanceof CustomData data) return NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, data.copyTag());
        if (value instanceof ItemContainerContents contents) {
            JsonArray array = new JsonArray();
            for (int slot = 0; slot < contents.items().size(); slot++) {
                JsonObject entry = new JsonObject();
                entry.addProperty("slot", slot);
                // An empty stack in the contents makes encoding fail here, since encodeJson
                // rejects it; Minecraft skips empty slots.
                entry.add("item", encodeJson(contents.items().get(slot), registries));
                array.add(entry);
            }
            return array;
        }
        JsonObject levels = new JsonObject();
        for (var entry : ((ItemEnchantments) value).entrySet()) {
            ResourceKey<Enchantment> key = entry.getKey().unwrapKey().orElseThrow();
            if (registries == null || registries.lookupOrThrow(Registries.ENCHANTMENT).get(key).isEmpty()) {
                throw new IllegalArgumentException("Can't access registry element " + key.location());
            }
            levels.addProperty(key.location().toString(), entry.getIntValue());
        }
        JsonObject json = new JsonObject();
        json.add("levels", levels);
        return json;
    }

    private static ItemStack decodeJson(JsonObject json, HolderLookup.Provider registries) {
        ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1 || count > 99) throw new IllegalArgumentException("Count out of range: " + count);
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        JsonObject components = json.has("components") ? json.getAsJsonObject("components") : new JsonObject();
        for (String key : components.keySet()) {
            DataComponentType<?> type = DataComponents.ORDER.stream().filter(t -> t.toString().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown component " + key));
            stack.patch.put(type, decodeComponent(type, components.get(key), registries));
        }
        return stack;
    }

    private static Object decodeComponent(DataComponentType<?> type, JsonElement json, HolderLookup.Provider registries) {
        if (type == DataComponents.DAMAGE) return json.getAsInt();
        if (type == DataComponents.CUSTOM_DATA) return CustomData.of((CompoundTag) JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, json));
        if (type == DataComponents.CONTAINER) {
            List<ItemStack> items = new ArrayList<>();
            // The slot field is ignored and items are appended in order, so gaps close up;
            // Minecraft puts each stack at its slot.
            json.getAsJsonArray().forEach(entry -> items.add(decodeJson(entry.getAsJsonObject().getAsJsonObject("item"), registries)));
            return ItemContainerContents.fromItems(items);
        }
        if (registries == null) throw new IllegalArgumentException("Can't access registry " + Registries.ENCHANTMENT.location());
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Only the form with a levels object is read; Minecraft also accepts a bare map of levels.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().getAsJsonObject("levels").entrySet()) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(entry.getKey()));
            Holder<Enchantment> holder = registries.lookupOrThrow(Registries.ENCHANTMENT).get(key)
                .orElseThrow(() -> new IllegalArgumentException("Unknown registry key " + key.location()));
            mutable.set(holder, entry.getValue().getAsInt());
        }
        return mutable.toImmutable();
    }
}
