// Stand-in for Minecraft 1.21.1 (lengths are plain ints here, not VarInts).
package net.minecraft.network;

import io.netty.buffer.*;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

    public static void writeUtf(ByteBuf buf, String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length).writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        // The byte length is not checked before reading here; Minecraft rejects more than three
        // bytes per allowed character.
        String value = buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("The received string is longer than maximum allowed");
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) { return (FriendlyByteBuf) writeInt(value); }
    public int readVarInt() { return readInt(); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        writeUtf(this, value, maxLength);
        return this;
    }

    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, 32767); }
    public String readUtf(int maxLength) { return readUtf(this, maxLength); }
    public String readUtf() { return readUtf(32767); }
    public FriendlyByteBuf writeUUID(UUID value) { return (FriendlyByteBuf) writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        BlockPos.STREAM_CODEC.encode(this, pos);
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.STREAM_CODEC.decode(this); }
}
