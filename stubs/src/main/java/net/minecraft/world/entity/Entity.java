// Stand-in for Minecraft's Entity: an id, a level and a position. Nothing renders, so the name's
// visibility and the glow are not kept.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import java.util.Set;
import java.util.UUID;

public abstract class Entity {
    private final UUID uuid;
    private ServerLevel level;
    private double x, y, z;
    private float yRot, xRot;
    private Component customName;
    private boolean removed;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }
    public ServerLevel level() { return level; }
    public void setLevel(ServerLevel level) { this.level = level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    /**
     * The relatives set and setCamera are ignored, so coordinates are always absolute, where the
     * game treats the listed relatives as offsets.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
        if (level != this.level) {
            this.level.removeEntity(this);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) {}
    public void setGlowingTag(boolean glowing) {}

    public Component getName() {
        return customName != null ? customName : Component.literal(getClass().getSimpleName());
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isAlive() { return !removed; }
}
