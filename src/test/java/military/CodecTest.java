package military;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class CodecTest {
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertEquals(0, buf.readableBytes(), "decode reads all that encode wrote");
        return back;
    }

    @Test
    void payloadsComeBackAsTheyWereSent() {
        VehicleControlPacket control = new VehicleControlPacket(7, true, false, true, false, 1.5f, -2f,
                false, true, false, true, false, true, false, true, false, true, false, 0.1, -0.2, 0.97);
        assertEquals(control, roundTrip(VehicleControlPacket.CODEC, control));
        HitMarkerPacket hit = new HitMarkerPacket(true, false, 3, 1, 2, 3, 120.5, 650);
        assertEquals(hit, roundTrip(HitMarkerPacket.CODEC, hit));
        FuelGuiPacket fuel = new FuelGuiPacket(4, 900, 5000, 300, 1200, 12, 40, 1500, 2000);
        assertEquals(fuel, roundTrip(FuelGuiPacket.CODEC, fuel));
        WeaponSwitchPacket sw = new WeaponSwitchPacket(4, 2, 1);
        assertEquals(sw, roundTrip(WeaponSwitchPacket.CODEC, sw));
        RepairPacket repair = new RepairPacket(4, RepairPacket.RepairAction.RELOAD_SECONDARY);
        assertEquals(repair, roundTrip(RepairPacket.CODEC, repair));
        KillCamPacket kill = new KillCamPacket(9, 1, 2, 3, 2, new double[]{0, 1}, new double[]{64, 65},
                new double[]{5, 6}, "БТР-4");
        KillCamPacket back = roundTrip(KillCamPacket.CODEC, kill);
        assertEquals(2, back.pointCount);
        assertArrayEquals(kill.pointY, back.pointY);
        assertEquals("БТР-4", back.killerName);
    }

    @Test
    void killCamRefusesCountsTheBufferCannotHold() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(9).writeDouble(1).writeDouble(2).writeDouble(3).writeInt(1000).writeDouble(0);
        assertThrows(IndexOutOfBoundsException.class, () -> KillCamPacket.CODEC.decode(buf));
        ByteBuf name = Unpooled.buffer();
        name.writeInt(9).writeDouble(1).writeDouble(2).writeDouble(3).writeInt(0).writeInt(500).writeByte('x');
        assertThrows(IndexOutOfBoundsException.class, () -> KillCamPacket.CODEC.decode(name));
        ByteBuf shortControl = Unpooled.buffer().writeInt(7).writeBoolean(true);
        assertThrows(IndexOutOfBoundsException.class, () -> VehicleControlPacket.CODEC.decode(shortControl));
    }
}
