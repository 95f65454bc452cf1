// Stand-in for Minecraft's ResourceKey: a named key. Each key is one constant, so keys compare
// by identity as the game's interned keys do.
package net.minecraft.resources;

public record ResourceKey<T>(String location) {}
