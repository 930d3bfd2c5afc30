// Stand-in host: reads back the text that CompoundTag.toString() writes (the save file of `save`/`load`):
// {key:value,...} compounds, [a,b] lists, [1, 2] or [I;1,2] int arrays, "quoted" strings, and numbers with
// the NBT suffixes b s f d (none = int): the kinds of values CompoundTag holds.
package host;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

final class SavedTags {
    private final String s;
    private int i;

    private SavedTags(String s) { this.s = s; }

    static CompoundTag parse(String text) {
        SavedTags p = new SavedTags(text.trim());
        CompoundTag t = p.compound();
        if (p.i != p.s.length()) throw p.fail("trailing text");
        return t;
    }

    private IllegalArgumentException fail(String why) {
        return new IllegalArgumentException("bad save data at " + i + ": " + why);
    }

    private void expect(char c) {
        if (i >= s.length() || s.charAt(i) != c) throw fail("expected '" + c + "'");
        i++;
    }

    private CompoundTag compound() {
        CompoundTag t = new CompoundTag();
        expect('{');
        while (s.charAt(i) != '}') {
            int colon = s.indexOf(':', i);
            if (colon < 0) throw fail("key without value");
            // The key is taken raw up to the first colon, quotes included; Minecraft's TagParser
            // unquotes a quoted key.
            String key = s.substring(i, colon);
            i = colon + 1;
            Object v = value();
            if (v instanceof CompoundTag || v instanceof ListTag) t.put(key, (net.minecraft.nbt.Tag) v);
            else if (v instanceof Byte b) t.putBoolean(key, b != 0); // bytes are only written as booleans
            else if (v instanceof Short h) t.putShort(key, h);
            else if (v instanceof Integer n) t.putInt(key, n);
            else if (v instanceof Float f) t.putFloat(key, f);
            else if (v instanceof Double d) t.putDouble(key, d);
            else if (v instanceof int[] a && a.length == 4) // int arrays are only written as UUIDs
                t.putUUID(key, new java.util.UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL));
            else if (v instanceof int[]) throw fail("int array that is not a UUID");
            else t.putString(key, (String) v);
            if (s.charAt(i) == ',') i++;
        }
        i++;
        return t;
    }

    private Object value() {
        char c = s.charAt(i);
        if (c == '{') return compound();
        if (c == '"') return string();
        if (c == '[') {
            int close = s.indexOf(']', i);
            // Only [I; arrays are read; a [B; or [L; array, which Minecraft's TagParser accepts,
            // fails here with a NumberFormatException.
            boolean ints = s.startsWith("[I;", i) || close > 0 && !s.substring(i, close).isEmpty() && s.substring(i + 1, close).contains(", ");
            if (ints) return intArray(close);
            ListTag l = new ListTag();
            i++;
            while (s.charAt(i) != ']') {
                l.add(value());
                if (s.charAt(i) == ',') i++;
            }
            i++;
            return l;
        }
        int start = i;
        while (i < s.length() && ",}]".indexOf(s.charAt(i)) < 0) i++;
        String n = s.substring(start, i);
        char suffix = n.charAt(n.length() - 1);
        String body = n.substring(0, n.length() - 1);
        return switch (suffix) {
            case 'b' -> Byte.parseByte(body);
            case 's' -> Short.parseShort(body);
            case 'f' -> Float.parseFloat(body);
            case 'd' -> Double.parseDouble(body);
            // A long with the L suffix falls here and Integer.parseInt throws; Minecraft's
            // TagParser reads it as a long.
            default -> Integer.parseInt(n);
        };
    }

    private int[] intArray(int close) {
        String body = s.substring(s.startsWith("[I;", i) ? i + 3 : i + 1, close).trim();
        i = close + 1;
        if (body.isEmpty()) return new int[0];
        String[] parts = body.split(",\\s*");
        int[] a = new int[parts.length];
        for (int k = 0; k < parts.length; k++) a[k] = Integer.parseInt(parts[k].trim());
        return a;
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        while (s.charAt(i) != '"') {
            char c = s.charAt(i++);
            b.append(c == '\\' ? s.charAt(i++) : c);
        }
        i++;
        return b.toString();
    }
}
