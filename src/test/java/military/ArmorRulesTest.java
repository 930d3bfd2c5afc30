package military;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import military.ArmorSystem.ArmorFace;
import military.ArmorSystem.HitOutcome;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ArmorRulesTest {
    private static final Vec3 CENTRE = new Vec3(10, 64, 10);

    @Test
    void zoneFollowsTheHullTurnedByItsYaw() {
        // Yaw 0 faces +Z with the left side at +X; the box is 2.5 long and 1.25 wide.
        assertEquals(ArmorFace.FRONT, ArmorSystem.resolveZone(CENTRE.add(0, 1, 2.4), CENTRE, 0, 2.5, 1.25));
        assertEquals(ArmorFace.REAR, ArmorSystem.resolveZone(CENTRE.add(0, 1, -2.4), CENTRE, 0, 2.5, 1.25));
        assertEquals(ArmorFace.SIDE_L, ArmorSystem.resolveZone(CENTRE.add(1.2, 1, 0.5), CENTRE, 0, 2.5, 1.25));
        assertEquals(ArmorFace.SIDE_R, ArmorSystem.resolveZone(CENTRE.add(-1.2, 1, 0.5), CENTRE, 0, 2.5, 1.25));
        assertEquals(ArmorFace.TOP, ArmorSystem.resolveZone(CENTRE.add(0.2, 3, 0.3), CENTRE, 0, 2.5, 1.25));
        // Turned to yaw 90 the front faces -X, so the +Z point is now on the left side.
        assertEquals(ArmorFace.FRONT, ArmorSystem.resolveZone(CENTRE.add(-2.4, 1, 0), CENTRE, 90, 2.5, 1.25));
        assertEquals(ArmorFace.SIDE_L, ArmorSystem.resolveZone(CENTRE.add(0, 1, 1.2), CENTRE, 90, 2.5, 1.25));
    }

    @Test
    void effectiveArmorGrowsWithTheAngleAndRicochetsPast75Degrees() {
        ArmorSystem.ArmorValues armor = new ArmorSystem.ArmorValues(100, 50, 30, 20);
        // Head-on into the front of a hull at yaw 0: the shot flies along -Z.
        HitOutcome straight = ArmorSystem.calculateHit(ArmorSystem.APFSDS, armor, ArmorFace.FRONT,
                new Vec3(0, 0, -5), 0, 0, 180);
        assertEquals(0, straight.hitAngle(), 1e-6);
        assertEquals(100, straight.effectiveArmor(), 1e-6);
        assertTrue(straight.penetrated());
        assertEquals(180, straight.damage(), 1e-6);
        // At 60° the armor counts double.
        double r = Math.toRadians(60);
        HitOutcome slanted = ArmorSystem.calculateHit(ArmorSystem.APFSDS, armor, ArmorFace.FRONT,
                new Vec3(Math.sin(r), 0, -Math.cos(r)), 0, 0, 180);
        assertEquals(60, slanted.hitAngle(), 1e-6);
        assertEquals(200, slanted.effectiveArmor(), 1e-6);
        // At 80° the round glances off whatever its power, and deals no damage.
        r = Math.toRadians(80);
        HitOutcome grazing = ArmorSystem.calculateHit(ArmorSystem.NUCLEAR, armor, ArmorFace.FRONT,
                new Vec3(Math.sin(r), 0, -Math.cos(r)), 0, 0, 180);
        assertTrue(grazing.ricocheted());
        assertFalse(grazing.penetrated());
        assertEquals(0, grazing.damage(), 1e-6);
    }

    @Test
    void kineticPenetrationFallsWithRangeWhileShapedChargesKeepIt() {
        ArmorSystem.ArmorValues abrams = ArmorSystem.ABRAMS;
        Vec3 headOn = new Vec3(0, 0, -5);
        HitOutcome near = ArmorSystem.calculateHit(ArmorSystem.APFSDS, abrams, ArmorFace.FRONT, headOn, 0, 50, 180);
        HitOutcome far = ArmorSystem.calculateHit(ArmorSystem.APFSDS, abrams, ArmorFace.FRONT, headOn, 0, 600, 180);
        assertTrue(near.penetrated());
        assertFalse(far.penetrated());
        assertTrue(far.penetrationPower() < near.penetrationPower());
        assertEquals(ArmorSystem.HEAT_MISSILE.basePenetration(), ArmorSystem.calculateHit(ArmorSystem.HEAT_MISSILE,
                abrams, ArmorFace.FRONT, headOn, 0, 600, 100).penetrationPower(), 1e-6);
        // The thin side gives way where the front holds.
        assertFalse(ArmorSystem.calculateHit(ArmorSystem.CANNON_30, abrams, ArmorFace.FRONT, headOn, 0, 10, 35).penetrated());
        assertTrue(ArmorSystem.calculateHit(ArmorSystem.CANNON_30, ArmorSystem.BTR4, ArmorFace.SIDE_L,
                new Vec3(-5, 0, 0), 0, 10, 35).penetrated());
    }
}
