/*
 * Plays whole games through Play to check firing and reloading, round selection, armor hit reports
 * and kills, the maintenance screen, the seated HUD and camera effects, and that every vehicle's
 * renderer draws. Each test starts a fresh game, places vehicles, boards with "right <id>", then
 * sends key, tick, mouse, scroll and click commands and asserts on the text that "look" and
 * "frame" print. Figures such as ammo, ammo2 and health come from Play.num, which parses the
 * entity's look line. Many assertions depend on exact tick counts, because shots wait on reload
 * timers.
 */
package com.renlalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class CombatAndHudTest {
    /** Holds a key for one tick: the mod reads these keys by isDown on its tick. */
    private static String press(Play p, String key) {
        // The trailing tick lets the release be seen before the next command, so back-to-back
        // calls, such as the repeated camera_mode presses, count as separate presses rather than
        // one long hold.
        return p.run("key hold " + key, "tick", "key release " + key, "tick");
    }

    /**
     * Every frame writes to the same image path, so only the last picture is kept; the tests check
     * only the printed text.
     */
    private static String frame(Play p) {
        return p.run("frame target/frames/combat.png");
    }

    /** Frames for a second until one shows the text (the HUD's warnings blink by the clock). */
    private static String frameShowing(Play p, String text) throws InterruptedException {
        String f = frame(p);
        // Makes at most eight retries 150 ms apart after the first frame. The wait is wall-clock
        // time rather than ticks because the blink follows the clock. If the text never appears,
        // the last frame is returned and the caller's assertion fails.
        for (int i = 0; i < 8 && !f.contains(text); i++) {
            Thread.sleep(150);
            f = frame(p);
        }
        return f;
    }

    @Test
    void attackFiresTheSelectedSlotAfterItsReloadAndTheWheelPicksTheRound() {
        Play p = new Play();
        int tank = p.place("abrams");
        // Ten ticks let the new tank settle before boarding, and two more let the seat take.
        // Holding attack for two ticks then fires one shot.
        String shot = p.run("tick 10", "right " + tank, "tick 2", "key hold attack", "tick 2", "look");
        assertTrue(shot.contains("renlalix:bullet at") && shot.contains("sound: renlalix:weapon_fire"), shot);
        // The cannon starts at 40 rounds, the same 40 that the maintenance screen shows when full.
        assertEquals(39, p.num(tank, "ammo"));
        // Attack stays held. Another 38 ticks is still inside the 40-tick reload, so no second
        // shot yet; two more ticks let it fire, taking ammo from 39 to 38.
        p.run("tick 38");
        assertEquals(39, p.num(tank, "ammo"), "the cannon reloads for 40 ticks");
        p.run("tick 2");
        assertEquals(38, p.num(tank, "ammo"));

        // Attack is released first, so the cannon count stays at 38. One scroll step must move the
        // HUD marker to the next round and send a weapon_switch payload to the server.
        String wheel = p.run("key release attack", "scroll 1", "tick", "frame target/frames/wheel.png", "look");
        assertTrue(wheel.contains("text: ► Кумулятивный") && wheel.contains("payload to server renlalix:weapon_switch"), wheel);

        // weapon2 selects the second slot, so held attack draws on ammo2, which starts at 2000,
        // while the cannon count stays put.
        p.run("key click weapon2", "tick 2", "key hold attack", "tick 3", "key release attack");
        assertTrue(p.num(tank, "ammo2") < 2000);
        assertEquals(38, p.num(tank, "ammo"), "the second slot fires instead");

        Play b = new Play();
        int bomber = b.place("b2");
        // The B-2's first slot starts empty, so five ticks of held attack spawn no bullet.
        String empty = b.run("tick 10", "right " + bomber, "tick 2", "key hold attack", "tick 5", "look");
        assertFalse(empty.contains("renlalix:bullet"), "an empty magazine fires nothing: " + empty);
        // After 110 ticks of forward, one tick of attack on the second slot releases a single
        // bomb, and 80 ticks give it time to go off.
        String nuke = b.run("key release attack", "key hold forward", "tick 110", "key click weapon2", "tick 2",
                "key hold attack", "tick", "key release attack", "tick 80", "look");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of times that explosion line appears.
        assertEquals(1, nuke.split("explosion_vehicle \\(neutral\\) volume 16", -1).length - 1, "the bomb goes off once: " + nuke);

        Play k = new Play();
        int heli = k.place("ka52");
        // Switching to slot two and holding attack for two ticks launches one missile, which
        // leaves ammo2 at 7.
        String launch = k.run("tick 10", "right " + heli, "tick 2", "key click weapon2", "tick 2", "key hold attack", "tick 2", "look");
        assertTrue(launch.contains("sound: renlalix:missile_launch"), launch);
        assertEquals(7, k.num(heli, "ammo2"));
    }

    @Test
    void aShellFiredOverTheHullPassesItsOwnArmor() {
        Play p = new Play();
        int tank = p.place("abrams");
        // The 1200-unit mouse move turns the turret back over the hull before the shot. Ammo drops
        // to 39, yet health stays at the full 5000.
        p.run("tick 10", "right " + tank, "tick 2", "mouse 1200 0", "tick 2", "key hold attack", "tick 3");
        assertEquals(39, p.num(tank, "ammo"));
        assertEquals(5000, p.num(tank, "health"), "the turret turned back, the shell crosses the rear zone");
    }

    @Test
    void shellsResolveTheArmorZoneDamageAndDestroyTheTargetWithHitReportAndKillCam() {
        Play p = new Play();
        int btr = p.place("btr4", "0 63 4");
        int tank = p.place("abrams", "0 63 -3");
        // The BTR sits at z 4 and the tank at z -3. scroll -1 selects the high-explosive round
        // before firing.
        p.run("tick 10", "right " + tank, "tick 2", "scroll -1", "tick", "key hold attack", "tick 3");
        String hit = p.run("frame target/frames/hit.png", "look");
        assertTrue(hit.contains("[ZONE] БТР-4 | hit="), hit);
        // The report gives 10 mm of armor against 60 mm of penetration and 270 damage, so health
        // falls from 1400 to 1130.
        assertTrue(hit.contains("[ARMOR] БТР-4 Корма → ПРОБИЛ! Броня=10мм, Пробитие=60мм, Урон=270"), "the high-explosive round: " + hit);
        assertTrue(hit.contains("payload to client renlalix:hit_marker") && hit.contains("text: HIT REPORT") && hit.contains("text: PENETRATED"), hit);
        assertEquals(1400 - 270, p.num(btr, "health"));

        // Attack is still held. Over 200 ticks the 40-tick reload allows five more shells of 270
        // each, and the fifth takes 1130 below zero, so six shells in all.
        String kill = p.run("tick 200", "look");
        assertFalse(kill.contains("entity " + btr + " renlalix:btr4"), "six shells destroy it: " + kill);
        assertTrue(kill.contains("sound: renlalix:explosion_vehicle") && kill.contains("payload to client renlalix:kill_cam"), kill);
        // Forty ticks after the release the kill cam overlay is up. The vehicle HUD title must
        // stay hidden while it shows.
        String cam = p.run("key release attack", "tick 40", "frame target/frames/killcam.png");
        assertTrue(cam.contains("text: ✦ УНИЧТОЖЕН ✦"), cam);
        assertFalse(cam.contains("text: M1A2 Абрамс"), "the vehicle HUD waits for the kill cam: " + cam);
    }

    @Test
    void maintenanceScreenShowsTheFiguresAndEachButtonRestoresItsOwn() {
        Play p = new Play();
        int tank = p.place("abrams");
        // One cannon shot leaves 39 of 40. The second slot then fires for three ticks, and after
        // 20 ticks the fuel_menu key opens the screen. Fuel reads 1199 of 1200 here, as it does on
        // the seated HUD.
        p.run("tick 10", "right " + tank, "tick 2", "key hold attack", "tick 2", "key release attack",
                "key click weapon2", "tick 2", "key hold attack", "tick 3", "key release attack", "tick 20",
                "key click fuel_menu", "tick");
        // The machine-gun count is read back rather than assumed, because the number of rounds
        // fired in three ticks is not fixed by this test.
        int mg = (int) p.num(tank, "ammo2");
        String open = frame(p);
        assertTrue(open.contains("text: VEHICLE MAINTENANCE") && open.contains("text: 39/40") && open.contains("text: " + mg + "/2000")
                && open.contains("text: 1199 / 1200 L"), open);
        // The regex requires the five labels on consecutive lines, each indented two spaces, in
        // this order.
        assertTrue(open.matches("(?s).*text: ACTIONS\n  text: REFUEL\n  text: RELOAD 1\n  text: RELOAD 2\n  text: FULL\n.*"), "the buttons over the panel: " + open);

        String one = p.run("click RELOAD 1", "tick", "frame target/frames/m.png");
        // RELOAD 1 refills only the cannon; the machine-gun figure and the fuel must be unchanged.
        assertTrue(one.contains("text: 40/40") && one.contains("text: " + mg + "/2000") && one.contains("text: 1199 / 1200 L"), one);
        assertTrue(p.run("click RELOAD 2", "tick", "frame target/frames/m.png").contains("text: 2000/2000"));
        assertTrue(p.run("click REFUEL", "tick", "frame target/frames/m.png").contains("text: 1200 / 1200 L"));
        assertEquals(40, p.num(tank, "ammo"));
        assertEquals(2000, p.num(tank, "ammo2"));

        // Closes the screen, fires again on both slots and lets time pass, so that ammo, ammo2 and
        // fuel are all below full before FULL is tried.
        p.run("close", "key hold attack", "tick 3", "key release attack", "key click weapon2", "tick 40",
                "key hold attack", "tick 3", "key release attack", "tick 20", "key click fuel_menu", "tick");
        assertTrue(p.num(tank, "ammo") < 40 && p.num(tank, "ammo2") < 2000 && p.num(tank, "fuel") < 1199);
        String full = p.run("click FULL", "tick", "frame target/frames/m.png");
        assertTrue(full.contains("text: 40/40") && full.contains("text: 2000/2000") && full.contains("text: 1200 / 1200 L"), full);
        assertEquals(40, p.num(tank, "ammo"));
    }

    @Test
    void seatedHudShowsPanelWarningsAndLockAndTheCameraRollsShakesAndSeesAtNight() throws InterruptedException {
        Play p = new Play();
        int heli = p.place("ka52", "0 63 4");
        int tank = p.place("abrams", "0 63 -3");
        // The helicopter sits at z 4 and the tank at z -3, with the player in the tank; three
        // ticks let the HUD appear.
        p.run("tick 10", "right " + tank, "tick 3");
        String hud = frame(p);
        for (String t : new String[]{"M1A2 Абрамс", "HP 5000/5000", "Топливо 1199/1200", "[1] Орудие 120мм: 40",
                "[2] ПКМ 7.62мм: 2000", "Двигатель: ВКЛ", "Скорость: 0 км/ч", "► БОПС", "  Кумулятивный"})
            assertTrue(hud.contains("text: " + t), t + " in " + hud);
        // At rest the camera reports zero yaw, pitch and roll, and a single shot must move it off
        // zero.
        assertTrue(hud.contains("camera: yaw 0.00 pitch 0.00 roll 0.00"), hud);
        String shaken = p.run("key hold attack", "tick 2", "frame target/frames/shake.png");
        assertFalse(shaken.contains("camera: yaw 0.00 pitch 0.00"), "a shot shakes the camera: " + shaken);

        // Ten shells leave the helicopter at a tenth of its health; its pilot then sees the damage and the attacker.
        p.run("tick 360", "key release attack", "key hold sneak", "tick", "key release sneak", "tick 20",
                "key hold forward", "tick 8", "key release forward", "tick", "right " + heli, "tick 3");
        // Between shots the player leaves the tank with sneak, walks forward for eight ticks and
        // boards the helicopter, so the frames that follow are the pilot's.
        assertEquals(200, p.num(heli, "health"));
        // Health of 200 is below a quarter of 2000, so the smoke and fire particles must appear
        // within 20 ticks.
        assertTrue(p.run("tick 20", "look").contains("minecraft:soul_fire_flame"), "below a quarter of its health it smokes and burns");
        // frameShowing is used because the critical-damage warning blinks and a single frame could
        // miss it.
        String pilot = frameShowing(p, "КРИТИЧЕСКИЕ ПОВРЕЖДЕНИЯ");
        assertTrue(pilot.contains("text: Ка-52 Аллигатор") && pilot.contains("text: HP 200/2000") && pilot.contains("text: Захват цели..."), pilot);
        assertTrue(pilot.contains("text: ⚠ КРИТИЧЕСКИЕ ПОВРЕЖДЕНИЯ ⚠"), pilot);

        // The engine is started before strafing. Twenty ticks of left must bank the camera below
        // -5 degrees of roll.
        press(p, "engine");
        p.run("key hold left", "tick 20");
        Matcher roll = Pattern.compile("camera: yaw \\S+ pitch \\S+ roll (\\S+)").matcher(frame(p));
        assertTrue(roll.find() && Double.parseDouble(roll.group(1)) < -5, "the strafe banks the camera");
        p.run("key release left");

        // One camera_mode press enters the sight view, which gives night vision; two more presses
        // come back to the plain view, where the effect is gone.
        press(p, "camera_mode");
        assertTrue(p.run("look").contains("effect.minecraft.night_vision"), "the sight mode gives night vision");
        press(p, "camera_mode");
        press(p, "camera_mode");
        assertFalse(p.run("look").contains("night_vision"), "back to the plain view");
    }

    @Test
    void everyRendererDrawsItsEntityWithItsResources() {
        Play p = new Play();
        int tank = p.place("abrams");
        String shot = p.run("tick 10", "right " + tank, "tick 2", "key hold attack", "tick 2", "key release attack",
                "frame target/frames/shot.png");
        // The tracer must have a nonzero vertex count from TargetBeamRenderer in a frame drawn
        // right after the shot, and the frame must report no PROBLEM.
        assertTrue(shot.matches("(?s).*renlalix:bullet: [1-9]\\d* vertices by TargetBeamRenderer.*") && !shot.contains("PROBLEM"), "the tracer is drawn between two ticks: " + shot);

        // Sneak dismounts the player before the other vehicles are placed. Each one goes on the
        // default block, and place returns the first entity of its type.
        p.run("key hold sneak", "tick", "key release sneak", "tick 20");
        String[] kinds = {"ka52", "mig35", "geran1", "reaper", "btr4", "bradley", "su25", "b2"};
        for (String k : kinds) p.place(k);
        String all = p.run("tick 3", "frame target/frames/all.png");
        assertFalse(all.contains("PROBLEM"), all);
        for (String k : new String[]{"abrams", "ka52", "mig35", "geran1", "reaper", "btr4", "bradley", "su25", "b2"}) {
            // The renderer name is the id with its first letter capitalised, so btr4 maps to
            // Btr4Renderer.
            String renderer = Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Renderer";
            assertTrue(all.matches("(?s).*renlalix:" + k + ": [1-9]\\d* vertices by " + renderer + "\n.*"), k + " in " + all);
        }
        // Texture names are checked separately from entity ids, so this list contains one name
        // that is not an entity id.
        for (String t : new String[]{"abrams", "b2", "bradley", "btr4", "geran1", "ka52", "mig35", "shahed_136", "su25"})
            assertTrue(all.contains("[renlalix:textures/entity/" + t + ".png]"), t);
        // \d+ accepts zero here, so the armor zone only has to be reported by HitboxRenderer, not
        // actually drawn.
        assertTrue(all.matches("(?s).*renlalix:armor_zone: \\d+ vertices by HitboxRenderer.*"), all);
    }
}
