// Stand-in for Minecraft's TextureManager: loads PNG textures from assets/<namespace>/<path> on the classpath.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import org.apache.logging.log4j.LogManager;

public class TextureManager {
    private final Map<ResourceLocation, BufferedImage> loaded = new HashMap<>();
    private BufferedImage missing;

    /** The texture, or (logged as an error, as the game does) the magenta-black missing texture. */
    public BufferedImage getTexture(ResourceLocation id) {
        try {
            return require(id);
        } catch (IllegalStateException e) {
            LogManager.getLogger().error(e.getMessage());
            if (missing == null) {
                missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
                for (int i = 0; i < 256; i++) missing.setRGB(i % 16, i / 16, ((i % 16 < 8) == (i / 16 < 8)) ? 0xFFF800F8 : 0xFF000000);
            }
            return missing;
        }
    }

    /** The texture; a missing or unreadable file is an error. */
    public BufferedImage require(ResourceLocation id) {
        BufferedImage img = loaded.get(id);
        if (img != null) return img;
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = open(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + id + " (" + path + ")");
            img = ImageIO.read(in);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable texture " + id + ": " + e.getMessage(), e);
        }
        if (img == null) throw new IllegalStateException("Texture " + id + " is not a PNG image");
        loaded.put(id, img);
        return img;
    }

    /** Opens a classpath resource through the loader that loaded the game. */
    public static InputStream open(String path) {
        ClassLoader cl = TextureManager.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(path);
        if (in == null && Thread.currentThread().getContextClassLoader() != null)
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        return in;
    }
}
