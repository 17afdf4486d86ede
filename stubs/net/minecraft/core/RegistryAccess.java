// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
    public RegistryAccess(Registry<?>... registries) { for (Registry<?> registry : registries) this.registries.put(registry.key(), registry); }

    @SuppressWarnings("unchecked")
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return Optional.ofNullable((HolderLookup.RegistryLookup<T>) registries.get(registryKey));
    }
}
