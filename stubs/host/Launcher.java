// Stand-in game's launcher, as a mod loader starts the game: it starts the real Mixin library with
// the mods' mixin configs (host.mixin), makes the transforming game class loader and runs the host
// game (host.Game) inside it, so the game classes are woven before they first run.
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import host.mixin.GameLoader;

public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Throwable {
        Method main = gameClass().getMethod("main", String[].class);
        call(() -> main.invoke(null, (Object) args));
    }

    /**
     * A new game in a fresh game loader (its own statics), for tests: each call of the function runs
     * one command line through the game and returns its output.
     */
    public static Function<String, String> newGame() throws Throwable {
        Class<?> type = gameClass();
        Object game = call(() -> type.getConstructor().newInstance());
        Method run = type.getMethod("run", String.class);
        return command -> {
            try {
                return (String) call(() -> run.invoke(game, command));
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private static Class<?> gameClass() throws Exception {
        GameLoader loader = GameLoader.create();
        Thread.currentThread().setContextClassLoader(loader);
        return Class.forName("host.Game", true, loader);
    }

    private interface Call { Object run() throws Exception; }

    /** Runs a reflective call, rethrowing what the game threw. */
    private static Object call(Call call) throws Throwable {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
