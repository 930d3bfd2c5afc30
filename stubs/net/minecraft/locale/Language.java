// Stand-in for Minecraft's Language: en_us translations read from assets/<namespace>/lang/en_us.json on the
// classpath, for every namespace that ids were made with; a missing key shows as itself.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new ConcurrentHashMap<>();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static Language getInstance() { return INSTANCE; }

    /**
     * Each namespace's file is read lazily on the first lookup after that namespace appears; a
     * malformed file throws, where vanilla logs the error and goes on.
     */
    private void loadNew() {
        for (String ns : new ArrayList<>(ResourceLocation.NAMESPACES)) {
            if (!loaded.add(ns)) continue;
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Language.class.getClassLoader();
            try (InputStream in = cl.getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException("Bad language file for namespace " + ns, e);
            }
        }
    }
    public boolean has(String key) { loadNew(); return table.containsKey(key); }
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { loadNew(); return table.getOrDefault(key, fallback); }
}
