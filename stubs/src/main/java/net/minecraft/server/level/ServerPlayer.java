// Stand-in for Minecraft's ServerPlayer: a name, a permission level, chat printed on standard output, a connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Its connection. */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    /** 0 for a player, 4 for an op. */
    public int permissionLevel;

    public ServerPlayer(GameProfile profile) {
        super(profile);
    }

    /** Its name. */
    public String m_6302_() {
        return profile.getName();
    }

    /** Tells the player the text. */
    public void m_213846_(Component message) {
        message.printTo(m_6302_());
    }
}
