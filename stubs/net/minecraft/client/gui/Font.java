// Stand-in for Minecraft's Font: measures and draws text with an AWT font, honouring § codes.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class Font {
    /** Colours of the formatting codes §0 to §f. */
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00,
            0xAAAAAA, 0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    public final int lineHeight = 9;
    private final java.awt.Font plain = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final java.awt.Font bold = plain.deriveFont(java.awt.Font.BOLD);
    private final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /** Width in GUI pixels of the text as drawn, formatting codes excluded. */
    public int width(String text) { return draw(measure, text, 0, 0, 0, false, false); }

    /**
     * Draws (or with paint false only measures) text at x, y (top of the line); returns the x after
     * the text. Colours without alpha bits count as opaque, as in the game.
     */
    public int draw(Graphics2D g, String text, int x, int y, int color, boolean shadow, boolean paint) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int alpha = color >>> 24, rgb = color & 0xFFFFFF;
        boolean isBold = false;
        int cx = x;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            boolean code = i < text.length() - 1 && text.charAt(i) == '§';
            if (i == text.length() || code) {
                cx = drawRun(g, run.toString(), cx, y, alpha, rgb, isBold, shadow, paint);
                run.setLength(0);
                if (code) {
                    char c = Character.toLowerCase(text.charAt(++i));
                    int idx = "0123456789abcdef".indexOf(c);
                    // Only colours, §l and §r take effect here; the game also applies §k, §m, §n
                    // and §o.
                    if (idx >= 0) { rgb = CODE_COLORS[idx]; isBold = false; }
                    else if (c == 'l') isBold = true;
                    else if (c == 'r') { rgb = color & 0xFFFFFF; isBold = false; }
                }
            } else run.append(text.charAt(i));
        }
        return cx;
    }

    private int drawRun(Graphics2D g, String s, int x, int y, int alpha, int rgb, boolean isBold, boolean shadow, boolean paint) {
        if (s.isEmpty()) return x;
        java.awt.Font f = isBold ? bold : plain;
        g.setFont(f);
        int w = g.getFontMetrics().stringWidth(s);
        if (paint) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            int baseline = y + g.getFontMetrics().getAscent();
            if (shadow) {
                // The shadow is the colour at a quarter brightness, one pixel down and right.
                int s4 = (rgb & 0xFCFCFC) >> 2;
                g.setColor(new Color((alpha << 24) | s4, true));
                g.drawString(s, x + 1, baseline + 1);
            }
            g.setColor(new Color((alpha << 24) | rgb, true));
            g.drawString(s, x, baseline);
        }
        return x + w;
    }
}
