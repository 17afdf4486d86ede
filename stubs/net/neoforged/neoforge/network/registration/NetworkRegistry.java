// Stand-in for NeoForge.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.*;

public final class NetworkRegistry {
    private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}
    private static final Map<ResourceLocation, Registration> SERVERBOUND = new HashMap<>();
    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        if (SERVERBOUND.putIfAbsent(type.id(), new Registration(codec, handler)) != null) {
            throw new IllegalStateException("Duplicate payload " + type.id());
        }
    }

    public static boolean hasChannel(ResourceLocation id) { return SERVERBOUND.containsKey(id); }

    @SuppressWarnings("unchecked")
    public static void handleServerbound(CustomPacketPayload payload, ServerPlayer player) {
        Registration registration = SERVERBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.server.registryAccess());
        StreamCodec<RegistryFriendlyByteBuf, Object> codec = (StreamCodec<RegistryFriendlyByteBuf, Object>) registration.codec();
        codec.encode(buf, payload);
        Object decoded = codec.decode(buf);
        ((IPayloadHandler<Object>) registration.handler()).handle(decoded, new IPayloadContext() {
            public Player player() { return player; }

            public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, player.server::execute); }
        });
    }
}
