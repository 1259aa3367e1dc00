// Stand-in for Minecraft's ListTag (type id 9): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    /** The string at index i, or "" where there is none. */
    public String m_128778_(int i) {
        return i < size() && get(i) instanceof StringTag tag ? tag.getAsString() : "";
    }
}
