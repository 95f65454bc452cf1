// Stand-in for Minecraft's ServerLevel: one dimension, with the blocks placed in it and its
// entities. The ground is flat, its top at y=63.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, Block> blocks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public Entity getEntity(UUID id) { return entities.get(id); }
    public Iterable<Entity> getAllEntities() { return entities.values(); }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public boolean setBlockAndUpdate(BlockPos pos, Block block) {
        if (block == Blocks.AIR) blocks.remove(pos);
        else blocks.put(pos, block);
        return true;
    }

    public Block getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    /**
     * Ignores the heightmap type and gives 64, or one above the highest placed block in the column
     * of any kind, where the game skips blocks the type excludes.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int height = 64;
        for (BlockPos pos : blocks.keySet()) if (pos.getX() == x && pos.getZ() == z) height = Math.max(height, pos.getY() + 1);
        return height;
    }
}
