/*
 * Plays the everyday vehicle jobs: placing and boarding each kind, getting out, driving a tank,
 * flying a helicopter and a jet, claiming and detonating the drone, taking a vehicle back with the
 * wrench, and saving and loading. Each test drives a fresh Play with typed commands and asserts on
 * look lines and printed output. press and at are small helpers for a one-tick key press and for
 * reading a position. reload saves a game, lets it run on, loads it, and returns the loaded
 * vehicle's new id after checking that its look line matches the saved one.
 */
package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Placing, boarding, driving, flying, the drone, the wrench and saving, as a player does them. */
class VehicleJobsTest {
    /** Holds a key for one tick: the mod reads these keys by isDown on its tick. */
    private static void press(Play p, String key) {
        // The trailing tick lets the release register before the next command.
        p.run("key hold " + key, "tick", "key release " + key, "tick");
    }

    /** x, y, z of a look line. */
    private static double at(String line, int axis) {
        // axis 0, 1 or 2 selects the x, y or z group.
        Matcher m = Pattern.compile(" at (\\S+) (\\S+) (\\S+)").matcher(line);
        assertTrue(m.find(), line);
        return Double.parseDouble(m.group(axis + 1));
    }

    @Test
    void eachItemPlacesItsVehicleWhoseRiderGetsOutIsShieldedAndCannotUseItems() {
        // Each kind gets its own game, so the key held to dismount is never released inside the
        // loop.
        for (String v : List.of("ka52", "abrams", "mig35", "geran1", "reaper", "btr4", "bradley", "su25", "b2")) {
            Play p = new Play();
            int id = p.place(v); // finds "entity ID renlalix:<v>", the item's own type
            p.run("right " + id, "tick 2");
            assertTrue(p.line(id).contains("riders [1 player]") && p.player().contains("vehicle " + id + " renlalix:" + v), v);
            boolean ground = List.of("abrams", "btr4", "bradley").contains(v);
            // Ground vehicles are left with sneak and aircraft with dismount_air, each held for 17
            // ticks.
            p.run(ground ? "key hold sneak" : "key hold dismount_air", "tick 17");
            assertFalse(p.line(id).contains("riders"), v);
            assertTrue(p.player().contains("vehicle none"), v);
        }
        Play p = new Play();
        int drone = p.place("geran1", "0 63 4");
        int tank = p.place("abrams", "0 63 -3");
        p.run("right " + tank, "tick 2", "give renlalix:btr4");
        // The seated player holds a BTR-4 item, but using it on a block two ahead must place
        // nothing.
        String use = p.run("use 0 63 1", "tick 2", "look");
        assertFalse(use.contains("renlalix:btr4 at"), "a seated player cannot place the vehicle in his hand: " + use);
        String shot = p.run("mouse 0 100", "key hold attack", "tick 45", "look"); // two shells blow the drone up 4 blocks away
        assertFalse(shot.contains("entity " + drone + " "), shot);
        assertTrue(shot.contains("sound: renlalix:explosion_vehicle"), shot);
        // The blast four blocks away leaves the player at full health (20.0) and still in the
        // tank.
        assertTrue(p.player().matches("player .* health 20\\.0 vehicle " + tank + " .*"), p.player());
    }

    @Test
    void tankDrivesForwardTurnsEachWayAndBrakes() {
        Play p = new Play();
        int tank = p.place("abrams");
        p.run("right " + tank, "tick 2", "key hold forward", "tick 30", "key release forward");
        // Thirty ticks of forward move the tank from its block at z 3 past 4.3, and the throttle
        // stays above 0.2 after release.
        assertTrue(p.num(tank, "z") > 4.3 && p.num(tank, "throttle") > 0.2, p.line(tank));
        p.run("key hold left", "tick 20", "key release left");
        double yaw = p.num(tank, "yaw");
        assertTrue(yaw < -5 && p.num(tank, "x") > 0.55, "left turns it toward +x when facing +z: " + p.line(tank));
        p.run("key hold right", "tick 40", "key release right");
        // Forty ticks of right must bring the yaw more than 10 degrees above where the left turn
        // left it.
        assertTrue(p.num(tank, "yaw") > yaw + 10, p.line(tank));
        p.run("key hold brake", "tick 15");
        assertEquals(0, p.num(tank, "throttle"), 1e-9, "coasting alone would keep about 0.2");
        double z = p.num(tank, "z");
        p.run("tick 10");
        // With brake held the throttle is 0, and over ten more ticks z moves less than 0.05.
        assertEquals(z, p.num(tank, "z"), 0.05);
        // The turret follows the driver's look on the server (AbramsTank.turretYaw, synced), but
        // neither `look` nor a frame shows it: the stand-in's abrams.geo.json "cannon" bone has no cube.
    }

