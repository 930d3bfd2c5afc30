// Stand-in for Minecraft's DamageSources: a level's factory of damage sources, one DamageType per kind.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    public static final DamageType GENERIC = new DamageType("generic", 0), FALL = new DamageType("fall", 0),
        IN_WALL = new DamageType("inWall", 0), FLY_INTO_WALL = new DamageType("flyIntoWall", 0),
        EXPLOSION = new DamageType("explosion", 0.1f), PLAYER_EXPLOSION = new DamageType("explosion.player", 0.1f),
        MOB_ATTACK = new DamageType("mob", 0.1f), PLAYER_ATTACK = new DamageType("player", 0.1f),
        MOB_PROJECTILE = new DamageType("mob_projectile", 0.1f), ON_FIRE = new DamageType("onFire", 0),
        MAGIC = new DamageType("magic", 0), FELL_OUT_OF_WORLD = new DamageType("outOfWorld", 0);
    private final DamageSource generic = new DamageSource(GENERIC), fall = new DamageSource(FALL),
        inWall = new DamageSource(IN_WALL), flyIntoWall = new DamageSource(FLY_INTO_WALL), onFire = new DamageSource(ON_FIRE),
        magic = new DamageSource(MAGIC), outOfWorld = new DamageSource(FELL_OUT_OF_WORLD);

    public DamageSource generic() { return generic; }
    public DamageSource fall() { return fall; }
    public DamageSource inWall() { return inWall; }
    public DamageSource flyIntoWall() { return flyIntoWall; }
    public DamageSource onFire() { return onFire; }
    public DamageSource magic() { return magic; }
    public DamageSource fellOutOfWorld() { return outOfWorld; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player p) { return new DamageSource(PLAYER_ATTACK, p, p); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource(MOB_PROJECTILE, projectile, owner); }
    public DamageSource explosion(Explosion e) { return explosion(e == null ? null : e.getDirectSourceEntity(), e == null ? null : e.getIndirectSourceEntity()); }
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing instanceof Player ? PLAYER_EXPLOSION : EXPLOSION, direct, causing);
    }
}
