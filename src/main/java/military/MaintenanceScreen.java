/*
 * Shows a vehicle's health, fuel and ammo as bars, and sends repair or re-arm requests to the
 * server. The constructor stores a snapshot of the vehicle's values. init centres the 340 by 240
 * panel and adds four buttons, each sending a RepairPacket with the vehicle id and one action.
 * render repaints the whole panel every frame from the stored values, using renderStatusRow and
 * drawBar for the gauges and drawBorder for the frames. It draws the buttons last so they sit on
 * top of the panel.
 */
package military;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Client-side maintenance / repair / re-arm GUI.
 */
public final class MaintenanceScreen extends Screen {

    /**
     * All values are final, so the screen keeps showing the numbers it was built with; changes
     * made on the server appear only when a new screen is opened with fresh values.
     */
    private final int   vehicleId;
    private final float health, maxHealth, fuel, maxFuel;
    private final int   primaryAmmo, primaryMaxAmmo;
    private final int   secondaryAmmo, secondaryMaxAmmo;

    /**
     * Top-left corner of the panel, set in init; every position drawn in render is an offset from
     * it.
     */
    private int left, top;
    private static final int PW = 340, PH = 240;

    /**
     * Seconds since the screen was opened, refreshed at the start of each render; only the
     * low-fuel pulse uses it.
     */
    private float elapsedSeconds = 0f;
    private long  openedAt       = 0L;

    public MaintenanceScreen(int vehicleId,
                             float health, float maxHealth,
                             float fuel,   float maxFuel,
                             int primaryAmmo, int primaryMaxAmmo,
                             int secondaryAmmo, int secondaryMaxAmmo) {
        super(Component.literal("Vehicle Maintenance"));
        this.vehicleId       = vehicleId;
        this.health          = health;
        this.maxHealth       = maxHealth;
        this.fuel            = fuel;
        this.maxFuel         = maxFuel;
        this.primaryAmmo     = primaryAmmo;
        this.primaryMaxAmmo  = primaryMaxAmmo;
        this.secondaryAmmo   = secondaryAmmo;
        this.secondaryMaxAmmo = secondaryMaxAmmo;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the panel is re-centred and openedAt is
        // reset, which restarts the fuel pulse; for example, a 480 by 320 screen gives left 70 and
        // top 40.
        left   = (this.width  - PW) / 2;
        top    = (this.height - PH) / 2;
        openedAt = System.currentTimeMillis();

        // ── Action buttons ─────────────────────────────────────────────────────
        int bw    = 74;
        // Each button is 74 wide with a 4-pixel gap, so button i starts at left + 8 + 78 * i. The
        // four span 308 pixels and end at left + 316, inside the 340-wide panel, in a row just
        // below the ACTIONS line at top + 154.
        int bx    = left + 8;
        int by    = top  + 158;
        int bh    = 18;

        addActionButton("REFUEL",   bx + 0*(bw+4), by, bw, bh, RepairPacket.RepairAction.REFUEL);
        addActionButton("RELOAD 1", bx + 1*(bw+4), by, bw, bh, RepairPacket.RepairAction.RELOAD_PRIMARY);
        addActionButton("RELOAD 2", bx + 2*(bw+4), by, bw, bh, RepairPacket.RepairAction.RELOAD_SECONDARY);
        addActionButton("FULL",     bx + 3*(bw+4), by, bw, bh, RepairPacket.RepairAction.FULL_REARM);
    }

