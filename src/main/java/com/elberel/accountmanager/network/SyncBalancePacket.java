/*
 * Carries one double balance over the network: encode writes it as eight bytes and decode reads
 * those eight bytes back, so the two must stay in the same order.
 */
package com.elberel.accountmanager.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncBalancePacket {
    private final double balance;

    public SyncBalancePacket(double balance) {
        this.balance = balance;
    }

    public static void encode(SyncBalancePacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.balance);
    }

    public static SyncBalancePacket decode(FriendlyByteBuf buf) {
        return new SyncBalancePacket(buf.readDouble());
    }

    /**
     * Queues its work on the main thread, then marks the packet handled.
     */
    public static void handle(SyncBalancePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {});
        ctx.get().setPacketHandled(true);
    }

    public double getBalance() {
        return balance;
    }
}
