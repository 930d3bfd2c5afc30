// Stand-in for Minecraft's Window: the framebuffer size and the GUI scale derived from it.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width, height, guiScale;

    public Window(int width, int height, int guiScale) { setSize(width, height, guiScale); }

    /** Resizes the window; the GUI scale is clamped so the scaled GUI stays at least 1x1. */
    public void setSize(int width, int height, int guiScale) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.guiScale = Math.max(1, Math.min(guiScale, Math.min(this.width, this.height)));
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { int w = width / guiScale; return width % guiScale != 0 ? w + 1 : w; }
    public int getGuiScaledHeight() { int h = height / guiScale; return height % guiScale != 0 ? h + 1 : h; }
}
