// Stand-in for Minecraft's Minecraft class: the client singleton (player, level, options, screen,
// sounds) and the frame it renders when the launcher asks for one.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Unlike the game's client, which is built once at startup and draws frames continuously on its
 * render thread, this class is created lazily by getInstance and draws a frame only when
 * renderFrame is called, into an image, from a fixed third-person camera.
 */
public class Minecraft {
    private static Minecraft instance;
    /** Field of view (degrees, vertical) and the far plane of the frame camera. */
    private static final float FOV = 70f, FAR = 512f, THIRD_PERSON_DISTANCE = 4f;
    /**
     * Only these six vanilla HUD layers are considered; the game's GUI also has health, food, chat
     * and many other layers that events can cancel.
     */
    private static final List<ResourceLocation> LAYERS = List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.HOTBAR,
            VanillaGuiLayers.JUMP_METER, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.SELECTED_ITEM_NAME);

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window(854, 480, 2);
    public final MouseHandler mouseHandler;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private final PlayerRenderer playerRenderer;

    private Minecraft() {
        mouseHandler = new MouseHandler(this);
        playerRenderer = new PlayerRenderer(new EntityRendererProvider.Context(font));
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }

    /** Queues work for the client thread; it runs at the end of the client tick or before the next frame. */
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Tasks from execute run only here; the game's execute instead runs a task at once when it is
     * called on the client thread outside another task.
     */
    public void runAllTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** The end of a client tick: queued tasks run, then sounds tick. */
    public void clientTickEnd() {
        runAllTasks();
        soundManager.tick();
    }

    /** Shows a screen (null closes it): the old one is told it was removed, the new one is laid out. */
    public void setScreen(Screen newScreen) {
        // The game's setScreen also swaps a null screen for the title screen when there is no
        // level, or for the death screen when the player is dead, and fires NeoForge's screen
        // opening and closing events; this stub does neither.
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Leaving the world: no player, level or screen, sounds stopped. */
    public void clearLevel() {
        setScreen(null);
        soundManager.stop();
        player = null;
        level = null;
    }

    /** What a frame drew. */
    public record Frame(BufferedImage image, Map<String, Integer> vertices, List<String> entities, List<String> layers,
                        List<String> texts, List<String> problems, String camera) {
        public void save(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }

        public String describe() {
            StringBuilder sb = new StringBuilder();
            sb.append("frame ").append(image.getWidth()).append('x').append(image.getHeight()).append('\n');
            entities.forEach(e -> sb.append("  entity ").append(e).append('\n'));
            vertices.forEach((t, n) -> sb.append("  vertices ").append(t).append(": ").append(n).append('\n'));
            sb.append("  gui layers: ").append(String.join(", ", layers)).append('\n');
            if (camera != null) sb.append("  camera: ").append(camera).append('\n');
            texts.forEach(t -> sb.append("  text: ").append(t).append('\n'));
            problems.forEach(p -> sb.append("  PROBLEM ").append(p).append('\n'));
            return sb.toString();
        }
    }

    /**
     * Renders one frame: the mouse turn, the camera angles event, each client entity through its
     * registered renderer (camera in third person, 4 blocks behind the eyes, so the local player is
     * drawn too), then the GUI layers, RenderGuiEvent.Post and the open screen into the image.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Frame renderFrame(float partialTick) {
        runAllTasks();
        mouseHandler.turnPlayer();
        List<String> entities = new ArrayList<>(), layers = new ArrayList<>(), problems = new ArrayList<>();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics gui = new GuiGraphics(this, image);
        Matrix4f viewProj = null;
        String camera = null;
        if (player != null && level != null) {
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                    partialTick, player.getViewYRot(partialTick), player.getViewXRot(partialTick), 0f));
            float yaw = angles.getYaw(), pitch = angles.getPitch(), roll = angles.getRoll();
            camera = String.format(java.util.Locale.ROOT, "yaw %.2f pitch %.2f roll %.2f", yaw, pitch, roll);
            Vec3 eye = player.getEyePosition(partialTick);
            double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
            Vec3 look = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
            double dist = THIRD_PERSON_DISTANCE;
            // The camera pulls in rather than go below the ground (y = 64).
            if (look.y > 0 && eye.y - look.y * dist < 64.1) dist = Math.max(0, (eye.y - 64.1) / look.y);
            Vec3 cam = eye.subtract(look.scale(dist));
            Matrix4f view = new Matrix4f().rotateZ((float) Math.toRadians(roll)).rotateX((float) Math.toRadians(pitch))
                    .rotateY((float) Math.toRadians(yaw + 180f));
            Matrix4f proj = new Matrix4f().perspective((float) Math.toRadians(FOV), window.getWidth() / (float) window.getHeight(), 0.05f, FAR);
            viewProj = new Matrix4f(proj).mul(view);
            Frustum frustum = new Frustum(view, proj);
            frustum.prepare(cam.x, cam.y, cam.z);
            if (renderers == null) renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(font));
            drawBackdrop(gui, viewProj, pitch, roll);
            for (Entity e : level.entitiesForRendering()) {
                EntityRenderer r = renderers.get(e.getType());
                ResourceLocation key = EntityType.getKey(e.getType());
                String what = e.getId() + " " + (key != null ? key : e.getType());
                if (e instanceof Player p) {
                    if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p)).isCanceled()) { entities.add(what + ": cancelled by RenderPlayerEvent.Pre"); continue; }
                    if (r == null) r = playerRenderer;
                }
                if (r == null) { problems.add(what + ": no renderer registered"); continue; }
                if (!r.shouldRender(e, frustum, cam.x, cam.y, cam.z)) { entities.add(what + ": culled"); continue; }
                PoseStack ps = new PoseStack();
                Vec3 at = e.getPosition(partialTick);
                ps.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
                int before = buffers.total();
                try {
                    // Every entity gets full packed light 0xF000F0 here, not the light at its
                    // position as in the game.
                    r.render(e, Mth.lerp(partialTick, e.yRotO, e.getYRot()), partialTick, ps, buffers, 0xF000F0);
                    if (ps.depth() != 1) problems.add(what + ": " + (ps.depth() - 1) + " pushPose without popPose");
                } catch (RuntimeException ex) {
                    problems.add(what + ": " + r.getClass().getSimpleName() + " failed: " + ex);
                }
                entities.add(what + ": " + (buffers.total() - before) + " vertices by " + r.getClass().getSimpleName());
                outline(gui, viewProj, e.getBoundingBox().move(at.x - e.getX() - cam.x, at.y - e.getY() - cam.y, at.z - e.getZ() - cam.z));
            }
            problems.addAll(buffers.endBatch());
        }
        RenderSystem.setTarget(gui::drawMesh);
        try {
            if (player != null && level != null) {
                for (ResourceLocation layer : LAYERS) {
                    // Only RenderGuiLayerEvent.Pre is posted; NeoForge also posts
                    // RenderGuiLayerEvent.Post after each layer it draws.
                    if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled()) layers.add(layer.getPath() + " (cancelled)");
                    else if (drawLayer(gui, layer)) layers.add(layer.getPath());
                }
                try {
                    // RenderGuiEvent.Pre is never posted here, while NeoForge posts it before the
                    // GUI layers.
                    NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
                } catch (RuntimeException ex) {
                    problems.add("RenderGuiEvent.Post handler failed: " + ex);
                }
            }
            if (screen != null) {
                int s = window.getGuiScale();
                try {
                    screen.render(gui, (int) (mouseHandler.xpos() / s), (int) (mouseHandler.ypos() / s), partialTick);
                } catch (RuntimeException ex) {
                    problems.add(screen.getClass().getSimpleName() + ".render failed: " + ex);
                }
            }
        } finally {
            RenderSystem.setTarget(null);
            gui.flush();
        }
        return new Frame(image, buffers.vertexCounts(), entities, layers, gui.texts, problems, camera);
    }

    /** Sky above the horizon, grass below it, in window pixels. */
    private void drawBackdrop(GuiGraphics gui, Matrix4f viewProj, float pitch, float roll) {
        BufferedImage img = gui.image();
        var g = img.createGraphics();
        g.setColor(new java.awt.Color(0x78A7FF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        // The horizon is where directions with y = 0 land on the screen.
        double focal = img.getHeight() / 2.0 / Math.tan(Math.toRadians(FOV / 2));
        double horizon = img.getHeight() / 2.0 - Math.tan(Math.toRadians(pitch)) * focal;
        g.rotate(-Math.toRadians(roll), img.getWidth() / 2.0, img.getHeight() / 2.0);
        g.setColor(new java.awt.Color(0x5B8731));
        if (Math.abs(pitch) < 89.9f) g.fillRect(-img.getWidth(), (int) horizon, img.getWidth() * 3, img.getHeight() * 3);
        else if (pitch > 0) g.fillRect(-img.getWidth(), -img.getHeight(), img.getWidth() * 3, img.getHeight() * 3);
        g.dispose();
    }

    /** Draws the screen-space bounds of a camera-relative box that lies in front of the camera. */
    private void outline(GuiGraphics gui, Matrix4f viewProj, AABB box) {
        BufferedImage img = gui.image();
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            Vector4f p = viewProj.transform(new Vector4f((float) ((i & 1) == 0 ? box.minX : box.maxX),
                    (float) ((i & 2) == 0 ? box.minY : box.maxY), (float) ((i & 4) == 0 ? box.minZ : box.maxZ), 1f));
            if (p.w <= 0.05f) return;
            double sx = (p.x / p.w + 1) / 2 * img.getWidth(), sy = (1 - p.y / p.w) / 2 * img.getHeight();
            x0 = Math.min(x0, sx); y0 = Math.min(y0, sy); x1 = Math.max(x1, sx); y1 = Math.max(y1, sy);
        }
        var g = img.createGraphics();
        g.setColor(new java.awt.Color(0x303030));
        g.drawRect((int) x0, (int) y0, (int) (x1 - x0), (int) (y1 - y0));
        g.dispose();
    }

    /** Draws one vanilla HUD layer; returns whether it drew anything. */
    private boolean drawLayer(GuiGraphics g, ResourceLocation layer) {
        int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
        switch (layer.getPath()) {
            case "crosshair" -> {
                g.fill(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
                g.fill(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
            }
            case "hotbar" -> {
                int x = w / 2 - 91, sel = player.getInventory().selected;
                g.fill(x, h - 22, x + 182, h, 0xA0000000);
                for (int i = 1; i < 9; i++) g.fill(x + i * 20, h - 21, x + i * 20 + 1, h - 1, 0xFF555555);
                g.fill(x - 1 + sel * 20, h - 23, x + 23 + sel * 20, h - 22, 0xFFFFFFFF);
                g.fill(x - 1 + sel * 20, h - 1, x + 23 + sel * 20, h, 0xFFFFFFFF);
                g.fill(x - 1 + sel * 20, h - 23, x + sel * 20, h, 0xFFFFFFFF);
                g.fill(x + 22 + sel * 20, h - 23, x + 23 + sel * 20, h, 0xFFFFFFFF);
            }
            case "experience_bar" -> g.fill(w / 2 - 91, h - 29, w / 2 + 91, h - 24, 0xFF202020);
            case "selected_item_name" -> {
                var stack = player.getMainHandItem();
                if (stack.isEmpty()) return false;
                String name = stack.getHoverName().getString();
                g.drawString(font, name, (w - font.width(name)) / 2, h - 59, 0xFFFFFFFF);
            }
            // The jump meter and experience level are never drawn, whatever the player's state.
            default -> { return false; } // no jumping mount, no experience level in this world
        }
        return true;
    }
}
