package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The woven mouse-look mixin: the mouse turns the player on foot and in a tank, and aims a jet. */
class MouseLookTest {
    private static double playerYaw(Play p) {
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
        assertEquals(30, playerYaw(p), 1e-6);

        Play air = new Play();
        int jet = air.place("mig35");
        air.run("right " + jet, "tick 3", "mouse 100 0");
        assertEquals(0, playerYaw(air), 1e-6, "the camera offset takes the motion");
        air.run("tick 3");
        assertNotEquals(0, air.num(jet, "yaw"), "the jet turns toward the offset");
    }
}
