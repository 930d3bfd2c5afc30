/*
 * Carries one tick of a seated driver's controls from client to server: an int vehicle id, four
 * movement booleans, two mouse-delta floats, eleven action booleans and a look vector of three
 * doubles, 51 bytes per packet. decode rebuilds the record by position in that order, and handle
 * passes it to the vehicle's applyInput.
 */
package military;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** One seated tick of the driver's input, client to server. */
public record VehicleControlPacket(int vehicleId, boolean throttleUp, boolean throttleDown,
                                   boolean strafeLeft, boolean strafeRight, float mouseDeltaX, float mouseDeltaY,
                                   boolean hoverToggle, boolean gunnerToggle, boolean weapon2, boolean weaponMode,
                                   boolean zoom, boolean flare, boolean cameraMode, boolean unmount,
                                   boolean engineToggle, boolean fire, boolean brake,
                                   double lookX, double lookY, double lookZ) implements CustomPacketPayload {
    public static final Type<VehicleControlPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "vehicle_control"));
    public static final StreamCodec<ByteBuf, VehicleControlPacket> CODEC = new StreamCodec<>() {
        @Override
        public VehicleControlPacket decode(ByteBuf buf) {
            // Reads are positional: int, four booleans, two floats, eleven booleans, three
            // doubles, matching encode below; a component added to the record needs a read and a
            // write at the same position.
            return new VehicleControlPacket(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public void encode(ByteBuf buf, VehicleControlPacket packet) {
            buf.writeInt(packet.vehicleId());
            buf.writeBoolean(packet.throttleUp());
            buf.writeBoolean(packet.throttleDown());
            buf.writeBoolean(packet.strafeLeft());
            buf.writeBoolean(packet.strafeRight());
            // The mouse deltas are the only floats and sit between the movement flags and the
            // action flags, so shifting them on one side would misread every field after them.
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
            // The look vector is written as full doubles, 24 of the packet's 51 bytes.
            buf.writeDouble(packet.lookX());
            buf.writeDouble(packet.lookY());
            buf.writeDouble(packet.lookZ());
        }
    };

    @Override
    public Type<VehicleControlPacket> type() { return TYPE; }

    /** The sender's own vehicle takes the input. */
    public static void handle(VehicleControlPacket p, IPayloadContext ctx) {
        // Input is applied only when the entity is an ArmoredVehicle and the sender is riding it
        // at that moment; a packet arriving after dismounting is dropped.
        if (ctx.player().level().getEntity(p.vehicleId()) instanceof ArmoredVehicle av
                && ctx.player().getVehicle() == av) {
            av.applyInput(p);
        }
    }
}
