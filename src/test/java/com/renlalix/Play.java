package com.renlalix;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Launcher;

/** One game through the launcher, driven by the typed commands a player uses. */
final class Play {
    private final Function<String, String> game;

    /**
     * Any launcher failure, checked or not, becomes an IllegalStateException, so test constructors
     * need no throws clause.
     */
    Play() {
        try {
            game = Launcher.newGame();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the commands in order and returns all they printed. */
    String run(String... commands) {
        StringBuilder out = new StringBuilder();
        // Every command's output ends with a newline, which the tests' line-anchored patterns rely
        // on.
        for (String c : commands) out.append(game.apply(c)).append('\n');
        return out.toString();
    }

    /** Takes the item from the tab, places it on the block ahead and returns the new vehicle's id. */
    int place(String item) {
        return place(item, "0 63 3");
    }

    /** Takes the item from the tab, places it on the block "x y z" and returns the new vehicle's id. */
    int place(String item, String block) {
        run("give renlalix:" + item, "use " + block, "tick");
        // The id is the first entity of this type that look lists.
        Matcher m = Pattern.compile("entity (\\d+) renlalix:" + item + " at").matcher(run("look"));
        if (!m.find()) throw new AssertionError("no " + item + " placed");
        return Integer.parseInt(m.group(1));
    }

    /** The line `look` prints for the entity. */
    String line(int id) {
        Matcher m = Pattern.compile("(?m)^entity " + id + " .*$").matcher(run("look"));
        // Gives an empty string when absent, so contains checks fail instead of throwing.
        return m.find() ? m.group() : "";
    }

    /** The line `look` prints for the player: position, rotation, health, vehicle. */
    String player() {
        Matcher m = Pattern.compile("(?m)^player .*$").matcher(run("look"));
        return m.find() ? m.group() : "";
    }

    /** A number from the entity's look line: x, y, z, yaw, pitch, health, fuel, ammo, ammo2, throttle. */
    double num(int id, String key) {
        String l = line(id);
        // Position and rotation lead the line in a fixed order. Every other key is found as " key
        // value".
        Matcher at = Pattern.compile(" at (\\S+) (\\S+) (\\S+) yaw (\\S+) pitch (\\S+)").matcher(l);
        if (!at.find()) throw new AssertionError("no entity " + id);
        switch (key) {
            case "x": return Double.parseDouble(at.group(1));
            case "y": return Double.parseDouble(at.group(2));
            case "z": return Double.parseDouble(at.group(3));
            case "yaw": return Double.parseDouble(at.group(4));
            case "pitch": return Double.parseDouble(at.group(5));
            default:
                // The spaces around the key keep "ammo" from matching "ammo2".
                Matcher m = Pattern.compile(" " + key + " (\\S+)").matcher(l);
                if (!m.find()) throw new AssertionError(key + " not in " + l);
                return Double.parseDouble(m.group(1));
        }
    }
}
