// Stand-in for Minecraft's LivingEntity: health, equipment and attributes.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attributes, AttributeInstance> attributes = new EnumMap<>(Attributes.class);
    private float health = 20.0f;

    protected LivingEntity(UUID uuid) {
        super(uuid);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public AttributeInstance getAttribute(Attributes attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance());
    }

    /**
     * Unlike Minecraft, which clamps health between zero and the maximum, this stub stores any
     * value as given.
     */
    public void setHealth(float health) { this.health = health; }
    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
}
