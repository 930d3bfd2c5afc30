// Stand-in loader part: the game's transforming class loader. It defines the game classes (the
// stand-in Minecraft, NeoForge and GeckoLib, the host and the mod) itself from the class path,
// handing each class's bytes to the real Mixin transformer first; Java, the Mixin library and the
// real libraries come from the parent loader.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameLoader extends ClassLoader {
    static { registerAsParallelCapable(); }
    /** Classes the library marked invalid (a mixin class loaded as a game class, for one). */
    static final Set<String> INVALID = ConcurrentHashMap.newKeySet();
    private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.", "org.apache.", "io.netty.", "com.google.", "org.joml.",
            "net.neoforged.bus.", "net.jodah.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "host.mixin.");
    private static final Pattern CONFIG = Pattern.compile("\\s*config\\s*=\\s*\"([^\"]+)\".*");
    private static boolean started;
    private final IMixinTransformer transformer;

    private GameLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
    }

    /**
     * Starts Mixin once (bootstrap, every mod's mixin configs from META-INF/neoforge.mods.toml, phases
     * up to DEFAULT) and returns a new game loader over the class path of this one.
     */
    public static synchronized GameLoader create() throws IOException {
        if (!started) {
            MixinBootstrap.init();
            for (String config : mixinConfigs()) Mixins.addConfiguration(config);
            Service.toDefaultPhase();
            started = true;
        }
        GameLoader loader = new GameLoader(Service.parent(), Service.get().transformer());
        Service.loader = loader;
        return loader;
    }

    /** The config="..." entries of the [[mixins]] tables of each mods.toml on the class path. */
    static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        Enumeration<URL> tomls = Service.parent().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            String table = "";
            try (InputStream in = tomls.nextElement().openStream()) {
                for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                    if (line.trim().startsWith("[")) table = line.trim();
                    Matcher m = CONFIG.matcher(line);
                    if (table.equals("[[mixins]]") && m.matches()) configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    /** The class file of a class as the class path holds it, or null. */
    static byte[] read(String name) throws IOException {
        try (InputStream in = Service.parent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    boolean isLoaded(String name) { return findLoadedClass(name) != null; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (INVALID.contains(name)) throw new ClassNotFoundException(name + " (invalid for Mixin)");
        byte[] bytes;
        try {
            bytes = read(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // A null class file may still be a class the library generates; anything else is the parent's.
        bytes = transformer.transformClassBytes(name, name, bytes);
        if (bytes == null) return getParent().loadClass(name);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
