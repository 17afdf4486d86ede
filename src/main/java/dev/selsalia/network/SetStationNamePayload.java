/*
 * Carries a block position and a requested display name from client to server. The codec writes
 * the position and then the name as UTF-8, and reads them back in the same order to rebuild the
 * record.
 */
package dev.selsalia.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetStationNamePayload(BlockPos pos, String displayName) implements CustomPacketPayload {
    /**
     * SelsaliaNetwork registers the handler with this id, and type() returns it so the payload is
     * routed to that handler.
     */
    public static final Type<SetStationNamePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("selsalia", "set_station_name"));
    public static final StreamCodec<ByteBuf, SetStationNamePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetStationNamePayload::pos,
            ByteBufCodecs.STRING_UTF8, SetStationNamePayload::displayName,
            SetStationNamePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