    private void addActionButton(String label, int x, int y, int w, int h,
                                  RepairPacket.RepairAction action) {
        // The click handler captures vehicleId and the action, so every press sends another
        // packet; the screen changes nothing locally.
        Button btn = Button.builder(Component.literal(label), b ->
            NetworkHandler.sendToServer(new RepairPacket(vehicleId, action)))
            .pos(x, y).size(w, h).build();
        addRenderableWidget(btn);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Measured from the wall clock rather than counted per frame, so the pulse speed does not
        // depend on frame rate.
        elapsedSeconds = (System.currentTimeMillis() - openedAt) / 1000f;

        // ── Main panel ─────────────────────────────────────────────────────────
        g.fill(left,            top,            left + PW,     top + PH,     0xFF152515);
        // The outer fill stays visible as a one-pixel strip between the edge border and the four
        // lines drawn two pixels inside it below, which gives a double frame.
        g.fill(left + 2,        top + 2,        left + PW - 2, top + PH - 2, 0xFF0D1A0D);
        drawBorder(g, left, top, PW, PH, 0xFF3A6B3A);
        g.fill(left + 2, top + 2, left + PW - 2, top + 3, 0xFF3A6B3A);
        g.fill(left + 2, top + PH - 3, left + PW - 2, top + PH - 2, 0xFF3A6B3A);
        g.fill(left + 2, top + 2, left + 3, top + PH - 2, 0xFF3A6B3A);
        g.fill(left + PW - 3, top + 2, left + PW - 2, top + PH - 2, 0xFF3A6B3A);

        // ── Header ─────────────────────────────────────────────────────────────
        int hY = top + 3;
        g.fill(left + 3, hY, left + PW - 3, hY + 32, 0xFF0A1F0A);
        g.fill(left + 3, hY + 32, left + PW - 3, hY + 33, 0xFF4E9B4E);
        // Two-pixel orange strips mark both ends of the 32-pixel header band.
        g.fill(left + 3, hY,       left + 5,       hY + 32, 0xFFD4841A);
        g.fill(left + PW - 5, hY, left + PW - 3,  hY + 32, 0xFFD4841A);

        g.drawCenteredString(this.font, "VEHICLE MAINTENANCE", left + PW/2, hY + 5, 0xFFCCE8CC);

        // Subtitle with status
        float hp = health / maxHealth;
        // The health fraction picks the label and colour: above 0.6 is green OPERATIONAL, above
        // 0.3 is yellow DAMAGED, anything else is red CRITICAL; 50 of 100 HP gives 0.5, so
        // DAMAGED. Unlike the bars, this fraction is not clamped.
        String status = hp > 0.6f ? "OPERATIONAL" : hp > 0.3f ? "DAMAGED" : "CRITICAL";
        int sColor = hp > 0.6f ? 0xFF44DD44 : hp > 0.3f ? 0xFFDDCC22 : 0xFFDD4444;
        g.drawCenteredString(this.font, status, left + PW/2, hY + 18, sColor);

        // ── Health + Fuel panel ────────────────────────────────────────────────
        int panelX = left + 8;
        int panelY = top + 39;
        g.fill(panelX, panelY, panelX + PW - 16, panelY + 58, 0xFF1C311C);
        drawBorder(g, panelX, panelY, PW - 16, 58, 0xFF2A4A2A);

        // The integrity bar and its value text use the same thresholds as the header status. The
        // rows at +6 and +31 each take 18 pixels: a line of text plus an 8-pixel bar.
        renderStatusRow(g, panelX, panelY + 6,
            PW - 16,
            "INTEGRITY", String.format("%.0f / %.0f HP", health, maxHealth),
            health / maxHealth,
            p -> p > 0.6f ? 0xFF44DD44 : p > 0.3f ? 0xFFDDCC22 : 0xFFDD4444);

        renderStatusRow(g, panelX, panelY + 31,
            PW - 16,
            "FUEL", String.format("%.0f / %.0f L", fuel, maxFuel),
            fuel / maxFuel,
            p -> {
                // Above a quarter of the tank the bar is blue, otherwise orange; below 0.15 the
                // pulse replaces this colour.
                int c = p > 0.25f ? 0xFF2288EE : 0xFFEE8822;
                if (p < 0.15f) {
                    // Pulse between orange and blue while fuel is very low
                    float t = (float) (Math.sin(elapsedSeconds * 5.0) * 0.5 + 0.5);
                    // Red and blue trade places while green stays 0x88: t = 0 gives 0xFFEE8822,
                    // the orange above, and t = 1 gives 0xFF2288EE, the blue. The sine at 5
                    // radians per second completes one cycle about every 1.26 seconds.
                    c = 0xFF000000 | (int) (238f - 204f * t) << 16 | 0x88 << 8 | (int) (34f + 204f * t);
                }
                return c;
            });

        // ── Ammo panel ─────────────────────────────────────────────────────────
        int ammoY = top + 101;
        int ammoH = 50;
        // (340 - 21) / 2 = 159, so the divider falls at left + 170, the panel's centre, and the
        // secondary column starts at left + 174.
        int halfW = (PW - 21) / 2;

        // Outer box
        g.fill(left + 8, ammoY, left + PW - 8, ammoY + ammoH, 0xFF1C311C);
        drawBorder(g, left + 8, ammoY, PW - 16, ammoH, 0xFF2A4A2A);

        // Divider
        g.fill(left + 8 + halfW + 3, ammoY + 4, left + 8 + halfW + 4, ammoY + ammoH - 4, 0xFF2A4A2A);

        // Left: Primary
        int pColor = primaryMaxAmmo > 0
            ? (Mth.clamp((float) primaryAmmo / primaryMaxAmmo, 0, 1) > 0.3f ? 0xFFFFCC44 : 0xFFDD4444)
            : 0xFFDD4444;
        g.drawString(this.font, "PRIMARY", left + 8 + 6, ammoY + 5, 0xFF9EC89E, false);
        g.drawString(this.font, "120MM CANNON", left + 8 + 6, ammoY + 15, 0xFF7AAF7A, false);
        // A maximum of zero or less yields an empty bar and red colour instead of a ratio;
        // clamping keeps counts above the maximum from overfilling the bar.
        float pPct = primaryMaxAmmo > 0 ? Mth.clamp((float)primaryAmmo/primaryMaxAmmo,0,1) : 0;
        drawBar(g, left + 8+6, ammoY + 27, halfW - 8, 7, pPct, pColor);
        g.drawString(this.font, String.format("%d/%d", primaryAmmo, primaryMaxAmmo),
            left + 8+6, ammoY + 37, pColor, false);

        // Right: Secondary
        int sX = left + 8 + halfW + 7;
        int secondaryColor = secondaryMaxAmmo > 0
            ? (Mth.clamp((float) secondaryAmmo/secondaryMaxAmmo,0,1) > 0.3f ? 0xFFAA88FF : 0xFFDD4444)
            : 0xFFDD4444;
        g.drawString(this.font, "SECONDARY", sX, ammoY + 5, 0xFF9EC89E, false);
        g.drawString(this.font, "7.62MM MG / RKTS", sX, ammoY + 15, 0xFF7AAF7A, false);
        // Same rules as the primary column, with purple instead of yellow above 30 percent.
        float sPct = secondaryMaxAmmo > 0 ? Mth.clamp((float)secondaryAmmo/secondaryMaxAmmo,0,1) : 0;
        drawBar(g, sX, ammoY + 27, halfW - 8, 7, sPct, secondaryColor);
        g.drawString(this.font, String.format("%d/%d", secondaryAmmo, secondaryMaxAmmo),
            sX, ammoY + 37, secondaryColor, false);

        // ── Actions section header ─────────────────────────────────────────────
        int actY = top + 154;
        // The line sits just above the button row at top + 158, and its title is drawn 9 pixels
        // above the line.
        g.fill(left + 3, actY, left + PW - 3, actY + 1, 0xFF3A6B3A);
        g.drawCenteredString(this.font, "ACTIONS", left + PW/2, actY - 9, 0xFF7AAF7A);

        // ── Corner accents ─────────────────────────────────────────────────────
        int cc = 0xFF4E9B4E;
        // Six-pixel L-shaped marks at each corner, drawn after the frames so they overlay them.
        g.fill(left,            top,            left + 6,  top + 1,  cc);
        g.fill(left,            top,            left + 1,  top + 6,  cc);
        g.fill(left + PW - 6,  top,            left + PW, top + 1,  cc);
        g.fill(left + PW - 1,  top,            left + PW, top + 6,  cc);
        g.fill(left,            top + PH - 1,  left + 6,  top + PH, cc);
        g.fill(left,            top + PH - 6,  left + 1,  top + PH, cc);
        g.fill(left + PW - 6,  top + PH - 1,  left + PW, top + PH, cc);
        g.fill(left + PW - 1,  top + PH - 6,  left + PW, top + PH, cc);

        // ── Buttons, drawn over the panel ──────────────────────────────────────
        for (var w : children()) ((Button) w).render(g, mouseX, mouseY, delta);
    }

