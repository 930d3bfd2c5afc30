// Stand-in for Minecraft's MouseHandler: mouse motion that turns the player, the cursor on screens, and the wheel.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX;
    private double accumulatedDY;
    /** Cursor position in window pixels (used while a screen is open). */
    private double xpos, ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
        xpos = minecraft.getWindow().getWidth() / 2.0;
        ypos = minecraft.getWindow().getHeight() / 2.0;
    }

    /** Mouse motion in pixels: moves the cursor while a screen is open, otherwise builds up turning. */
    public void onMove(double dx, double dy) {
        if (minecraft.screen != null) {
            xpos = Mth.clamp(xpos + dx, 0, minecraft.getWindow().getWidth() - 1);
            ypos = Mth.clamp(ypos + dy, 0, minecraft.getWindow().getHeight() - 1);
        } else {
            accumulatedDX += dx;
            accumulatedDY += dy;
        }
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Turns the player by the built-up motion, scaled by the sensitivity option, and clears it. */
    public void turnPlayer() {
        double f = minecraft.options.sensitivity().get() * 0.6 + 0.2;
        double scale = f * f * f * 8.0;
        // No invert-mouse or smooth camera option applies here; the game's turnPlayer honours
        // both.
        double dYaw = accumulatedDX * scale * 0.15, dPitch = accumulatedDY * scale * 0.15;
        accumulatedDX = 0;
        accumulatedDY = 0;
        var player = minecraft.player;
        if (player == null || (dYaw == 0 && dPitch == 0)) return;
        float oldPitch = player.getXRot();
        player.setYRot(player.getYRot() + (float) dYaw);
        player.setXRot(Mth.clamp(oldPitch + (float) dPitch, -90f, 90f));
        // The previous-frame angles move along so the turn is not interpolated away.
        player.yRotO += (float) dYaw;
        player.xRotO += player.getXRot() - oldPitch;
    }

    /**
     * The wheel turned by delta notches: a screen gets no scroll here; otherwise the scroll event is
     * posted and, if not cancelled, the selected hotbar slot moves (down the wheel = next slot).
     */
    public void onScroll(double delta) {
        if (minecraft.screen != null || minecraft.player == null || delta == 0) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta)).isCanceled()) return;
        var inv = minecraft.player.getInventory();
        inv.selected = Math.floorMod(inv.selected - (int) Math.signum(delta), 9);
    }
}
