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
    public static final StreamCodec<ByteBuf, VehicleControlPacket> CODEC = new VehicleControlPacket$1();

    @Override
    public Type<VehicleControlPacket> type() { return TYPE; }

    /** The sender's own vehicle takes the input. */
    public static void handle(VehicleControlPacket p, IPayloadContext ctx) {
        if (ctx.player().level().getEntity(p.vehicleId()) instanceof ArmoredVehicle av
                && ctx.player().getVehicle() == av) {
            av.applyInput(p);
        }
    }
}
