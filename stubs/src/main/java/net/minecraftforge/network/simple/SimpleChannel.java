// Stand-in for Forge's SimpleChannel: a message is encoded to bytes, decoded by the receiving side and handled.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Function<Object, Object>> deliveries = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** Delivering a message returns it as decoded where its handler marked it handled, else null. */
    @SuppressWarnings("unchecked")
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by exact class, unlike Forge, which writes
        // the index as the discriminator.
        deliveries.put(type, message -> {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            encoder.accept((M) message, buf);
            M decoded = decoder.apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context();
            handler.accept(decoded, () -> context);
            return context.getPacketHandled() ? decoded : null;
        });
    }

    /**
     * Nothing crosses a network: encoding, decoding and handling run at once on this thread,
     * unlike Forge.
     */
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        Object received = deliver(message);
        if (received != null) {
            connection.received.add(received);
        }
    }

    public <M> void sendToServer(M message) {
        deliver(message);
    }

    private Object deliver(Object message) {
        Function<Object, Object> delivery = deliveries.get(message.getClass());
        if (delivery == null) {
            throw new IllegalArgumentException("Message " + message.getClass() + " is not registered on " + name);
        }
        return delivery.apply(message);
    }
}
