// Stand-in for Minecraft's ProjectileUtil: sweep tests of a moving entity against the ground and other entities.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** This tick's path (position + motion): the ground first, then the nearest entity on the part before it. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        Vec3 from = projectile.position(), to = from.add(motion);
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        HitResult e = getEntityHitResult(level, projectile, from, to, projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter, 0.3f);
        return e != null ? e : hit;
    }
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, area, filter, 0.3f);
    }
    /** Nearest entity in area (passing filter) whose box grown by margin the segment from→to enters. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 where = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            Optional<Vec3> c = e.getBoundingBox().inflate(margin).clip(from, to);
            if (c.isPresent() && from.distanceToSqr(c.get()) < best) { best = from.distanceToSqr(c.get()); hit = e; where = c.get(); }
        }
        return hit == null ? null : new EntityHitResult(hit, where);
    }
    /** For a looking entity: the nearest entity within maxDistSqr along from→to, including one whose box holds from. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        EntityHitResult result = null;
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> c = box.clip(from, to);
            if (box.contains(from)) {
                // This stub treats an entity sharing the shooter's vehicle like any other; the
                // game ranks such an entity last unless its rider may interact.
                if (best >= 0) { result = new EntityHitResult(e, c.orElse(from)); best = 0; }
            } else if (c.isPresent() && from.distanceToSqr(c.get()) < best) {
                best = from.distanceToSqr(c.get());
                result = new EntityHitResult(e, c.get());
            }
        }
        return result;
    }
}
