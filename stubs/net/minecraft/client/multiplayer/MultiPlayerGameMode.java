// Stand-in for Minecraft 1.21.1: a button click is handled on the server thread, in packet order.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        serverPlayer.server.execute(() -> {
            if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == containerId) {
                serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId);
            }
        });
    }
}
