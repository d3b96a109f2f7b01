// Stand-in for Minecraft's net.minecraft.core.Registry: values by id, with their holders in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    /**
     * Registers at any time and overwrites a repeated id, unlike the game's registries, which
     * refuse once frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, new Holder.Reference<>(value));
        return value;
    }

    public T getValue(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.m_203334_();
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceLocation, Holder.Reference<T>> e : byId.entrySet()) {
            if (e.getValue().m_203334_() == value) return e.getKey();
        }
        return null;
    }

    public Stream<Holder.Reference<T>> m_203611_() {
        return byId.values().stream();
    }
}
