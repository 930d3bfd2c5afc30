// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it directly and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity, causingEntity;
    private final Vec3 sourcePosition;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity, Vec3 sourcePosition) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; this.sourcePosition = sourcePosition;
    }
    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(DamageType type) { this(type, null, null, null); }

    public DamageType type() { return type; }
    public String getMsgId() { return type.msgId(); }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public boolean isDirect() { return directEntity == causingEntity; }
    public Vec3 getSourcePosition() { return sourcePosition != null ? sourcePosition : directEntity != null ? directEntity.position() : null; }
    public boolean is(DamageType t) { return type == t; }
    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
