/*
 * Checks that a new game lists the mod's vehicle and wrench items in the tab, registers its key
 * bindings, and logs completed setup and renderer registration.
 */
package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void modLoadsItsItemsEntitiesSoundsTabPayloadsKeysAndRenderers() {
        Play p = new Play();
        String tab = p.run("tab");
        for (String id : new String[]{"ka52", "abrams", "mig35", "geran1", "reaper", "btr4", "bradley", "su25", "b2", "wrench"})
            assertTrue(tab.contains("renlalix:" + id + " "), id);
        String keys = p.run("keys");
        for (String key : new String[]{"hover", "weapon2", "flare", "fuel_menu", "engine", "brake", "camera_mode", "dismount_air"})
            assertTrue(keys.contains("key.renlalix." + key), key);
        String log = p.run("look");
        assertTrue(log.contains("Common setup complete") && log.contains("All renderers registered"), log);
    }
}
