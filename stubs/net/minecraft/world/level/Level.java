// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected long gameTime;

    public Level(boolean isClientSide, RegistryAccess registryAccess, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    public boolean isClientSide() { return isClientSide; }
    /**
     * Always gives the overworld key, whatever level this is.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public BlockState getBlockState(BlockPos pos) { return blocks.get(pos); }

    /**
     * Ignores the flags, sends no neighbour or client updates and always returns true, while
     * Minecraft returns false for a position outside the world or an unchanged state.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
}
