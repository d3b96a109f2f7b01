// Stand-in for Minecraft's net.minecraft.world.level.GameRules: rules registered by name; each instance holds every registered rule's default.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<Key<?>, Type<?>> RULES = new LinkedHashMap<>();
    private final Map<Key<?>, Object> values = new HashMap<>();

    public GameRules() {
        RULES.forEach((key, type) -> values.put(key, type.factory.get()));
    }

    public static <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        // A repeated name replaces the earlier type here; Minecraft throws on a duplicate.
        RULES.put(key, type);
        return key;
    }

    public int m_46215_(Key<IntegerValue> key) {
        return ((IntegerValue) values.get(key)).value;
    }

    public void set(Key<IntegerValue> key, int value) {
        ((IntegerValue) values.get(key)).value = value;
    }

    public enum Category { SPAWNING }

    public record Key<T>(String name, Category category) {
    }

    public record Type<T>(Supplier<T> factory) {
    }

    public static class IntegerValue {
        private int value;

        private IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }
    }
}
