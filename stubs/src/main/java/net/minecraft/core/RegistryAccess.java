// Stand-in for Minecraft's RegistryAccess: holds the one registry the mod reads, the enchantments.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public class RegistryAccess {
    private final Registry<Enchantment> enchantments = new Registry<>(key -> new Enchantment(key.location()));

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        // Any key gives the enchantments; Minecraft throws for a registry it lacks.
        return (Registry<T>) enchantments;
    }
}
