// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the delivery; the
// player is the sender on the server and the local player on the client.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on the receiving side's main thread (the host's only thread). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
