// Stand-in for Minecraft's dedicated server: a world folder, its overworld, online players and their profiles.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Map<String, ServerPlayer> players = new HashMap<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Its overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** The world folder resolved with the resource's path. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** Its profile cache. */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** A player comes online with the offline-mode UUID of the name. */
    public ServerPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        profileCache.add(profile);
        return players.computeIfAbsent(name, n -> new ServerPlayer(profile));
    }

    /** The online player of that name, or null. */
    public ServerPlayer getPlayer(String name) {
        return players.get(name);
    }
}
