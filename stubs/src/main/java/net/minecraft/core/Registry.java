// Stand-in for Minecraft's Registry: gives the entry for a key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.function.Function;

public record Registry<T>(Function<ResourceKey<T>, T> entries) {
    public T getOrThrow(ResourceKey<T> key) {
        return entries.apply(key);
    }
}
