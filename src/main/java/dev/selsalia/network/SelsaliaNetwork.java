/*
 * Lets a client rename a transfer station it owns, with the work done on the server. register
 * hooks a listener onto the mod bus, and that listener binds the rename payload to its handler
 * under the "selsalia" namespace at protocol version "1". The handler runs a chain of early
 * returns: the sender must be a server player, must be close enough, must be pointing at a
 * transfer station, and must own it. Only after all four checks does it tidy the name, store it,
 * sync it through the bridge and report the result to the player.
 */
package dev.selsalia.network;

import dev.selsalia.bridge.SelsaliaServerBridge;
import dev.selsalia.world.TransferStationBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SelsaliaNetwork {
    private SelsaliaNetwork() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(SelsaliaNetwork::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("selsalia").versioned("1");
        registrar.playToServer(SetStationNamePayload.TYPE, SetStationNamePayload.STREAM_CODEC, SelsaliaNetwork::handleSetStationName);
    }

    private static void handleSetStationName(SetStationNamePayload payload, IPayloadContext context) {
        // enqueueWork defers the body to the main server thread, so the block entity is read and
        // changed there rather than on the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Squared distance from the block centre, so 64.0 means 8 blocks; e.g. a player 9
            // blocks away gets 81 and is silently ignored before its chunk is looked up.
            if (player.distanceToSqr(payload.pos().getX() + 0.5, payload.pos().getY() + 0.5, payload.pos().getZ() + 0.5) > 64.0) {
                return;
            }
            if (!(player.level().getBlockEntity(payload.pos()) instanceof TransferStationBlockEntity station)) {
                return;
            }
            // A station with no owner turns every player away with the not-owner message.
            if (station.owner() == null || !station.owner().equals(player.getUUID())) {
                player.displayClientMessage(Component.translatable("message.selsalia.station.not_owner"), true);
                return;
            }

            // The name is trimmed and then cut to 48 characters, so "  Depot  " is saved as
            // "Depot". A null name, or one made only of spaces, ends up empty.
            String name = payload.displayName() == null ? "" : payload.displayName().trim();
            if (name.length() > 48) {
                name = name.substring(0, 48);
            }
            // An empty name is stored as null, which clears it. The sync below runs only after the
            // new value is set.
            station.setDisplayName(name.isEmpty() ? null : name);
            SelsaliaServerBridge.syncStationName(station);
            if (name.isEmpty()) {
                player.displayClientMessage(Component.translatable("message.selsalia.station.name_cleared"), true);
            } else {
                player.displayClientMessage(Component.translatable("message.selsalia.station.name_saved", name), true);
            }
        });
    }
}
