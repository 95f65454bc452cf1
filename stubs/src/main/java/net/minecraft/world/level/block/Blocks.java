// Stand-in for Minecraft's Blocks: the blocks the mod places.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block OBSIDIAN = new Block("obsidian");
    public static final Block SMOOTH_STONE = new Block("smooth_stone");
    public static final Block GLASS = new Block("glass");
    public static final Block GLOWSTONE = new Block("glowstone");
}
