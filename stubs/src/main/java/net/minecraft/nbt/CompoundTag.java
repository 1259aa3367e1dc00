// Stand-in for Minecraft's CompoundTag (type id 10): named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public UUID m_128342_(String key) {
        return values.get(key) instanceof UUID value ? value : null;
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public double m_128459_(String key) {
        // Minecraft reads any numeric tag as a double, so a stored long gives its value there;
        // here anything but a Double gives 0.0.
        return values.get(key) instanceof Double value ? value : 0.0;
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public Tag m_128365_(String key, Tag value) {
        values.put(key, value);
        // Minecraft returns the tag this replaced, or null; this returns the new one.
        return value;
    }

    /** The list under the key whose elements are of the type, else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && list.stream().allMatch(tag -> tag.getId() == type)) {
            return list;
        }
        return new ListTag();
    }
}
