// Stand-in for Minecraft's NonNullList: a fixed-size list whose empty slots hold a default value instead of null.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;
    private final E defaultValue;

    private NonNullList(int size, E def) { items = new Object[size]; Arrays.fill(items, def); defaultValue = def; }
    public static <E> NonNullList<E> withSize(int size, E def) { return new NonNullList<>(size, Objects.requireNonNull(def)); }
    @SuppressWarnings("unchecked") @Override public E get(int i) { return (E) items[i]; }
    @Override public E set(int i, E v) { E old = get(i); items[i] = Objects.requireNonNull(v); return old; }
    @Override public int size() { return items.length; }
    @Override public void clear() { Arrays.fill(items, defaultValue); }
}
