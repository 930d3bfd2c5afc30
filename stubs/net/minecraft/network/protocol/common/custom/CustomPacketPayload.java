// Stand-in for Minecraft's CustomPacketPayload: a mod network message, identified by its Type.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id a payload travels under; handlers are registered per type. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}

}
