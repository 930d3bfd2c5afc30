// Stand-in for FML's ModContainer: the loader's record of one loaded mod and its mod bus.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) { this.modId = modId; this.eventBus = eventBus; }


    public IEventBus getEventBus() { return eventBus; }
}
