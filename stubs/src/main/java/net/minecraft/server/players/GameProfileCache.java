// Stand-in for Minecraft's GameProfileCache: the profile of every player who joined while the server ran.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    /** The profile of the player with this UUID. */
    public Optional<GameProfile> m_11002_(UUID uuid) {
        return Optional.ofNullable(profiles.get(uuid));
    }
}
