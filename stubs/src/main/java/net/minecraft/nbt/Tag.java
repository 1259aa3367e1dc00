// Stand-in for Minecraft's NBT Tag: a value with its type id.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte getId();
}