    /**
     * Draws one labelled gauge: the label at the left, the value right-aligned 6 pixels from the
     * row's right edge, and a bar 10 pixels below spanning the row minus 6-pixel margins. The bar
     * and the value share the colour from colorFn.
     */
    private void renderStatusRow(GuiGraphics g, int px, int py, int pw,
                                  String label, String value, float fraction,
                                  java.util.function.Function<Float, Integer> colorFn) {
        // Clamping first means colorFn and the bar see only 0 to 1; for example, 120 of 100 HP is
        // treated as 1.
        fraction = Mth.clamp(fraction, 0f, 1f);
        int barColor = colorFn.apply(fraction);

        g.drawString(this.font, label, px + 6, py, 0xFF9EC89E, false);
        int vw = this.font.width(value);
        g.drawString(this.font, value, px + pw - 6 - vw, py, barColor, false);

        drawBar(g, px + 6, py + 10, pw - 12, 8, fraction, barColor);
    }

    private void drawBar(GuiGraphics g, int bx, int by, int bw, int bh,
                         float fraction, int fillColor) {
        g.fill(bx, by, bx + bw, by + bh, 0xFF1E2A1E);
        drawBorder(g, bx, by, bw, bh, 0xFF2A4A2A);

        // The fill width truncates: a 312-wide bar at 0.5 fills 156 pixels. The fill starts inside
        // the border at bx + 1 and leaves the top and bottom border rows uncovered.
        int filled = (int)(bw * fraction);
        if (filled > 0) {
            g.fill(bx + 1, by + 1, bx + filled, by + bh - 1, fillColor);
        }

        // Tick marks at 25% intervals
        for (int i = 1; i < 4; i++) {
            // Ticks are drawn after the fill so they stay visible over it; for a width of 312 they
            // fall at offsets 78, 156 and 234.
            int tx = bx + (bw * i / 4);
            g.fill(tx, by, tx + 1, by + bh, 0xFF0D1A0D);
        }

        // Subtle glow on filled portion
        if (filled > 2) {
            // Redraws the top pixel row of the fill in its own RGB at alpha 0x80; this is skipped
            // for fills two pixels wide or less.
            g.fill(bx + 1, by + 1, bx + filled, by + 2,
                (fillColor & 0x00FFFFFF) | 0x80000000);
        }
    }

    /**
     * Draws four one-pixel lines along the inner edges of the w by h rectangle, so the frame
     * covers x to x + w - 1 and y to y + h - 1.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y,         x + w, y + 1,         color);
        g.fill(x, y + h - 1, x + w, y + h,         color);
        g.fill(x, y,         x + 1, y + h,          color);
        g.fill(x + w - 1, y, x + w, y + h,          color);
    }

    /**
     * Returning false keeps a single-player world ticking while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
