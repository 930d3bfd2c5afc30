/*
 * Checks how mouse motion reaches rotation. playerYaw reads the yaw from the player line that look
 * prints. A 100-unit move turns a player on foot or in a tank by 15 degrees, but in a jet it is
 * taken as a camera offset that the jet then turns toward. A helicopter turns only on new mouse
 * moves, and the pilot's view follows the heading the server gives.
 */
package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The woven mouse-look mixin: the mouse turns the player on foot and in a tank, and aims a jet. */
class MouseLookTest {
    private static double playerYaw(Play p) {
        // (?m) anchors ^ at each printed line, so only the player's line matches.
        Matcher m = Pattern.compile("(?m)^player .* yaw (\\S+)").matcher(p.run("look"));
        m.find();
        return Double.parseDouble(m.group(1));
    }

    @Test
    void mouseTurnsThePlayerOnFootAndInATankButAimsAJet() {
        Play p = new Play();
        p.run("mouse 100 0");
        assertEquals(15, playerYaw(p), 1e-6);
        int tank = p.place("abrams");
        p.run("right " + tank, "tick 3", "mouse 100 0");
        // In the tank a second 100-unit move adds another 15 degrees, giving 30, so the tank does
        // not absorb the motion.
        assertEquals(30, playerYaw(p), 1e-6);

        Play air = new Play();
        int jet = air.place("mig35");
        air.run("right " + jet, "tick 3", "mouse 100 0");
        assertEquals(0, playerYaw(air), 1e-6, "the camera offset takes the motion");
        air.run("tick 3");
        assertNotEquals(0, air.num(jet, "yaw"), "the jet turns toward the offset");
    }

    @Test
    void eachMouseMoveTurnsAHelicopterOnceAndItsPilotSeesTheServersHeading() {
        Play p = new Play();
        // 600 units at 0.15 degrees each turn the player to 90 before the helicopter is placed.
        p.run("mouse 600 0", "tick");
        int heli = p.place("ka52");
        p.run("right " + heli, "tick 3");
        assertEquals(90, playerYaw(p), 0.5, "the pilot looks along the standing helicopter, placed facing his yaw 90");
        // Ten moves, each followed by a tick, must carry the heading past 93. The 20 idle ticks
        // that follow must leave it unchanged.
        for (int i = 0; i < 10; i++) p.run("mouse 1000 0", "tick");
        p.run("tick 5");
        double yaw = p.num(heli, "yaw");
        assertTrue(yaw > 93, p.line(heli));
        p.run("tick 20");
        assertEquals(yaw, p.num(heli, "yaw"), 1e-9, "no turn without a new mouse move");
        assertEquals(yaw, playerYaw(p), 0.2, "the pilot's view follows the heading the server gives");
    }
}
