package dev.selsalia.world;

import dev.selsalia.bridge.SelsaliaServerBridge;
import dev.selsalia.registry.SelsaliaBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TransferStationBlock extends Block implements EntityBlock {
    private final TransferStationRole role;

    public TransferStationBlock(Properties properties, TransferStationRole role) {
        super(properties);
        this.role = role;
    }

    public TransferStationRole role() {
        return role;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TransferStationBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Export and import talk to the portal, so only the server side ticks.
        return level.isClientSide() || type != SelsaliaBlocks.TRANSFER_STATION_ENTITY.get() ? null
            : (BlockEntityTicker<T>) (BlockEntityTicker<TransferStationBlockEntity>) TransferStationBlockEntity::serverTick;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof TransferStationBlockEntity station) {
            station.setOwner(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof TransferStationBlockEntity station && player instanceof ServerPlayer serverPlayer) {
            if (player.getUUID().equals(station.owner())) {
                SelsaliaServerBridge.openStationConfig(serverPlayer, station);
            } else {
                player.displayClientMessage(Component.translatable("message.selsalia.station.not_owner"), true);
            }
        }
        return InteractionResult.CONSUME;
    }
}
