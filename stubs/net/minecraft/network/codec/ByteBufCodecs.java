// Stand-in for Minecraft 1.21.1.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(ByteBuf buffer) { return FriendlyByteBuf.readUtf(buffer, 32767); }
        public void encode(ByteBuf buffer, String value) { FriendlyByteBuf.writeUtf(buffer, value, 32767); }
    };
}
