/*
 * Keeps one shared shake intensity on the client and turns it into small per-axis camera offsets.
 * addShake raises the intensity and restarts the phase seed, and each decay call shrinks it. The
 * three getters sample sine or cosine waves of the current nanosecond clock, shifted by the time
 * of the last addShake. The Y and Z offsets are scaled to 0.7 and 0.3 of X.
 */
package military;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class CameraShake {
    private static float intensity = 0f;
    private static long startTime = 0;

    public static void addShake(float amount) {
        // Capped at 1.5, so two hits of 1.0 give 1.5, not 2.0.
        intensity = Math.min(intensity + amount, 1.5f);
        startTime = System.nanoTime();
    }

    public static void decay() {
        // Keeps 75% per call: from 1.0, the 16th call leaves about 0.01002 and the 17th gives
        // about 0.0075, which snaps to 0.
        intensity *= 0.75f;
        if (intensity < 0.01f) intensity = 0;
    }

    public static float getShakeX() {
        if (intensity <= 0) return 0;
        // t sweeps 0 to 1 once per millisecond, since nanoTime modulo 1,000,000 is the time within
        // the current millisecond.
        float t = (System.nanoTime() % 1000000L) / 1e6f;
        return (float) (Math.sin(t * 47.0 + startTime % 1000L * 0.001f * 13.0) * intensity * 1.2f);
    }

    public static float getShakeY() {
        if (intensity <= 0) return 0;
        float t = (System.nanoTime() % 1000000L) / 1e6f;
        return (float) (Math.cos(t * 53.0 + startTime % 777L * 0.001f * 17.0) * intensity * 1.2f * 0.7f);
    }

    public static float getShakeZ() {
        if (intensity <= 0) return 0;
        float t = (System.nanoTime() % 1000000L) / 1e6f;
        return (float) (Math.sin(t * 31.0 + startTime % 555L * 0.001f * 23.0) * intensity * 1.2f * 0.3f);
    }

    public static boolean isShaking() { return intensity > 0.01f; }
    public static void resetShake() { intensity = 0f; }
}
