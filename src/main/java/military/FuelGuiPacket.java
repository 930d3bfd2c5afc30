/*
 * Carries one vehicle's health, fuel and both ammunition counts, each with its maximum, from
 * server to client. The codec writes an int, four floats and four ints, 36 bytes in all, and
 * decode reads them back in that same order to fill the record by position. RepairPacket.handle
 * sends one back after a maintenance action, and handle passes the decoded packet to
 * ClientPacketHandlers.handleFuelGui.
 */
package military;

import com.renlalix.client.ClientPacketHandlers;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A vehicle's figures for the maintenance screen, server to client. */
public record FuelGuiPacket(int vehicleId, float health, float maxHealth, float fuel, float maxFuel,
                            int primaryAmmo, int maxPrimaryAmmo, int secondaryAmmo, int maxSecondaryAmmo)
        implements CustomPacketPayload {
    /**
     * The id renlalix:fuel_gui binds this payload to its registration on both sides.
     */
    public static final Type<FuelGuiPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("renlalix", "fuel_gui"));
    public static final StreamCodec<ByteBuf, FuelGuiPacket> CODEC = new StreamCodec<>() {
        @Override
        public FuelGuiPacket decode(ByteBuf buf) {
            // Arguments follow the record's component order, so reordering components means
            // changing both decode and encode.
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
    };

    @Override
    public Type<FuelGuiPacket> type() { return TYPE; }

    public static void handle(FuelGuiPacket p, IPayloadContext ctx) { ClientPacketHandlers.handleFuelGui(p); }
}
