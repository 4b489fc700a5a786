// Stand-in for Bukkit's PersistentDataContainer: an entity's values by key, kept in memory.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    /**
     * The type is ignored here, while Bukkit also checks that the stored value has that type.
     */
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        P value = (P) values.get(key);
        return value == null ? null : type.fromPrimitive().apply(value);
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.toPrimitive().apply(value));
    }
}
