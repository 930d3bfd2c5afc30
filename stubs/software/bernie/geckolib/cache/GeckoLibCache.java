// Stand-in for GeckoLib's GeckoLibCache: loads geo models and animation files from the classpath.
package software.bernie.geckolib.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Files are read on first request and cached from then on here; GeckoLib's cache instead fills its
 * maps during resource reload.
 */
public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Animation>> ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {}

    /** Bones by name (in file order) and the top-level bones. */
    public record BakedGeoModel(List<GeoBone> topLevelBones, Map<String, GeoBone> bones, int textureWidth, int textureHeight) {}

    /** One animation: per bone, per channel (rotation, position, scale), keyframe time to value. */
    public record Animation(String name, boolean loop, double length, Map<String, Map<String, TreeMap<Double, float[]>>> bones) {
        /** Poses the bones at the given seconds since the animation started. */
        public void apply(Map<String, GeoBone> modelBones, double seconds) {
            double t = length <= 0 ? 0 : loop ? seconds % length : Math.min(seconds, length);
            bones.forEach((boneName, channels) -> {
                GeoBone b = modelBones.get(boneName);
                if (b == null) return; // the game ignores keyframes of bones the model lacks
                channels.forEach((channel, frames) -> {
                    float[] v = sample(frames, t);
                    switch (channel) {
                        case "rotation" -> {
                            b.setRotX(b.getRotX() + (float) Math.toRadians(v[0]));
                            b.setRotY(b.getRotY() + (float) Math.toRadians(v[1]));
                            b.setRotZ(b.getRotZ() + (float) Math.toRadians(v[2]));
                        }
                        case "position" -> { b.setPosX(v[0]); b.setPosY(v[1]); b.setPosZ(v[2]); }
                        case "scale" -> { b.setScaleX(v[0]); b.setScaleY(v[1]); b.setScaleZ(v[2]); }
                        default -> {}
                    }
                });
            });
        }

        /**
         * Keyframes are always blended linearly here; GeckoLib also honours easing and catmull-rom
         * lerp modes.
         */
        private static float[] sample(TreeMap<Double, float[]> frames, double t) {
            var lo = frames.floorEntry(t);
            var hi = frames.ceilingEntry(t);
            if (lo == null) return hi.getValue();
            if (hi == null || hi.getKey().equals(lo.getKey())) return lo.getValue();
            float f = (float) ((t - lo.getKey()) / (hi.getKey() - lo.getKey()));
            float[] a = lo.getValue(), b = hi.getValue(), out = new float[3];
            for (int i = 0; i < 3; i++) out[i] = a[i] + (b[i] - a[i]) * f;
            return out;
        }
    }

    private static JsonObject read(ResourceLocation id, String kind) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = TextureManager.open(path)) {
            if (in == null) throw new IllegalStateException("Missing " + kind + " file " + id + " (" + path + ")");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            if (e instanceof IllegalStateException ise && ise.getMessage().startsWith("Missing")) throw ise;
            throw new IllegalStateException("Unreadable " + kind + " file " + id + ": " + e.getMessage(), e);
        }
    }

    private static float[] vec(JsonElement e, float dflt) {
        float[] out = {dflt, dflt, dflt};
        if (e == null) return out;
        if (e.isJsonObject()) e = e.getAsJsonObject().has("post") ? e.getAsJsonObject().get("post") : e.getAsJsonObject().get("vector");
        // A Molang string here fails getAsFloat, while GeckoLib evaluates it as an expression.
        if (e.isJsonPrimitive()) { float f = e.getAsFloat(); return new float[] {f, f, f}; }
        JsonArray a = e.getAsJsonArray();
        for (int i = 0; i < Math.min(3, a.size()); i++) out[i] = a.get(i).getAsFloat();
        return out;
    }

    public static synchronized BakedGeoModel getBakedModel(ResourceLocation id) {
        BakedGeoModel cached = MODELS.get(id);
        if (cached != null) return cached;
        JsonObject file = read(id, "geo");
        try {
            return bake(id, file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject());
        } catch (RuntimeException e) {
            throw new IllegalStateException("Bad geo file " + id + ": " + e.getMessage(), e);
        }
    }

    private static BakedGeoModel bake(ResourceLocation id, JsonObject geo) {
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        List<GeoBone> top = new ArrayList<>();
        JsonArray list = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
        // Parents may come after their children in the file, so bones are made as their parent appears.
        List<JsonObject> pending = new ArrayList<>();
        list.forEach(e -> pending.add(e.getAsJsonObject()));
        while (!pending.isEmpty()) {
            int before = pending.size();
            for (var it = pending.iterator(); it.hasNext(); ) {
                JsonObject b = it.next();
                String name = b.get("name").getAsString();
                String parentName = b.has("parent") ? b.get("parent").getAsString() : null;
                if (parentName != null && !bones.containsKey(parentName)) continue;
                if (bones.containsKey(name)) throw new IllegalStateException("Duplicate bone '" + name + "' in " + id);
                float[] p = vec(b.get("pivot"), 0), r = vec(b.get("rotation"), 0);
                GeoBone parent = parentName == null ? null : bones.get(parentName);
                GeoBone bone = new GeoBone(parent, name, p[0], p[1], p[2],
                        (float) Math.toRadians(r[0]), (float) Math.toRadians(r[1]), (float) Math.toRadians(r[2]));
                if (b.has("cubes")) for (JsonElement ce : b.getAsJsonArray("cubes")) {
                    JsonObject c = ce.getAsJsonObject();
                    float[] o = vec(c.get("origin"), 0), s = vec(c.get("size"), 0);
                    float[] uv = c.has("uv") && c.get("uv").isJsonArray() ? vec(c.get("uv"), 0) : new float[3];
                    float inflate = c.has("inflate") ? c.get("inflate").getAsFloat() : 0;
                    bone.getCubes().add(new GeoBone.GeoCube(o[0], o[1], o[2], s[0], s[1], s[2], inflate, uv[0], uv[1]));
                }
                bones.put(name, bone);
                if (parent == null) top.add(bone); else parent.getChildBones().add(bone);
                it.remove();
            }
            if (pending.size() == before)
                throw new IllegalStateException("Bones with a missing parent in " + id + ": " + pending.get(0).get("name"));
        }
        JsonObject d = geo.has("description") ? geo.getAsJsonObject("description") : new JsonObject();
        BakedGeoModel model = new BakedGeoModel(top, bones, d.has("texture_width") ? d.get("texture_width").getAsInt() : 64,
                d.has("texture_height") ? d.get("texture_height").getAsInt() : 64);
        MODELS.put(id, model);
        return model;
    }

    public static synchronized Map<String, Animation> getAnimations(ResourceLocation id) {
        Map<String, Animation> cached = ANIMATIONS.get(id);
        if (cached != null) return cached;
        Map<String, Animation> out = new LinkedHashMap<>();
        JsonObject file = read(id, "animation");
        try {
            for (var e : file.getAsJsonObject("animations").entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                boolean loop = a.has("loop") && a.get("loop").isJsonPrimitive() && a.get("loop").getAsJsonPrimitive().isBoolean()
                        && a.get("loop").getAsBoolean();
                double length = 0;
                Map<String, Map<String, TreeMap<Double, float[]>>> bones = new LinkedHashMap<>();
                if (a.has("bones")) for (var be : a.getAsJsonObject("bones").entrySet()) {
                    Map<String, TreeMap<Double, float[]>> channels = new LinkedHashMap<>();
                    for (var ch : be.getValue().getAsJsonObject().entrySet()) {
                        TreeMap<Double, float[]> frames = new TreeMap<>();
                        float dflt = ch.getKey().equals("scale") ? 1 : 0;
                        if (ch.getValue().isJsonObject() && !ch.getValue().getAsJsonObject().has("vector"))
                            for (var kf : ch.getValue().getAsJsonObject().entrySet()) frames.put(Double.parseDouble(kf.getKey()), vec(kf.getValue(), dflt));
                        else frames.put(0.0, vec(ch.getValue(), dflt));
                        length = Math.max(length, frames.lastKey());
                        channels.put(ch.getKey(), frames);
                    }
                    bones.put(be.getKey(), channels);
                }
                if (a.has("animation_length")) length = a.get("animation_length").getAsDouble();
                out.put(e.getKey(), new Animation(e.getKey(), loop, length, bones));
            }
        } catch (RuntimeException e) {
            throw new IllegalStateException("Bad animation file " + id + ": " + e, e);
        }
        ANIMATIONS.put(id, out);
        return out;
    }
}
