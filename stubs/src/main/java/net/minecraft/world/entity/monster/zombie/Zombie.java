// Stand-in for Minecraft's Zombie: keeps its AI flag, target, navigation goal, age and persistence.
// It neither walks nor fights by itself.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import java.util.UUID;

public class Zombie extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean noAi, baby, persistenceRequired;

    public Zombie() {
        super(UUID.randomUUID());
    }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public LivingEntity getTarget() { return target; }
    public PathNavigation getNavigation() { return navigation; }
    public void setBaby(boolean baby) { this.baby = baby; }
    public boolean isBaby() { return baby; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    /** Keeps the goal the zombie was sent to. */
    public static class PathNavigation {
        private Entity goal;

        public boolean moveTo(Entity goal, double speed) {
            this.goal = goal;
            // Always true; Minecraft returns false when no path is found.
            return true;
        }

        public Entity getGoal() { return goal; }
    }
}
