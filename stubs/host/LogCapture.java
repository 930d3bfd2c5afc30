// Stand-in host: collects the log4j lines logged through the root logger (the mod's LOGGER lines)
// so that `look` can show them; it replaces the default console output.
package host;

import java.util.ArrayList;
import java.util.List;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;

public final class LogCapture extends AbstractAppender {
    private static final List<String> LINES = new ArrayList<>();
    private static boolean installed;

    private LogCapture() { super("HostLogCapture", null, null, true, Property.EMPTY_ARRAY); }

    /** Sends every logger's INFO and above to this capture instead of the console. */
    public static synchronized void install() {
        if (installed) return;
        installed = true;
        LogCapture appender = new LogCapture();
        appender.start();
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = ctx.getConfiguration().getRootLogger();
        for (String name : new ArrayList<>(root.getAppenders().keySet())) root.removeAppender(name);
        root.addAppender(appender, Level.INFO, null);
        root.setLevel(Level.INFO);
        ctx.updateLoggers();
    }

    @Override
    public void append(LogEvent event) {
        String name = event.getLoggerName();
        if (name != null && name.startsWith("mixin")) return; // the weaver's own chatter
        String line = event.getLevel() + " [" + simple(name) + "] " + event.getMessage().getFormattedMessage();
        if (event.getThrown() != null) line += " (" + event.getThrown() + ")";
        synchronized (LogCapture.class) { LINES.add(line); }
    }

    private static String simple(String name) {
        return name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
    }

    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }
}
