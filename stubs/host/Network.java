// Stand-in host: the connection between the client and the server of one single-player game.
// Payloads are encoded with their registered StreamCodec into a netty ByteBuf, queued, and decoded
// on the other side when that side next processes its inbound packets.
package host;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    private record Channel<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer,
            String version, boolean optional) {
        void deliver(ByteBuf buf, Player receiver) {
            T payload = codec.decode(buf);
            if (buf.isReadable())
                throw new IllegalStateException("Payload " + type.id() + " has " + buf.readableBytes() + " bytes left after decoding");
            buf.release();
            handler.handle(payload, new IPayloadContext() {
                @Override public Player player() { return receiver; }
                // The task runs at once on the calling thread and a completed future is returned;
                // NeoForge instead hands enqueued work to the main thread.
                @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }

    private static final Map<CustomPacketPayload.Type<?>, Channel<?>> CHANNELS = new LinkedHashMap<>();
    /** In-flight messages in sending order: payloads and the game's own packets share each direction. */
    private static final ArrayDeque<Runnable> TO_SERVER = new ArrayDeque<>(), TO_CLIENT = new ArrayDeque<>();
    private static final Map<String, Integer> SENT = new TreeMap<>();
    private static ServerPlayer serverPlayer;
    private static Supplier<? extends Player> localPlayer;

    private Network() {}

    /** Called by PayloadRegistrar: one channel per payload type and direction. */
    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer,
            String version, boolean optional) {
        if (CHANNELS.containsKey(type)) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        // The version and optional flag are kept but never checked; NeoForge compares them with
        // the other side's channels when a connection is made.
        CHANNELS.put(type, new Channel<>(type, codec, handler, toServer, version, optional));
    }

    /** Opens the connection of a new game: the server-side player and the client's local player. */
    public static void connect(ServerPlayer server, Supplier<? extends Player> client) {
        serverPlayer = server;
        localPlayer = client;
        TO_SERVER.clear();
        TO_CLIENT.clear();
        SENT.clear();
    }

    public static void sendToServer(CustomPacketPayload payload) { send(payload, true); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player != serverPlayer) return; // only one player is connected
        send(payload, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(T payload, boolean toServer) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(payload.type());
        if (channel == null || channel.toServer() != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for sending to the "
                    + (toServer ? "server" : "client"));
        ByteBuf buf = Unpooled.buffer();
        ((StreamCodec<ByteBuf, T>) channel.codec()).encode(buf, payload);
        if (toServer) TO_SERVER.add(() -> channel.deliver(buf, serverPlayer));
        else TO_CLIENT.add(() -> channel.deliver(buf, localPlayer.get()));
        SENT.merge((toServer ? "to server " : "to client ") + payload.type().id(), 1, Integer::sum);
    }

    /** A game packet (already built from the sender's state) that the server applies when it handles its inbound. */
    public static void toServer(Runnable packet) { TO_SERVER.add(packet); }

    /** A game packet that the client applies when it handles its inbound. */
    public static void toClient(Runnable packet) { TO_CLIENT.add(packet); }

    /** The server handles what the client sent since its last tick. */
    public static void deliverToServer() { while (!TO_SERVER.isEmpty()) TO_SERVER.poll().run(); }

    /** The client handles what the server sent. */
    public static void deliverToClient() { while (!TO_CLIENT.isEmpty()) TO_CLIENT.poll().run(); }

    /** Payload counts per direction and type since the last call. */
    public static Map<String, Integer> drainSent() {
        Map<String, Integer> out = new TreeMap<>(SENT);
        SENT.clear();
        return out;
    }
}
