// Stand-in for Minecraft's EntityDataSerializers: the value kinds the mod synchs.
package net.minecraft.network.syncher;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = of(StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte));
    /**
     * Vanilla writes INT as a VarInt, not four fixed bytes.
     */
    public static final EntityDataSerializer<Integer> INT = of(StreamCodec.of((b, v) -> b.writeInt(v), ByteBuf::readInt));
    public static final EntityDataSerializer<Float> FLOAT = of(StreamCodec.of((b, v) -> b.writeFloat(v), ByteBuf::readFloat));
    public static final EntityDataSerializer<Boolean> BOOLEAN = of(StreamCodec.of((b, v) -> b.writeBoolean(v), ByteBuf::readBoolean));
    /**
     * Vanilla prefixes a VarInt length and caps strings at 32767 characters.
     */
    public static final EntityDataSerializer<String> STRING = of(StreamCodec.of((b, v) -> {
        byte[] s = v.getBytes(StandardCharsets.UTF_8); b.writeInt(s.length); b.writeBytes(s);
    }, b -> { byte[] s = new byte[b.readInt()]; b.readBytes(s); return new String(s, StandardCharsets.UTF_8); }));

    private static <T> EntityDataSerializer<T> of(StreamCodec<ByteBuf, T> codec) { return () -> codec; }
}
