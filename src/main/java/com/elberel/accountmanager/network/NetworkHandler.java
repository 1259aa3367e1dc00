/*
 * Sets up the mod's one Forge network channel and registers the balance sync message on it, with
 * helpers to send from server to one player or from client to server; init must run before
 * sending, as a channel only sends registered types.
 */
package com.elberel.accountmanager.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Each side reports "1" and accepts a peer only when its version equals "1" exactly.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("accountmanager", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int packetId = 0;

    public static void init() {
        // A local counter restarts at 0 on each call, so the sync message always gets id 0.
        int id = 0;
        INSTANCE.registerMessage(
                id++,
                SyncBalancePacket.class,
                SyncBalancePacket::encode,
                SyncBalancePacket::decode,
                SyncBalancePacket::handle
        );
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.sendTo(message, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }
}
