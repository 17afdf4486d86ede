// Stand-in for Minecraft 1.21.1.
package net.minecraft.server;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;

    public MinecraftServer(RegistryAccess registryAccess, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.registryAccess = registryAccess;
        this.overworld = new ServerLevel(this, blocks, blockEntities);
    }

    /**
     * Tasks always wait for the next tickServer in this stub, whereas Minecraft runs a task at
     * once when execute is called on the server thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick(hasTimeLeft);
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel overworld() { return overworld; }
    public Commands getCommands() { return commands; }
}
