// Stand-in for Minecraft's ServerLevel: only knows its server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    /** Its server. */
    public MinecraftServer m_7654_() {
        return server;
    }
}
