// Stand-in for Minecraft's ListTag: an ordered NBT list of values of one type.
package net.minecraft.nbt;

import java.util.*;

public class ListTag implements Tag {
    private final List<Object> items = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return items.isEmpty() ? 0 : Tag.idOf(items.get(0)); }
    public int size() { return items.size(); }
    public boolean isEmpty() { return items.isEmpty(); }
    /** Adds a value (a Tag, number or string); it must match the type of the values already in the list. */
    public boolean add(Object v) {
        // A mismatched value is refused with false here; Minecraft's add throws.
        if (!items.isEmpty() && Tag.idOf(v) != getElementType()) return false;
        return items.add(v);
    }
    public static ListTag of(Object... vs) { ListTag l = new ListTag(); for (Object v : vs) l.add(v); return l; }
    private Number num(int i) { return i >= 0 && i < items.size() && items.get(i) instanceof Number n ? n : 0; }
    public int getInt(int i) { return num(i).intValue(); }
    public float getFloat(int i) { return num(i).floatValue(); }
    public double getDouble(int i) { return num(i).doubleValue(); }
    public String getString(int i) { return i >= 0 && i < items.size() && items.get(i) instanceof String s ? s : ""; }
    public CompoundTag getCompound(int i) { return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    @Override public ListTag copy() { ListTag l = new ListTag(); items.forEach(v -> l.items.add(Tag.copyValue(v))); return l; }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        items.forEach(v -> j.add(Tag.show(v)));
        return j.toString();
    }
}
