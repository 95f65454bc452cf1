// Stand-in for Minecraft's Block. The stand-in keeps no block states: a block is its own state.
package net.minecraft.world.level.block;

public record Block(String name) {
    public Block defaultBlockState() { return this; }
}
