// Stand-in for Minecraft's Tag: an NBT value, with the vanilla type ids. Here numbers and strings are
// stored in CompoundTag/ListTag as plain Java values; only compounds and lists are Tag objects.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
        TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    byte getId();
    Tag copy();

    /** Type id of a stored value. */
    static int idOf(Object v) {
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Short) return TAG_SHORT;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        if (v instanceof byte[]) return TAG_BYTE_ARRAY;
        if (v instanceof String) return TAG_STRING;
        if (v instanceof int[]) return TAG_INT_ARRAY;
        return v instanceof Tag t ? t.getId() : 0;
    }
    static Object copyValue(Object v) {
        if (v instanceof Tag t) return t.copy();
        if (v instanceof int[] a) return a.clone();
        if (v instanceof byte[] a) return a.clone();
        return v;
    }
    static String showKey(String k) { return k.matches("[A-Za-z0-9._+-]+") ? k : show(k); }
    static String show(Object v) {
        // Always quotes with double quotes and escapes them, whereas vanilla picks the quote
        // opposite to the first quote character in the text.
        if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (v instanceof int[] a) return "[I;" + java.util.Arrays.stream(a).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")) + "]";
        if (v instanceof byte[] a) { StringBuilder sb = new StringBuilder("[B;"); for (int i = 0; i < a.length; i++) sb.append(i > 0 ? "," : "").append(a[i]).append('b'); return sb.append(']').toString(); }
        String suffix = v instanceof Byte ? "b" : v instanceof Short ? "s" : v instanceof Long ? "L" : v instanceof Float ? "f" : v instanceof Double ? "d" : "";
        return v + suffix;
    }
}
