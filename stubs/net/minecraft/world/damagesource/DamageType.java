// Stand-in for Minecraft's DamageType: a kind of damage (its message id and scaling).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
