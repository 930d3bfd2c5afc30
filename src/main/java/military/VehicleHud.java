/*
 * Draws the heads-up display for a player riding an ArmoredVehicle, reading everything from the
 * vehicle and its VehicleStats on each call. renderHud builds it in order: a left status panel,
 * then for air vehicles a mode label, instrument panel, lock-on marker and dismount bar, then
 * blinking low-fuel and low-health warnings, an ammo selector for the active weapon slot, a
 * control hint and finally the sight. drawBar, drawBlinkingWarning and weaponName are shared
 * helpers; the only state kept between calls is the two sight textures.
 */
package military;

import com.renlalix.client.VehicleInputHandler;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

/**
 * HUD боевой техники: состояние, оружие, стрельба, различия по типу.
 */
public final class VehicleHud {

    /**
     * Sight for every vehicle type other than TANK, blitted at 128×128 in the screen centre.
     */
    private static final ResourceLocation airSightTexture =
            ResourceLocation.fromNamespaceAndPath("renlalix", "textures/gui/air_sight.png");

    /**
     * Tank sight, stretched over the whole scaled screen instead of drawn at a fixed size.
     */
    private static final ResourceLocation tankSightTexture =
            ResourceLocation.fromNamespaceAndPath("renlalix", "textures/gui/tank_sight.png");

