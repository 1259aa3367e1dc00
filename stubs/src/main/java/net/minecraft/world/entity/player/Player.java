// Stand-in for Minecraft's Player: only its profile.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class Player {
    protected final GameProfile profile;

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    /** Its UUID. */
    public UUID m_20148_() {
        return profile.getId();
    }
}
