// Stand-in for Minecraft's StringTag (type id 8).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** A tag holding the string. */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    public String getAsString() {
        return value;
    }
}
