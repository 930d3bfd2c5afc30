/*
 * Checks throttle and fuel rules on a boarded vehicle. Forward raises the throttle to 1, and back
 * first runs it down to 0 before the vehicle reverses. The engine burns fuel, and a save file
 * edited to nearly empty fuel reloads with the engine stopped.
 */
package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DrivingRulesTest {
    @Test
    void throttleStopsAtFullAndReverseOnlyFollowsAStop() {
        Play p = new Play();
        int tank = p.place("abrams");
        p.run("right " + tank, "tick", "key hold forward", "tick 150");
        assertEquals(1.0, p.num(tank, "throttle"), 1e-9);
        double z = p.num(tank, "z");
        // While the throttle runs down under back, the tank keeps rolling forward, so z still
        // grows.
        p.run("key release forward", "key hold back", "tick 5");
        assertTrue(p.num(tank, "throttle") < 1.0);
        assertTrue(p.num(tank, "z") > z, "still rolling forward while the throttle runs down");
        p.run("tick 150");
        assertEquals(0.0, p.num(tank, "throttle"), 1e-9);
        double stopped = p.num(tank, "z");
        p.run("tick 20");
        // Only once the throttle reaches 0 does holding back move the tank toward lower z.
        assertTrue(p.num(tank, "z") < stopped, "backs up once stopped");
    }

    @Test
    void theEngineBurnsFuelAndStopsWhenItRunsOut(@TempDir Path dir) throws Exception {
        Play p = new Play();
        int heli = p.place("ka52");
        p.run("right " + heli, "tick", "key hold engine", "tick", "key release engine", "tick 40");
        assertTrue(p.line(heli).contains("engine on"));
        // At 20 ticks a second, 40 ticks burn two units, so 800 becomes 798.
        assertEquals(798, p.num(heli, "fuel"), 0.1, "one unit a second");
        Path save = dir.resolve("world.txt");
        p.run("save " + save);
        // Rewrites the first Fuel entry in the saved text to 0.1; five ticks after loading, the
        // tank is dry.
        Files.writeString(save, Files.readString(save).replaceFirst("Fuel:[0-9.]+f", "Fuel:0.1f"));
        p.run("load " + save, "tick 5");
        // The loaded helicopter gets a new id, so it is read from the look output; (?s) lets the
        // pattern span every line, leaving only the captured id.
        int loaded = Integer.parseInt(p.run("look").replaceAll("(?s).*entity (\\d+) renlalix:ka52.*", "$1"));
        assertEquals(0, p.num(loaded, "fuel"), 1e-9);
        assertTrue(p.line(loaded).contains("engine off"), p.line(loaded));
    }
}
