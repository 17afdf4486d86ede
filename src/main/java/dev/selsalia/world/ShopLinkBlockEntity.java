package dev.selsalia.world;

import dev.selsalia.registry.SelsaliaBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ShopLinkBlockEntity extends BlockEntity {
    private UUID shopId;

    public ShopLinkBlockEntity(BlockPos pos, BlockState state) {
        super(SelsaliaBlocks.SHOP_LINK_ENTITY.get(), pos, state);
    }

    public UUID shopId() {
        return shopId;
    }

    public void setShopId(UUID shopId) {
        this.shopId = shopId;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (shopId != null) tag.putUUID("Shop", shopId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        shopId = tag.hasUUID("Shop") ? tag.getUUID("Shop") : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
