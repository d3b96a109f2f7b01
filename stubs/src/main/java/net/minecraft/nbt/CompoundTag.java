// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values; missing keys read as 0, "" or false.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        // Type 99, which Minecraft matches against any numeric tag, matches nothing here.
        return typeOf(values.get(key)) == type;
    }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag l && (l.isEmpty() || typeOf(l.get(0)) == elementType)) return l;
        return new ListTag();
    }

    // Tag type ids: 1 byte, 4 long, 8 string, 9 list, 10 compound.
    private static int typeOf(Object value) {
        if (value instanceof Boolean) return 1;
        if (value instanceof Long) return 4;
        if (value instanceof String) return 8;
        if (value instanceof ListTag) return 9;
        if (value instanceof CompoundTag) return 10;
        return 0;
    }
}
