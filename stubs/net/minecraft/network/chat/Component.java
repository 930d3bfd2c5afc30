// Stand-in for Minecraft's Component: chat/GUI text, literal or translatable.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translation keys resolved through the current Language. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