    /**
     * Returns without drawing when there is no local player or the player is not riding an
     * ArmoredVehicle, so every later step can rely on av. Coordinates are GUI-scaled pixels and
     * colours are ARGB, so 0x88000000 is half-transparent black.
     */
    public static void renderHud(GuiGraphics graphics, Minecraft minecraft) {
        if (minecraft.player == null) return;
        Entity vehicle = minecraft.player.getVehicle();
        if (!(vehicle instanceof ArmoredVehicle av)) return;

        int sw = minecraft.getWindow().getGuiScaledWidth();
        int sh = minecraft.getWindow().getGuiScaledHeight();
        VehicleStats stats = av.getSpec();

        // === ЛЕВАЯ ПАНЕЛЬ: HP, Fuel, Engine, Weapons — (нужна для воздушной и для наземной техники) ===
        int infoX = 10;
        // The panel is anchored to the bottom edge: 120 pixels tall starting 130 above it leaves a
        // 10-pixel margin below.
        int infoY = sh - 130;
        int infoW = 210;
        int infoH = 120;
        graphics.fill(infoX, infoY, infoX + infoW, infoY + infoH, 0x88000000);

        graphics.drawString(minecraft.font,
                "§e" + stats.name, infoX + 5, infoY + 4, 0xFFFFFFFF);

        // HP — есть у любой техники.
        float hpPct = av.getHealth() / (float) stats.maxHealth;
        // The ratio can fall outside 0..1; drawBar clamps it, while the text line below shows the
        // raw values truncated to integers.
        drawBar(graphics, infoX + 5, infoY + 16, infoW - 10, 7, hpPct, 0xFFFF4444);
        graphics.drawString(minecraft.font,
                "§cHP " + (int) av.getHealth() + "/" + (int) stats.maxHealth,
                infoX + 5, infoY + 25, 0xFFFFFFFF);

        // Fuel — есть у любой техники.
        float fuelPct = av.getFuel() / (float) stats.maxFuel;
        drawBar(graphics, infoX + 5, infoY + 35, infoW - 10, 7, fuelPct, 0xFF4488FF);
        graphics.drawString(minecraft.font,
                "§9Топливо " + (int) av.getFuel() + "/" + (int) stats.maxFuel,
                infoX + 5, infoY + 44, 0xFFFFFFFF);

        // Throttle — только для воздушной техники.
        if (!stats.groundVehicle) {
            // Throttle is used directly as the bar fraction and multiplied by 100 for the label,
            // so a value of 0.75 reads 75%.
            drawBar(graphics, infoX + 5, infoY + 54, infoW - 10, 7, av.getThrottleValue(), 0xFF44FF88);
            graphics.drawString(minecraft.font,
                    "§aГаз " + (int) (av.getThrottleValue() * 100) + "%",
                    infoX + 5, infoY + 63, 0xFFFFFFFF);
        }

        // Оружие: основное [1] и вспомогательное [2] с боезапасом.
        graphics.drawString(minecraft.font, "§f[1] " + weaponName(stats, true) + ": §e" + av.getPrimaryAmmo(), infoX + 5, infoY + 74, 0xFFFFFFFF);
        // Rows step 10 pixels apart down to infoY + 104, which still falls inside the 120-pixel
        // panel.
        graphics.drawString(minecraft.font, "§f[2] " + weaponName(stats, false) + ": §e" + av.getSecondaryAmmo(), infoX + 5, infoY + 84, 0xFFFFFFFF);

        // Состояние двигателя.
        graphics.drawString(minecraft.font,
                "Двигатель: " + (av.isEngineOn() ? "§aВКЛ" : "§cВЫКЛ"),
                infoX + 5, infoY + 94, 0xFFFFFFFF);

        // Скорость: блоков/тик * 20 * 3.6 * 5.
        double speedKmh = av.getDeltaMovement().length() * 20.0 * 3.6 * 5.0;
        // Speed is the length of the per-tick motion vector scaled by the factors above; 0.1
        // blocks per tick gives 0.1 × 20 × 3.6 × 5 = 36 km/h, printed with no decimals.
        graphics.drawString(minecraft.font,
                String.format("§fСкорость: §e%.0f км/ч", speedKmh),
                infoX + 5, infoY + 104, 0xFFFFFFFF);

        // === ЦЕНТРАЛЬНЫЙ ИНДИКАТОР РЕЖИМА ===
        if (!stats.groundVehicle) {
            // Labels are centred by subtracting half their pixel width; the hover and free labels
            // sit on different rows, 30 and 42.
            int centerX = sw / 2;
            if (av.isHoverMode()) {
                String modeLabel = "§b[ HOVER ]";
                graphics.drawString(minecraft.font,
                        modeLabel,
                        centerX - minecraft.font.width(modeLabel) / 2, 30, 0xFF00CCFF);
            } else {
                // Out of hover the air vehicle flies free.
                String freeLabel = "§e[ FREE ]";
                graphics.drawString(minecraft.font,
                        freeLabel,
                        centerX - minecraft.font.width(freeLabel) / 2, 42, 0xFFFF00);
            }
        }

        // === ПРАВАЯ ПАНЕЛЬ: АЛЬТИМЕТР/ПРИБОРНАЯ — только для воздушной ===
        if (!stats.groundVehicle) {
            int altX = sw - 165;
            int altY = sh - 90;
            int altW = 155;
            int altH = 78;
            graphics.fill(altX, altY, altX + altW, altY + altH, 0x88000000);

            // Altitude is the vehicle's Y offset by 64, so Y = 164 shows 100 м and anything below
            // 64 shows a negative value.
            double altitude = av.getY() - 64;
            graphics.drawString(minecraft.font,
                    String.format("§fВысота: §e%.0f м", altitude),
                    altX + 5, altY + 5, 0xFFFFFFFF);

            float pitch = av.getPitch();
            String pitchDir;
            // Within ±2° the pitch counts as level; otherwise positive pitch is labelled as nose
            // down and negative as nose up.
            if (Math.abs(pitch) < 2.0f) pitchDir = "§aРОВНО";
            else if (pitch > 0) pitchDir = "§c▼ВНИЗ";
            else pitchDir = "§b▲ВВЕРХ";
            graphics.drawString(minecraft.font,
                    String.format("§fТангаж: §e%.1f° %s", pitch, pitchDir),
                    altX + 5, altY + 18, 0xFFFFFFFF);

            float yaw = av.getYRot();
            // The double modulo maps any yaw, negatives included, into 0–360: yaw −90 gives (−90 +
            // 360) % 360 = 270, and yaw 450 gives (90 + 360) % 360 = 90.
            float heading = (yaw % 360 + 360) % 360;
            graphics.drawString(minecraft.font,
                    String.format("§fКурс:   §e%.0f°", heading),
                    altX + 5, altY + 31, 0xFFFFFFFF);

            graphics.drawString(minecraft.font,
                    String.format("§fHover:  §e%s", av.isHoverMode() ? "ВКЛ" : "ВЫКЛ"),
                    altX + 5, altY + 44, 0xFFFFFFFF);

            // Missile lock-on — только для воздушной техники.
            if (av.getLastAttacker() != null) {
                // The marker appears whenever the vehicle has a last attacker; isBlocked only
                // chooses between the red locked look and the orange searching look.
                boolean locked = av.isBlocked();
                int lockColor = locked ? 0xFFFF0000 : 0xFFFF8800;
                String lockMsg = locked ? "§c█ ЦЕЛЬ ЗАХВАЧЕНА █" : "§6Захват цели...";
                graphics.drawString(minecraft.font, lockMsg,
                        (sw - minecraft.font.width(lockMsg)) / 2, sh / 2 - 40, lockColor);
                int cx = sw / 2;
                int cy = sh / 2;
                // Four 8-pixel ticks sit at distance cr from the centre on each axis, drawn
                // tighter at 18 when locked than the 28 used otherwise.
                int cr = locked ? 18 : 28;
                graphics.fill(cx - cr, cy - 2, cx - cr + 8, cy + 2, lockColor);
                graphics.fill(cx + cr - 8, cy - 2, cx + cr, cy + 2, lockColor);
                graphics.fill(cx - 2, cy - cr, cx + 2, cy - cr + 8, lockColor);
                graphics.fill(cx - 2, cy + cr - 8, cx + 2, cy + cr, lockColor);
            }

            // Полоса прогресса выхода из техники.
            float dismountCharge = VehicleInputHandler.getDismountCharge();
            // The dismount bar sits inside the air-only block, so ground vehicles never show it;
            // it appears only for a positive charge.
            if (!(dismountCharge <= 0)) {
                int barW = 120;
                int barH = 8;
                int barX = sw / 2 - barW / 2;
                int barY = sh - 70;
                graphics.fill(barX - 2, barY - 2, barX + barW + 2, barY + barH + 2, 0x88000000);
                graphics.fill(barX, barY, barX + barW, barY + barH, 0x44FFFFFF);
                // Charge is capped at 1 so the red fill never passes the 120-pixel track: 0.5
                // fills 60 pixels, 1.4 fills all 120.
                int filled = (int) (barW * Math.min(1.0f, dismountCharge));
                if (filled > 0) {
                    graphics.fill(barX, barY, barX + filled, barY + barH, 0xFFFF5555);
                }
                String msg = "§cПокинуть технику...";
                graphics.drawString(minecraft.font, msg,
                        sw / 2 - minecraft.font.width(msg) / 2, barY - 12, 0xFFFFFFFF);
            }

        }

        // === МИГАЮЩИЕ КРИТИЧЕСКИЕ ПРЕДУПРЕЖДЕНИЯ ===
        drawBlinkingWarning(graphics, minecraft,
                fuelPct < 0.15f, sw, sh - 90,
                "§c⚠ ТОПЛИВО КРИТИЧЕСКИ НИЗКОЕ ⚠");
        // Both warnings are centred horizontally and stacked 12 pixels apart, low health above low
        // fuel, and each fires below 15 percent of its maximum.
        drawBlinkingWarning(graphics, minecraft,
                hpPct < 0.15f, sw, sh - 102,
                "§c⚠ КРИТИЧЕСКИЕ ПОВРЕЖДЕНИЯ ⚠");

        // === ПАНЕЛЬ ВЫБОРА БОЕПРИПАСОВ из таблицы ===
        VehicleWeapon wm = av.getWeaponManager();
        // Slot 0 selects the primary list and index; every other slot value falls to the secondary
        // ones.
        int weaponSlot = av.getWeaponSlot();
        List<AmmoTable.Ammo> ammo;
        String currentWeaponName;
        int ammoIdx;
        if (weaponSlot == 0) {
            ammo = wm.primaryAmmo;
            currentWeaponName = weaponName(av.getSpec(), true);
            ammoIdx = wm.primaryAmmoIndex;
        } else {
            ammo = wm.secondaryAmmo;
            currentWeaponName = weaponName(av.getSpec(), false);
            ammoIdx = wm.secondaryAmmoIndex;
        }

        // An empty list for the active slot hides the selector entirely.
        if (!ammo.isEmpty()) {
            // The box grows 14 pixels per entry plus a 14-pixel header and sits just above the
            // left panel: three entries give a height of 56 with its top at sh − 188.
            int selectorH = 14 + ammo.size() * 14;
            int selectorY = sh - 132 - selectorH;
            graphics.fill(10, selectorY, 190, selectorY + selectorH, 0x88000000);
            graphics.drawString(minecraft.font,
                    "§7" + currentWeaponName + " §8[колёсико]",
                    14, selectorY + 3, 0xFFFFFFFF);
            for (int i = 0; i < ammo.size(); i++) {
                AmmoTable.Ammo entry = ammo.get(i);
                int ry = selectorY + 14 + i * 14;
                // Only the row whose position equals the manager's index is highlighted; an index
                // outside the list leaves every row grey.
                if (i == ammoIdx) {
                    graphics.fill(12, ry - 1, 188, ry + 10, 0x44FFFFFF);
                    graphics.drawString(minecraft.font,
                            "§e► " + entry.name(),
                            16, ry + 1, 0xFFFFCC44);
                } else {
                    graphics.drawString(minecraft.font,
                            "§7  " + entry.name(),
                            16, ry + 1, 0xFFFFFFFF);
                }
            }
        }

        // === НИЖНЯЯ ПОДСКАЗКА УПРАВЛЕНИЯ ===
        String controls;
        // Ground vehicles get the first hint; among air vehicles mouseSteered selects the shorter
        // hint and the rest get the full one.
        if (stats.groundVehicle) {
            controls = "§7WASD:движение | Shift:выйти | F:топливо | "
                    + "ЛКМ:орудие | ПКМ:пулемёт | Колёсико:снаряды | G:оружие";
        } else if (stats.mouseSteered) {
            controls = "§7Мышь:курс | W/S:газ | ЛКМ:взрыв | Shift:тормоз | ALT(удержать):выход";
        } else {
            controls = "§7Мышь:нос | W/S:газ | A/D:крен | SHIFT:тормоз | "
                    + "ALT(удержать):выход | SPACE:hover | G:оружие2 | V:ловушки";
        }
        int cw = minecraft.font.width(controls);
        // The background spans the text width plus 4 pixels on each side, centred the same way as
        // the text.
        graphics.fill((sw - cw) / 2 - 4, sh - 17, (sw + cw) / 2 + 4, sh - 5, 0x88000000);
        graphics.drawString(minecraft.font, controls, (sw - cw) / 2, sh - 14, 0xFFFFFFFF);

        // === ПРИЦЕЛ ===
        switch (av.getSpec().type) {
            // The tank sight is a textured quad with corners from (0,0) to (sw,sh) and UVs 0 to 1,
            // so the texture stretches to the whole screen whatever its pixel size. Shader texture
            // and shader are set before the buffer is built and drawn.
            case TANK -> {
                RenderSystem.setShaderTexture(0, tankSightTexture);
                RenderSystem.setShader(GameRenderer::getPositionTexShader);
                // Vertices pass through the current pose matrix, so any transform already on the
                // GuiGraphics stack also applies to the quad.
                Matrix4f matrix = graphics.pose().last().pose();
                BufferBuilder buffer = Tesselator.getInstance()
                        .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
                buffer.addVertex(matrix, 0, 0, 0).setUv(0, 0);
                buffer.addVertex(matrix, 0, sh, 0).setUv(0, 1);
                buffer.addVertex(matrix, sw, sh, 0).setUv(1, 1);
                buffer.addVertex(matrix, sw, 0, 0).setUv(1, 0);
                BufferUploader.drawWithShader(buffer.build());
            }
            default -> {
                // Centres the 128-pixel sight; the last four blit arguments give the drawn size
                // and the texture size, both 128, so it is drawn 1:1.
                int sx = (sw - 128) / 2;
                int sy = (sh - 128) / 2;
                graphics.blit(airSightTexture, sx, sy, 0.0F, 0.0F, 128, 128, 128, 128);
            }
        }
    }

