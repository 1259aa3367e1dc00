// Stand-in for Minecraft's CommandSourceStack: a player or the console (permission 4) running a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    /** Null for the console. */
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Its player. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** Whether its permission level is at least the level. */
    public boolean m_6761_(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    /** The server. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** Tells the source the text. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        message.get().printTo(player == null ? "Server" : player.m_6302_());
    }
}
