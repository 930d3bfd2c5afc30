package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * Implements the CODEC field from its declaring class.
 *
 * @see VehicleControlPacket
 * @see StreamCodec
 **/
final class VehicleControlPacket$1 implements StreamCodec<ByteBuf, VehicleControlPacket> {
    @Override
    public VehicleControlPacket decode(ByteBuf buf) {
        // Twenty-one fields in the exact write order of encode: id, four movement flags, two mouse
        // floats, eleven action flags, then three look doubles. Adding or moving a field needs the
        // same change on both sides.
        return new VehicleControlPacket(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    @Override
    public void encode(ByteBuf buf, VehicleControlPacket packet) {
        buf.writeInt(packet.vehicleId());
        buf.writeBoolean(packet.throttleUp());
        buf.writeBoolean(packet.throttleDown());
        buf.writeBoolean(packet.strafeLeft());
        buf.writeBoolean(packet.strafeRight());
        buf.writeFloat(packet.mouseDeltaX());
        buf.writeFloat(packet.mouseDeltaY());
        buf.writeBoolean(packet.hoverToggle());
        buf.writeBoolean(packet.gunnerToggle());
        buf.writeBoolean(packet.weapon2());
        buf.writeBoolean(packet.weaponMode());
        buf.writeBoolean(packet.zoom());
        buf.writeBoolean(packet.flare());
        buf.writeBoolean(packet.cameraMode());
        buf.writeBoolean(packet.unmount());
        buf.writeBoolean(packet.engineToggle());
        buf.writeBoolean(packet.fire());
        buf.writeBoolean(packet.brake());
        buf.writeDouble(packet.lookX());
        buf.writeDouble(packet.lookY());
        buf.writeDouble(packet.lookZ());
    }
}
