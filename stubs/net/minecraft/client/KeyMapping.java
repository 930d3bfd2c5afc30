// Stand-in for Minecraft's KeyMapping: a named action bound to a key, held state and queued presses.
package net.minecraft.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private final String name, category;
    private boolean isDown;
    private int clickCount;

    /**
     * The default key is ignored here; Minecraft's KeyMapping keeps it as the mapping's default
     * and bound key.
     */
    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.category = category;
        ALL.put(name, this);
    }

    public String getName() { return name; }
    public String getCategory() { return category; }

    public boolean isDown() { return isDown; }


    /** The key goes down: held, and one more press queued for consumeClick. */
    public void press() { isDown = true; clickCount++; }

    public void release() { isDown = false; }

    /** Takes one queued press, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Releases every key and drops queued presses (as when the game loses focus). */
    public static void releaseAll() { ALL.values().forEach(k -> { k.isDown = false; k.clickCount = 0; }); }

    @Override public String toString() { return name + (isDown ? " (down)" : ""); }
}
