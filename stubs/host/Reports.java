// Stand-in host: what the game shows a player between two looks (chat and action-bar messages,
// sounds that start playing). The launcher's `look` command prints and clears it.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Reports {
    private static final List<String> MESSAGES = new ArrayList<>();
    private static final List<String> SOUNDS = new ArrayList<>();

    private Reports() {}

    public static synchronized void message(String text) { MESSAGES.add(text); }

    public static synchronized void sound(String text) { SOUNDS.add(text); }

    public static synchronized List<String> drainMessages() {
        List<String> out = new ArrayList<>(MESSAGES);
        MESSAGES.clear();
        return out;
    }

    public static synchronized List<String> drainSounds() {
        List<String> out = new ArrayList<>(SOUNDS);
        SOUNDS.clear();
        return out;
    }
}
