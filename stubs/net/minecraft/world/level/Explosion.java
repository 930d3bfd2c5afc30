// Stand-in for Minecraft's Explosion: hurts and pushes the entities in reach (2 x radius), less with distance.
// The flat world's blocks are not broken.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final DamageSource damageSource;

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(this);
    }
    public Entity getDirectSourceEntity() { return source; }
    public Entity getIndirectSourceEntity() {
        if (source instanceof net.minecraft.world.entity.projectile.Projectile p) return p.getOwner();
        return source instanceof LivingEntity ? source : null;
    }
    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }

    /** Damage (impact^2 + impact) / 2 * 7 * reach + 1, impact = (1 - distance / reach) * exposure; exposure is the share of the box above ground. */
    public void explode() {
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.getEntities(source, area)) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (dist > 1) continue;
            Vec3 d = new Vec3(e.getX() - x, e.getEyeY() - y, e.getZ() - z);
            if (d.length() == 0) continue;
            d = d.normalize();
            AABB b = e.getBoundingBox();
            // Exposure here is the box's share above ground; Minecraft instead casts rays from
            // sample points across the box to the centre and counts the unblocked ones.
            double exposure = b.getYsize() <= 0 ? 1 : Math.max(0, Math.min(1, (b.maxY - Math.max(b.minY, Level.GROUND_Y)) / b.getYsize()));
            double impact = (1 - dist) * exposure;
            e.hurt(damageSource, (float) (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.setDeltaMovement(e.getDeltaMovement().add(d.scale(impact)));
        }
    }
}
