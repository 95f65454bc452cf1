// Stand-in for Minecraft's entity types.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.zombie.Zombie;

import java.util.function.Supplier;

public final class EntityTypes {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new);

    /** Makes new entities of one kind. */
    public record EntityType<T extends Entity>(Supplier<T> factory) {
        public T create(ServerLevel level, EntitySpawnReason reason) {
            // Ignores both arguments, unlike Minecraft, which ties the entity to the level.
            return factory.get();
        }
    }
}
