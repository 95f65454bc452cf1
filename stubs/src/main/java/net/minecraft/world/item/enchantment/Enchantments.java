// Stand-in for Minecraft's Enchantments: the keys of the enchantments the mod uses.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = new ResourceKey<>("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = new ResourceKey<>("sharpness");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = new ResourceKey<>("fire_aspect");
    public static final ResourceKey<Enchantment> KNOCKBACK = new ResourceKey<>("knockback");
    public static final ResourceKey<Enchantment> LUNGE = new ResourceKey<>("lunge");
    public static final ResourceKey<Enchantment> DENSITY = new ResourceKey<>("density");
    public static final ResourceKey<Enchantment> WIND_BURST = new ResourceKey<>("wind_burst");
}
