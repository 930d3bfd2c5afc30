// Stand-in for Minecraft's Level: a flat world (solid blocks below GROUND_Y = 64, air above) holding entities.
// Host side: getAllEntities(), tickEntities() (each entity not riding, then its riders via rideTick),
// getEntity(int)/getEntity(UUID). Sounds and particles do nothing here; ServerLevel sends them to
// players and the client's level plays/shows them (it overrides playSound, playLocalSound, addParticle).
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** Top of the ground: blocks with y < 64 are solid. */
    public static final double GROUND_Y = 64;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    // ---- entities ----
    /** Adds an entity (false if one with its id or UUID is already here, or it is removed). */
    public boolean addFreshEntity(Entity e) {
        if (e.isRemoved() || entities.containsKey(e.getId()) || getEntity(e.getUUID()) != null) return false;
        e.setLevel(this);
        entities.put(e.getId(), e);
        return true;
    }
    /** Called by Entity.setRemoved. */
    public void onEntityRemoved(Entity e) { entities.remove(e.getId(), e); }
    public Entity getEntity(int id) { return entities.get(id); }
    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }
    /** Every entity in this level, in the order added (a snapshot). */
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }
    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, new AABB(-3e7, -1e4, -3e7, 3e7, 1e4, 3e7), e -> true); }

    /** One tick of every entity: those not riding tick, then their riders ride-tick; removed ones are skipped. */
    public void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.setOldPosAndRot();
            e.tick();
            for (Entity p : e.getPassengers()) tickPassenger(e, p);
        }
    }
    private void tickPassenger(Entity vehicle, Entity p) {
        if (p.isRemoved() || p.getVehicle() != vehicle) { p.stopRiding(); return; }
        p.setOldPosAndRot();
        p.rideTick();
        for (Entity pp : p.getPassengers()) tickPassenger(p, pp);
    }

    // ---- world ----
    public boolean isClientSide() { return isClientSide; }
    public int getMinBuildHeight() { return -64; }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, (int) GROUND_Y, 0); }
    public net.minecraft.world.level.chunk.LevelChunk getChunkAt(BlockPos pos) { return new net.minecraft.world.level.chunk.LevelChunk(this, pos.getX() >> 4, pos.getZ() >> 4); }
    public BlockState getBlockState(BlockPos pos) { return pos.getY() < GROUND_Y ? BlockState.STONE : BlockState.AIR; }
    /** The ray against the ground: a hit on the top face where it crosses y = 64, inside-hit when it starts underground. */
    public BlockHitResult clip(ClipContext c) {
        Vec3 from = c.getFrom(), to = c.getTo();
        if (from.y < GROUND_Y) { // from inside the ground: the block just ahead of the start, against the ray
            Vec3 at = from.add(to.subtract(from).scale(0.001));
            return new BlockHitResult(at, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z), BlockPos.containing(at), true);
        }
        if (to.y < GROUND_Y) {
            Vec3 at = from.lerp(to, (from.y - GROUND_Y) / (from.y - to.y));
            at = new Vec3(at.x, GROUND_Y, at.z);
            return new BlockHitResult(at, Direction.UP, BlockPos.containing(at.x, GROUND_Y - 0.5, at.z), false);
        }
        Vec3 d = to.subtract(from);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
    public DamageSources damageSources() { return damageSources; }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, x, y, z, radius, interaction);
    }
    /**
     * interaction is ignored in this stub; in the game it decides whether and how blocks break,
     * and here no block ever breaks.
     */
    public Explosion explode(Entity source, DamageSource damage, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion e = new Explosion(this, source, damage, x, y, z, radius);
        if (!isClientSide) e.explode();
        return e;
    }

    // ---- effects (sides override) ----
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void broadcastEntityEvent(Entity e, byte event) {}
}
