// Stand-in for Minecraft 1.21.1 (with NeoForge's aliases).
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new HashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.registerValue(id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    private void registerValue(ResourceLocation id, Object value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), (T) value);
        byId.put(id, holder);
        byValue.put((T) value, holder);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public void addAlias(ResourceLocation from, ResourceLocation to) { aliases.put(from, to); }
    private ResourceLocation resolve(ResourceLocation id) { return id == null ? null : aliases.getOrDefault(id, id); }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(resolve(id));
        if (holder == null && defaultKey != null) holder = byId.get(defaultKey);
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(resolve(id)); }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultKey;
    }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(resolve(key.location()))); }
}
