// Stand-in for NeoForge's EntityAttributeCreationEvent: mod-bus event where mods give their living
// entity types their attributes (posted once after the registries).
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {}
