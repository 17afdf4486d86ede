// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        super(false, server.registryAccess(), blocks, blockEntities);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /**
     * Here hasTimeLeft is ignored, and only block entities tick, with their tickers looked up
     * afresh each tick; Minecraft also ticks entities, weather and scheduled block ticks.
     */
    @SuppressWarnings("unchecked")
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockState state = blockEntity.getBlockState();
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntityTicker<BlockEntity> ticker = block.getTicker(this, state, (BlockEntityType<BlockEntity>) blockEntity.getType());
                if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }
}
