// Stand-in for Minecraft 1.21.1.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int x, int y, int z) {
    /**
     * Three ints here; Minecraft packs the position into one long.
     */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        public BlockPos decode(ByteBuf buf) { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); }
        public void encode(ByteBuf buf, BlockPos pos) { buf.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z); }
    };
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public String toShortString() { return x + ", " + y + ", " + z; }
}
