// Stand-in for Bukkit's PersistentDataType: how a value is kept, and how it is given back.
package org.bukkit.persistence;

import java.util.function.Function;

public record PersistentDataType<P, C>(Function<C, P> toPrimitive, Function<P, C> fromPrimitive) {
}
