package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * Implements the CODEC field from its declaring class.
 *
 * @see FuelGuiPacket
 * @see StreamCodec
 **/
final class FuelGuiPacket$1 implements StreamCodec<ByteBuf, FuelGuiPacket> {
    @Override
    public FuelGuiPacket decode(ByteBuf buf) {
        // Argument order must match the write order in encode: id, four floats for health and
        // fuel, then four ints for ammo.
        return new FuelGuiPacket(buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    @Override
    public void encode(ByteBuf buf, FuelGuiPacket packet) {
        buf.writeInt(packet.vehicleId());
        buf.writeFloat(packet.health());
        buf.writeFloat(packet.maxHealth());
        buf.writeFloat(packet.fuel());
        buf.writeFloat(packet.maxFuel());
        buf.writeInt(packet.primaryAmmo());
        buf.writeInt(packet.maxPrimaryAmmo());
        buf.writeInt(packet.secondaryAmmo());
        buf.writeInt(packet.maxSecondaryAmmo());
    }
}