    /**
     * Draws a light translucent track of width w, then overlays a fill proportional to pct clamped
     * to 0..1: w = 200 with pct 0.5 fills 100 pixels, pct 1.3 fills 200, and a negative pct leaves
     * only the track.
     */
    private static void drawBar(GuiGraphics g, int x, int y, int w, int h, float pct, int color) {
        g.fill(x, y, x + w, y + h, 0x44FFFFFF);
        int filled = (int) (w * Math.max(0, Math.min(1, pct)));
        if (filled > 0) {
            g.fill(x, y, x + filled, y + h, color);
        }
    }

    private static void drawBlinkingWarning(GuiGraphics g, Minecraft mc,
                                             boolean condition, int sw, int y, String text) {
        if (!condition) return;
        // Integer division splits wall-clock time into 500 ms slots and the text shows only in
        // even slots, giving half a second on and half a second off; nothing is drawn when
        // condition is false.
        if ((System.currentTimeMillis() / 500) % 2 == 0) {
            int tw = mc.font.width(text);
            g.drawString(mc.font, text, (sw - tw) / 2, y, 0xFFFF4444);
        }
    }

    /**
     * Labels depend on the vehicle type alone, with primary choosing the first name; DRONE returns
     * the same label for both slots. The switch expression has no default, so each type constant
     * needs a case for this to compile.
     */
    private static String weaponName(VehicleStats stats, boolean primary) {
        return switch (stats.type) {
            case AIRPLANE -> primary ? "Пушка 30мм" : "Ракета Р-77";
            case HELICOPTER -> primary ? "Пушка 30мм" : "ПТУР Вихрь";
            case BOMBER -> primary ? "Пулемёт" : "Ядерная бомба";
            case TANK -> primary ? "Орудие 120мм" : "ПКМ 7.62мм";
            case DRONE -> "Боеголовка";
        };
    }
}
