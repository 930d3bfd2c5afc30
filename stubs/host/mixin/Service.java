// Stand-in loader part: the Mixin service that a mod loader gives the real Mixin library
// (sponge-mixin): class and bytecode lookups for the game class loader, a class tracker, the global
// property blackboard, and a platform agent that names the side and moves the Mixin phases.
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    static GameLoader loader; // the newest game loader
    private static IConsumer<Phase> phases;
    private IMixinTransformer transformer;

    static Service get() { return (Service) MixinService.getService(); }

    /** The library's transformer, made once by the factory that it offered at bootstrap. */
    synchronized IMixinTransformer transformer() {
        if (transformer == null) transformer = getInternal(IMixinTransformerFactory.class).createTransformer();
        return transformer;
    }

    /** Moves the library through INIT to DEFAULT, as a loader does once the mods' configs are added. */
    static void toDefaultPhase() {
        IConsumer<Phase> to = phases; // reaching DEFAULT unwires the agent
        to.accept(Phase.INIT);
        to.accept(Phase.DEFAULT);
    }

    @Override public String getName() { return "host"; }
    @Override public boolean isValid() { return true; }
    @Override public Collection<String> getPlatformAgents() { return List.of(Agent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public InputStream getResourceAsStream(String name) { return parent().getResourceAsStream(name); }

    /** The library's warnings and errors go to standard error; standard output is the game's. */
    @Override protected ILogger createLogger(String name) {
        return new LoggerAdapterConsole(name) {
            @Override public void log(Level level, String message, Object... params) {
                if (level.compareTo(Level.WARN) <= 0) super.log(level, message, params);
            }
            @Override public void log(Level level, String message, Throwable t) {
                if (level.compareTo(Level.WARN) <= 0) super.log(level, message, t);
            }
        };
    }

    static ClassLoader parent() { return Service.class.getClassLoader(); }

    // IClassProvider: game classes resolve through the game loader, which leaves the rest to its parent.
    @Override @Deprecated public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, loader != null ? loader : parent());
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, parent());
    }

    // IClassBytecodeProvider: the class file as the class path holds it (no other transformers run here).
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException {
        return getClassNode(name, transform, 0);
    }
    /**
     * The transform flag is ignored; ModLauncher's Mixin service runs the launcher's other
     * transformers over the class when it is set.
     */
    @Override public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, IOException {
        byte[] bytes = GameLoader.read(name);
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, flags);
        return node;
    }

    // IClassTracker
    @Override public void registerInvalidClass(String name) { GameLoader.INVALID.add(name.replace('/', '.')); }
    @Override public boolean isClassLoaded(String name) { return loader != null && loader.isLoaded(name.replace('/', '.')); }
    @Override public String getClassRestrictions(String name) { return ""; }

    /** The platform agent: the stand-in runs one process with a client, so client mixins apply. */
    @SuppressWarnings("deprecation") // the library hands out its phase switch only through wire()
    public static class Agent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() {}
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
        @Override public void wire(Phase phase, IConsumer<Phase> consumer) { phases = consumer; }
        @Override public void unwire() { phases = null; }
    }

    /** The global property blackboard in which the library keeps its state. */
    public static class Properties implements IGlobalPropertyService {
        private final Map<String, Object> map = Collections.synchronizedMap(new HashMap<>());
        record Key(String name) implements IPropertyKey {}
        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { map.put(((Key) key).name(), value); }
        @Override public <T> T getProperty(IPropertyKey key, T def) { T v = getProperty(key); return v != null ? v : def; }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = getProperty(key); return v != null ? v.toString() : def; }
    }
}