    @Test
    void helicopterStartsClimbsAndHoldsItsAltitudeInHover() {
        Play p = new Play();
        int heli = p.place("ka52");
        p.run("right " + heli, "tick 2");
        press(p, "engine");
        assertTrue(p.line(heli).contains("engine on"), p.line(heli));
        p.run("key hold forward", "tick 40", "key release forward");
        // Placed on the block at y 63, the helicopter must climb above 70 and move past z 6 under
        // forward.
        assertTrue(p.num(heli, "y") > 70 && p.num(heli, "z") > 6, p.line(heli));
        p.run("key hold back", "tick 40", "key release back");
        press(p, "hover");
        p.run("tick 20");
        double y = p.num(heli, "y");
        p.run("tick 40");
        // Twenty ticks let hover settle; over the next 40 the altitude must stay within half a
        // block.
        assertEquals(y, p.num(heli, "y"), 0.5, "hover holds the altitude");
        assertTrue(p.run("frame target/frames/hover.png").contains("text: [ HOVER ]"), "the HUD shows the synced hover mode");

        for (int i = 0; i < 6; i++) p.run("mouse 0 1500", "tick"); // the nose straight down
        // weapon2 selects the missile slot, and one tick of attack fires it.
        p.run("key click weapon2", "tick 2", "key hold attack", "tick", "key release attack");
        double lowest = 64;
        for (int i = 0; i < 40; i++) {
            Matcher m = Pattern.compile("renlalix:heat_missile at \\S+ (\\S+)").matcher(p.run("tick", "look"));
            // Tracks the lowest y of any heat_missile line over 40 ticks. If none is ever seen,
            // lowest stays at 64 and the assertion fails.
            if (m.find()) lowest = Math.min(lowest, Double.parseDouble(m.group(1)));
        }
        assertTrue(lowest < 60, "the missile bores through the ground block after block, down to " + lowest);
    }

    @Test
    void jetTakesOffOnThrottleBanksDropsFlaresAndItsPilotBailsOut() {
        Play p = new Play();
        int jet = p.place("mig35");
        String climb = p.run("right " + jet, "tick 2", "key hold forward", "tick 110", "look");
        // After 110 ticks of forward the jet must be above y 75, past z 40, with throttle over
        // 0.7.
        assertTrue(p.num(jet, "y") > 75 && p.num(jet, "z") > 40 && p.num(jet, "throttle") > 0.7, p.line(jet));
        assertTrue(climb.contains("sound: renlalix:mig35_afterburner"), "full throttle lights the afterburner on the client: " + climb);
        String level = p.run("frame target/frames/level.png");
        assertTrue(level.contains(" roll 0.00") && level.contains("text: Газ 100%"), level);
        String bank = p.run("key hold left", "tick 20", "key release left", "frame target/frames/bank.png");
        // The roll must have a two-digit integer part, so the left bank falls between -10.00 and
        // -99.99 degrees.
        assertTrue(bank.matches("(?s).*camera: .* roll -[1-9]\\d\\.\\d\\d\n.*"), "the view rolls left: " + bank);
        p.run("key click flare", "tick 2");
        String flares = p.run("look");
        // A single flare click releases exactly nine decoys.
        assertEquals(9, flares.split("renlalix:flare_decoy at", -1).length - 1, flares);
        String slow = p.run("key release forward", "key hold back", "tick 20", "key release back", "look");
        assertTrue(slow.contains("sound: renlalix:mig35_flight"), "the afterburner goes out as the throttle drops: " + slow);
        p.run("key hold dismount_air", "tick 17");
        // The pilot bails out in the air, so his y stays above 75.
        assertTrue(p.player().contains("vehicle none") && at(p.player(), 1) > 75, p.player());
    }

