package military;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side kill cam: a short replay that follows the killing shot's recorded trail and looks
 * at the destroyed vehicle. Phase 0 flies along the trail, phase 1 holds on the kill, phase 2
 * fades out; time runs slower around the impact.
 */
@OnlyIn(Dist.CLIENT)
public final class KillCamController {
    /** Replay length in ticks at full speed. */
    private static final float DURATION = 100f;

    private static KillCamPacket current = null;
    private static float time = 0f;

    private KillCamController() {}

    public static void start(KillCamPacket packet) {
        current = packet;
        time = 0f;
    }

    public static void tick() {
        if (current == null) return;
        // Time advances by the slow-motion factor, so the replay takes more than 100 real ticks.
        time += getSlowMotion();
        // Reaching the end clears the packet, and isActive turns false.
        if (time >= DURATION) current = null;
    }

    public static boolean isActive() { return current != null; }

    public static float getProgress() {
        return current == null ? 0f : Math.min(1f, time / DURATION);
    }

    public static int getPhase() {
        float p = getProgress();
        // Phases change at 30 and 83 replay ticks.
        return p < 0.3f ? 0 : p < 0.83f ? 1 : 2;
    }

    public static String getSubtitle() {
        return current == null ? "" : current.killerName;
    }

    /** 1 is real time; the replay slows to 0.3 as the shot arrives and speeds up again at the end. */
    public static float getSlowMotion() {
        if (current == null) return 1f;
        float p = Math.min(1f, time / DURATION);
        if (p < 0.2f) return 1f;
        // A linear ramp from 1 down to 0.3 between 0.2 and 0.3; at 0.25 the factor is 0.65.
        if (p < 0.3f) return 1f - (p - 0.2f) / 0.1f * 0.7f;
        if (p < 0.7f) return 0.3f;
        // Climbs back to 1 between 0.7 and 0.83 and stays at 1 afterwards.
        return Math.min(1f, 0.3f + (p - 0.7f) / 0.13f * 0.7f);
    }

    /**
     * Yaw and pitch from the camera's point on the trail toward the destroyed vehicle; the point
     * moves along the trail during phase 0 and rests on its last point after. Null without a
     * trail.
     */
    public static float[] getAngles() {
        KillCamPacket k = current;
        if (k == null || k.pointCount <= 0) return null;
        // With 5 points and progress 0.15, along is 0.5 × 4 = 2.0, which is point 2 exactly. From
        // progress 0.3 on, along is 4 and i = j = 4, so f is 0.
        float along = Math.min(1f, getProgress() / 0.3f) * (k.pointCount - 1);
        int i = (int) along;
        int j = Math.min(i + 1, k.pointCount - 1);
        float f = along - i;
        double x = k.pointX[i] + (k.pointX[j] - k.pointX[i]) * f;
        double y = k.pointY[i] + (k.pointY[j] - k.pointY[i]) * f;
        double z = k.pointZ[i] + (k.pointZ[j] - k.pointZ[i]) * f;
        double dx = k.camX - x, dy = k.camY - y, dz = k.camZ - z;
        if (dx * dx + dy * dy + dz * dz < 1e-6) {
            // At the vehicle itself: keep looking along the trail's first leg.
            dx = k.pointX[k.pointCount - 1] - k.pointX[0];
            dy = k.pointY[k.pointCount - 1] - k.pointY[0];
            dz = k.pointZ[k.pointCount - 1] - k.pointZ[0];
        }
        // Minecraft yaw 0 looks toward +Z, hence atan2(-dx, dz). Pitch is negated because negative
        // pitch looks up.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        return new float[]{yaw, pitch};
    }
}
