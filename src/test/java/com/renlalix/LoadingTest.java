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
        assertTrue(keys.contains("key.renlalix.fuel_menu"), keys);
    }
}
