// Stand-in for Minecraft's OptionInstance: one game option value with its allowed range.
package net.minecraft.client;

import java.util.function.Predicate;

public final class OptionInstance<T> {
    private final String key;
    private final Predicate<T> valid;
    private T value;

    public OptionInstance(String key, T initial, Predicate<T> valid) { this.key = key; this.valid = valid; this.value = initial; }

    public T get() { return value; }

    public void set(T v) {
        // This stub throws; the game logs the bad value and uses the initial value instead.
        if (!valid.test(v)) throw new IllegalArgumentException("Invalid value " + v + " for option " + key);
        value = v;
    }
}
