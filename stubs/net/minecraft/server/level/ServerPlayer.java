// Stand-in for Minecraft 1.21.1.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }

    @Override
    public void closeContainer() {
        doCloseContainer();
        Minecraft minecraft = Minecraft.getInstance();
        // The local client's screen is closed by a direct call here; Minecraft sends the client a
        // close packet instead.
        if (minecraft != null && minecraft.player != null) minecraft.player.clientSideCloseContainer();
    }

    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Minecraft resets containerMenu to the player's own inventory menu, never to null.
        containerMenu = null;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) doCloseContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(server.registryAccess());
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        if (Minecraft.getInstance() != null) {
            MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), extraData);
        }
        return OptionalInt.of(containerCounter);
    }
}
