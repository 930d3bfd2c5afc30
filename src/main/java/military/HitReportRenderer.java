/*
 * Draws the current hit report as a fading panel at the top left of the screen, fetching it from
 * HitReport.getCurrent on every render call and drawing nothing when there is no report or no
 * player.
 */
package military;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class HitReportRenderer {

    public static void render(GuiGraphics gfx, Minecraft mc) {
        HitReport report = HitReport.getCurrent();
        if (report == null || mc.player == null) return;

        long elapsed = System.currentTimeMillis() - report.createdAt;
        // Fully opaque for 2100 ms, then linear down to zero over 900 ms: at 2550 ms alpha is 1 -
        // 450/900 = 0.5.
        float alpha = elapsed >= 3000 ? 0 : elapsed < 2100 ? 1.0f : 1.0f - (float)(elapsed - 2100) / 900;
        // Every colour below takes the alpha through fade.
        if (alpha <= 0) return;

        boolean pen = report.penetrated;
        boolean ric = report.ricochet;
        int lineX = 15, lineY = 15;
        // Ricochet is checked first, so a report with both flags set shows the ricochet colour and
        // title.
        int borderColor = fade(ric ? 0xFFCFA24A : pen ? 0xFFE04A4A : 0xFF76A9E3, alpha);
        // A 138 x 58 panel at (15, 15), with 2-pixel borders on the top and left only.
        gfx.fill(lineX, lineY, lineX + 138, lineY + 58, fade(0xB8000000, alpha));
        gfx.fill(lineX, lineY, lineX + 138, lineY + 2, borderColor);
        gfx.fill(lineX, lineY, lineX + 2, lineY + 58, borderColor);

        int tx = lineX + 8, ty = lineY + 6;
        gfx.drawString(mc.font, "HIT REPORT", tx, ty, fade(0xFFFFFFFF, alpha), false);
        gfx.fill(tx, ty + 12, tx + 122, ty + 13, fade(0xFF2B2B2B, alpha));

        String title = ric ? "RICOCHET" : pen ? "PENETRATED" : "BLOCKED";
        gfx.drawString(mc.font, title, tx, ty + 17, borderColor, false);

        gfx.drawString(mc.font, "Armor: " + formatMillimetres(report.armorValue),
            tx, ty + 29, fade(0xFFB8B8B8, alpha), false);
        gfx.drawString(mc.font, "Power: " + formatMillimetres(report.powerValue),
            tx, ty + 39, fade(0xFFB8B8B8, alpha), false);

        if (report.face != null) {
            // The face name shares the armour row and is offset 70 pixels to the right.
            gfx.drawString(mc.font, report.face.displayName, tx + 70, ty + 29, fade(0xFFB8B8B8, alpha), false);
        }
    }

    /** The colour with its alpha scaled by a, from 0 to 1. */
    private static int fade(int argb, float a) {
        // Scales only the top byte and keeps the RGB bits: 0xB8 = 184 at a = 0.5 becomes 92.
        return (int) ((argb >>> 24) * a) << 24 | argb & 0xFFFFFF;
    }

    private static String formatMillimetres(double rha) {
        // Rounds to a whole number, e.g. 87.6 becomes "88 mm".
        return String.format("%.0f mm", rha);
    }
}
