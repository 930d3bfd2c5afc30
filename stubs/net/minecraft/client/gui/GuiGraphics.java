// Stand-in for Minecraft's GuiGraphics: paints GUI rectangles, text and textures into an image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    /** Every text drawn, without its formatting codes, in drawing order. */
    public final java.util.List<String> texts = new java.util.ArrayList<>();

    /** Paints into the given window-sized image; GUI coordinates are scaled by the window's GUI scale. */
    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.image = image;
        this.g = image.createGraphics();
        this.g.setComposite(AlphaComposite.SrcOver);
        this.scale = minecraft.getWindow().getGuiScale();
    }



    public PoseStack pose() { return pose; }

    public BufferedImage image() { return image; }

    /** Sets the AWT transform to GUI scale times the current pose (2D part). */
    private Graphics2D applyPose() {
        // Only the 2D part of the pose applies here. Z translation and the depth ordering that the
        // game uses between GUI layers have no effect.
        Matrix4f m = pose.last().pose();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        applyPose().setColor(new Color(color, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    /** Draws text with its top-left at x, y; returns the x after it (plus one when shadowed). */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        texts.add(text.replaceAll("§.", ""));
        return font.draw(applyPose(), text, x, y, color, dropShadow, true) + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** Draws the w x h region at (u, v) of a texture whose size is declared as texW x texH. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        BufferedImage tex = minecraft.getTextureManager().getTexture(texture);
        double sx = tex.getWidth() / (double) texW, sy = tex.getHeight() / (double) texH;
        applyPose().drawImage(tex, x, y, x + w, y + h, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + w) * sx), (int) Math.round((v + h) * sy), null);
    }

    /** Draws a finished position-texture quad mesh with the shader texture of unit 0 (screen-aligned quads). */
    public void drawMesh(MeshData mesh) {
        ResourceLocation texId = RenderSystem.getShaderTexture(0);
        if (mesh.mode() != VertexFormat.Mode.QUADS || !mesh.format().has("UV0") || texId == null)
            throw new IllegalStateException("GUI can only draw textured quads, got " + mesh.mode() + " " + mesh.format());
        BufferedImage tex = minecraft.getTextureManager().getTexture(texId);
        g.setTransform(AffineTransform.getScaleInstance(scale, scale));
        var vs = mesh.vertices();
        for (int i = 0; i < vs.size(); i += 4) {
            float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
            for (int k = i; k < i + 4; k++) {
                MeshData.Vertex p = vs.get(k);
                x0 = Math.min(x0, p.x); y0 = Math.min(y0, p.y); x1 = Math.max(x1, p.x); y1 = Math.max(y1, p.y);
            }
            // The corner at the smallest x and y carries the texture's start, the opposite one its end.
            float u0 = 0, v0 = 0, u1 = 1, v1 = 1;
            for (int k = i; k < i + 4; k++) {
                MeshData.Vertex p = vs.get(k);
                if (p.x == x0 && p.y == y0) { u0 = p.u; v0 = p.v; }
                if (p.x == x1 && p.y == y1) { u1 = p.u; v1 = p.v; }
            }
            int tw = tex.getWidth(), th = tex.getHeight();
            g.drawImage(tex, Math.round(x0), Math.round(y0), Math.round(x1), Math.round(y1),
                    Math.round(u0 * tw), Math.round(v0 * th), Math.round(u1 * tw), Math.round(v1 * th), null);
        }
    }

    /**
     * This disposes the AWT graphics. The game's flush only draws out the batched buffers, and the
     * GuiGraphics stays usable afterwards.
     */
    public void flush() { g.dispose(); }

    public void save(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }
}
