// Stand-in for Minecraft's InputConstants: the GLFW key codes that key mappings are bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32, KEY_A = 65, KEY_B = 66, KEY_C = 67, KEY_D = 68, KEY_F = 70,
            KEY_G = 71, KEY_S = 83, KEY_V = 86, KEY_W = 87, KEY_Y = 89, KEY_LSHIFT = 340, KEY_LALT = 342,
            MOUSE_BUTTON_LEFT = 0, MOUSE_BUTTON_RIGHT = 1;

    private InputConstants() {}
}
