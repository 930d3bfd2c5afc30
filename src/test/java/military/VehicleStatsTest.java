package military;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VehicleStatsTest {
    private static final List<VehicleStats> GROUND =
            List.of(VehicleStats.TANK_M1A2, VehicleStats.TANK_BRADLEY, VehicleStats.TANK_BTR4);
    private static final List<VehicleStats> AIR = List.of(VehicleStats.HELICOPTER_KA52, VehicleStats.AIRPLANE_MIG35,
            VehicleStats.AIRPLANE_SU25, VehicleStats.BOMBER_B2, VehicleStats.DRONE_GERAN1, VehicleStats.DRONE_REAPER);

    @Test
    void presetsSteerGroundAndAirVehiclesTheirOwnWay() {
        for (VehicleStats s : GROUND) {
            assertTrue(s.groundVehicle && s.canReverse && s.autoThrottleDecay && s.mouseAimLocked && s.usesPlayerRotation, s.name);
            assertEquals(0, s.liftFactor, s.name);
        }
        for (VehicleStats s : AIR) {
            assertFalse(s.groundVehicle || s.canReverse || s.mouseAimLocked || s.usesPlayerRotation, s.name);
            assertEquals(s.type == VehicleStats.VehicleType.HELICOPTER, s.canHover, s.name);
            assertEquals(s.type == VehicleStats.VehicleType.DRONE, s.mouseSteered, s.name);
        }
        // The Abrams' main gun: 180 damage, 40 shells, 40 ticks between shots; the B-2 carries one bomb.
        VehicleStats abrams = VehicleStats.TANK_M1A2;
        assertEquals(List.of(180.0, 40, 40, 15.0, 2000, 1), List.of(abrams.primaryDamage, abrams.maxPrimaryAmmo,
                abrams.primaryReload, abrams.secondaryDamage, abrams.maxSecondaryAmmo, abrams.secondaryReload));
        assertEquals(List.of(2000.0, 1), List.of(VehicleStats.BOMBER_B2.secondaryDamage, VehicleStats.BOMBER_B2.maxSecondaryAmmo));
    }

    @Test
    void eachTypeFiresItsOwnWeaponsAndAmmunition() {
        VehicleWeapon tank = new VehicleWeapon(null, VehicleStats.TANK_M1A2);
        assertEquals(List.of(VehicleWeapon.WeaponSlot.TYPE_3, VehicleWeapon.WeaponSlot.TYPE_1), List.of(tank.primaryType, tank.secondaryType));
        assertEquals(3, tank.primaryAmmo.size());
        VehicleWeapon heli = new VehicleWeapon(null, VehicleStats.HELICOPTER_KA52);
        assertEquals(VehicleWeapon.WeaponSlot.TYPE_4, heli.secondaryType);
        assertEquals(ArmorSystem.HEAT_MISSILE, heli.secondaryAmmo.get(0).penetration());
        VehicleWeapon drone = new VehicleWeapon(null, VehicleStats.DRONE_REAPER);
        assertEquals(List.of(VehicleWeapon.WeaponSlot.TYPE_9, VehicleWeapon.WeaponSlot.TYPE_9), List.of(drone.primaryType, drone.secondaryType));
        assertTrue(drone.primaryAmmo.isEmpty() && drone.secondaryAmmo.isEmpty());
        assertEquals(VehicleWeapon.WeaponSlot.TYPE_10, new VehicleWeapon(null, VehicleStats.BOMBER_B2).secondaryType);
    }
}
