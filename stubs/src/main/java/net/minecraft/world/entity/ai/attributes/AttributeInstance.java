// Stand-in for Minecraft's AttributeInstance: one attribute's base value on one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    /**
     * Starts at 0, not the attribute's default as in Minecraft.
     */
    private double baseValue;

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public double getBaseValue() { return baseValue; }
}
