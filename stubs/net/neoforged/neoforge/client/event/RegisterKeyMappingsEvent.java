// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event where mods add key mappings to
// the game's options.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Consumer<KeyMapping> sink;

    public RegisterKeyMappingsEvent(Consumer<KeyMapping> sink) { this.sink = sink; }

    public void register(KeyMapping key) { sink.accept(key); }
}
