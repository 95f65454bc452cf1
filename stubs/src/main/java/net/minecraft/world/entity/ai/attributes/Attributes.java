// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes { MOVEMENT_SPEED, ATTACK_DAMAGE }
