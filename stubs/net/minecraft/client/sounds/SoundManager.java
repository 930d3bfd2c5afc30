// Stand-in for Minecraft's SoundManager: starts, ticks and stops sounds, and reports what starts.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * No audio is produced: a started sound is "playing" until it is stopped, stops itself (tickable),
 * or, when not looping, until the next tick (the length of the audio file is not known here).
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final Map<SoundInstance, Integer> delayed = new LinkedHashMap<>();
    private int tickCount;

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound() || playing.contains(sound)) return;
        if (sound.getVolume() <= 0 && !sound.canStartSilent()) return; // skipped: volume is zero
        if (sound.getDelay() > 0) delayed.put(sound, tickCount + sound.getDelay());
        else start(sound);
    }

    private void start(SoundInstance s) {
        playing.add(s);
        String where = s.isRelative() || s.getAttenuation() == SoundInstance.Attenuation.NONE ? "" : String.format(Locale.ROOT,
                " at %.1f %.1f %.1f%s", s.getX(), s.getY(), s.getZ(), distance(s));
        host.Reports.sound(String.format(Locale.ROOT, "%s (%s) volume %.2f pitch %.2f%s%s", s.getLocation(),
                s.getSource().getName(), s.getVolume(), s.getPitch(), s.isLooping() ? " looping" : "", where));
    }

    private static String distance(SoundInstance s) {
        var player = Minecraft.getInstance().player;
        if (player == null) return "";
        double dx = s.getX() - player.getX(), dy = s.getY() - player.getY(), dz = s.getZ() - player.getZ();
        return String.format(Locale.ROOT, ", %.1f blocks away", Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /** One client tick: tickable sounds update, stopped and finished one-shot sounds end, due delayed ones start. */
    public void tick() {
        tickCount++;
        for (SoundInstance s : List.copyOf(playing)) {
            if (s instanceof TickableSoundInstance t) {
                if (s.canPlaySound()) t.tick();
                if (t.isStopped()) playing.remove(s);
            } else if (!s.isLooping()) playing.remove(s);
        }
        delayed.entrySet().removeIf(e -> {
            if (e.getValue() > tickCount) return false;
            start(e.getKey());
            return true;
        });
    }

    public void stop(SoundInstance sound) { playing.remove(sound); delayed.remove(sound); }

    public void stop() { playing.clear(); delayed.clear(); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound) || delayed.containsKey(sound); }

}
