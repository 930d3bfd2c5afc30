// Stand-in for Minecraft's DamageSources: a level's factory of damage sources, one DamageType per kind.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;

public class DamageSources {
    public static final DamageType GENERIC = new DamageType("generic", 0), FALL = new DamageType("fall", 0),
        IN_WALL = new DamageType("inWall", 0), FLY_INTO_WALL = new DamageType("flyIntoWall", 0),
        EXPLOSION = new DamageType("explosion", 0.1f), PLAYER_EXPLOSION = new DamageType("explosion.player", 0.1f),
        FELL_OUT_OF_WORLD = new DamageType("outOfWorld", 0), PLAYER_ATTACK = new DamageType("player", 0.1f);
    private final DamageSource generic = new DamageSource(GENERIC), fall = new DamageSource(FALL),
        inWall = new DamageSource(IN_WALL), flyIntoWall = new DamageSource(FLY_INTO_WALL), outOfWorld = new DamageSource(FELL_OUT_OF_WORLD);

    public DamageSource generic() { return generic; }
    public DamageSource fall() { return fall; }
    public DamageSource inWall() { return inWall; }
    public DamageSource flyIntoWall() { return flyIntoWall; }
    public DamageSource fellOutOfWorld() { return outOfWorld; }
    public DamageSource playerAttack(Player p) { return new DamageSource(PLAYER_ATTACK, p, p); }
    public DamageSource explosion(Explosion e) { return explosion(e == null ? null : e.getDirectSourceEntity(), e == null ? null : e.getIndirectSourceEntity()); }
    /**
     * Picks PLAYER_EXPLOSION only when the causing entity is a Player, unlike Minecraft, which
     * picks it whenever both the direct and the causing entity are non-null.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing instanceof Player ? PLAYER_EXPLOSION : EXPLOSION, direct, causing);
    }
}
