package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * Implements the CODEC field from its declaring class.
 *
 * @see HitMarkerPacket
 * @see StreamCodec
 **/
final class HitMarkerPacket$1 implements StreamCodec<ByteBuf, HitMarkerPacket> {
    @Override
    public HitMarkerPacket decode(ByteBuf buf) {
        // Reads two booleans, one int and five doubles, the same order encode writes them.
        return new HitMarkerPacket(buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    @Override
    public void encode(ByteBuf buf, HitMarkerPacket packet) {
        buf.writeBoolean(packet.penetrated());
        buf.writeBoolean(packet.ricocheted());
        buf.writeInt(packet.hitZoneOrdinal());
        buf.writeDouble(packet.hitX());
        buf.writeDouble(packet.hitY());
        buf.writeDouble(packet.hitZ());
        buf.writeDouble(packet.effectiveArmor());
        buf.writeDouble(packet.penetrationPower());
    }
}