    @Test
    void claimedDroneFliesAndItsAttackKeyBlowsItUpSendingTheOperatorBackUnhurt() {
        Play p = new Play();
        int drone = p.place("geran1");
        String claim = p.run("right " + drone, "tick 2", "look");
        // Right-clicking claims the drone, which starts its engine and seats the player, confirmed
        // by an action-bar message.
        assertTrue(claim.contains("message: [action bar] Герань-1."), claim);
        assertTrue(p.line(drone).contains("engine on") && p.line(drone).contains("riders [1 player]"), p.line(drone));
        p.run("key hold forward", "tick 30", "key release forward");
        assertTrue(p.num(drone, "z") > 10 && p.num(drone, "y") > 65, p.line(drone));
        String blast = p.run("key hold attack", "tick 2", "look");
        assertFalse(blast.contains("renlalix:geran1 at"), blast);
        assertTrue(blast.contains("sound: minecraft:entity.generic.explode"), blast);
        // Detonating returns the operator to 0.50 64.00 0.50, with full health and no vehicle.
        assertTrue(p.player().matches("player \\d+ at 0\\.50 64\\.00 0\\.50 .* health 20\\.0 vehicle none .*"), p.player());
    }

    @Test
    void wrenchTakesBackAnEmptyVehicleButRefusesAnOccupiedOne() {
        Play p = new Play();
        int jet = p.place("su25");
        // While seated, a sneaking left-click with the wrench is refused and the rider stays
        // aboard.
        p.run("right " + jet, "tick 2", "give renlalix:wrench", "key hold sneak", "tick", "left " + jet, "tick");
        String refused = p.run("look");
        assertTrue(refused.contains("message: [action bar] §cСначала нужно выйти из техники!"), refused);
        assertTrue(p.line(jet).contains("riders [1 player]"));
        p.run("key release sneak", "key hold dismount_air", "tick 17", "key release dismount_air",
                "key hold sneak", "tick", "left " + jet, "tick");
        String done = p.run("look");
        assertTrue(done.contains("message: [action bar] §aТехника успешно разобрана!"), done);
        // Both the jet and its armor_zone entity must be gone.
        assertFalse(done.contains("renlalix:su25 at") || done.contains("renlalix:armor_zone"), done);
        // scroll -1 selects hand slot 1, where the returned su25 item shows.
        assertTrue(p.run("scroll -1", "look").contains("hand slot 1: 1 renlalix:su25"));
    }

    @Test
    void tankAndClaimedDroneKeepTheirStateThroughSaveAndLoad(@TempDir Path dir) {
        Play p = new Play();
        int tank = p.place("abrams");
        // Thirty ticks of forward and one shot leave throttle, position and ammo changed from
        // their placed values before saving.
        p.run("right " + tank, "tick 2", "key hold forward", "tick 30", "key release forward", "key hold attack", "tick",
                "key release attack", "tick 2");
        int again = reload(p, tank, "abrams", dir.resolve("tank.txt"));
        p.run("tick");
        // After loading, the tank still has throttle above 0.2 and the player is seated in it
        // under its new id.
        assertTrue(p.num(again, "throttle") > 0.2 && p.player().contains("vehicle " + again), "drives on: " + p.line(again));

        Play d = new Play();
        int drone = d.place("geran1");
        d.run("right " + drone, "tick 2", "key hold forward", "tick 20", "key release forward");
        int loaded = reload(d, drone, "geran1", dir.resolve("drone.txt"));
        d.run("tick 2");
        assertTrue(d.player().contains("vehicle " + loaded), d.player());
        d.run("key hold attack", "tick 2");
        // After a save and load, detonating still returns the operator to the spot where he
        // claimed the drone.
        assertTrue(d.player().matches("player \\d+ at 0\\.50 64\\.00 0\\.50 .* vehicle none .*"), "back where he claimed it: " + d.player());
    }

    /** Saves, lets the world run on, loads, and checks the loaded vehicle's look line equals the saved one. */
    private static int reload(Play p, int id, String type, Path file) {
        // The id prefix is dropped because ids change on load; the rest of the line must survive
        // as it is.
        String saved = p.line(id).replaceFirst("^entity \\d+ ", "");
        assertTrue(saved.contains("riders [1 player]"), saved);
        // Ten ticks between save and load let the world move on, so a match after loading must
        // come from the file.
        String out = p.run("save " + file, "tick 10", "load " + file, "look");
        // The loaded entity's line may end in "(not on the client yet)". The lazy group with an
        // optional suffix leaves that note out of group 2.
        Matcher m = Pattern.compile("(?m)^entity (\\d+) (renlalix:" + type + " at .*?)( \\(not on the client yet\\))?$").matcher(out);
        assertTrue(m.find(), out);
        // The comparison is exact text, so position, rotation, health, fuel, ammo, throttle and
        // riders must all round-trip.
        assertEquals(saved, m.group(2));
        return Integer.parseInt(m.group(1));
    }
}
