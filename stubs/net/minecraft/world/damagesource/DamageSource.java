// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it directly and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity, causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }
    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public boolean is(DamageType t) { return type == t; }
    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
