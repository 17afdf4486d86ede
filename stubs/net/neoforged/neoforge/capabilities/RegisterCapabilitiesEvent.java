// Stand-in for NeoForge.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.*;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType,
            ICapabilityProvider<? super BE, C, T> provider) {
        // Replaces any earlier provider for this type; NeoForge keeps every registered provider.
        capability.providers.put(blockEntityType, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    public boolean isBlockEntityRegistered(BlockCapability<?, ?> capability, BlockEntityType<?> blockEntityType) {
        return capability.providers.containsKey(blockEntityType);
    }
}
