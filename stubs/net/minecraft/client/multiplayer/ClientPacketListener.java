// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void sendCommand(String command) {
        // Runs on the server directly; Minecraft sends a command packet instead.
        serverPlayer.server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command);
    }

    public void send(CustomPacketPayload payload) { NetworkRegistry.handleServerbound(payload, serverPlayer); }
    public void closeContainer() { serverPlayer.doCloseContainer(); }
}
