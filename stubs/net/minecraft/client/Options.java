// Stand-in for Minecraft's Options: the key mappings and the mouse sensitivity.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Arrays;

/**
 * Holds just eight key mappings and the mouse sensitivity, unlike Minecraft's Options, which holds
 * every game option.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    /** All known mappings; RegisterKeyMappingsEvent appends the mods' ones. */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift};
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5, v -> v >= 0 && v <= 1);

    public OptionInstance<Double> sensitivity() { return sensitivity; }

    public void addKeyMapping(KeyMapping key) {
        if (!Arrays.asList(keyMappings).contains(key)) {
            keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
            keyMappings[keyMappings.length - 1] = key;
        }
    }

    /**
     * A registered mapping by full name ("key.forward", "key.renlalix.hover") or by its last part
     * ("forward", "sneak", "hover"); null if none.
     */
    public KeyMapping findKey(String name) {
        // findKey is absent from Minecraft's Options; its second pass matches the part after the
        // last dot.
        for (KeyMapping k : keyMappings) if (k.getName().equals(name)) return k;
        for (KeyMapping k : keyMappings) if (k.getName().substring(k.getName().lastIndexOf('.') + 1).equals(name)) return k;
        return null;
    }
}
