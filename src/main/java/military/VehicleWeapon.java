package military;

import java.util.List;

/**
 * Manages weapon firing for a vehicle.
 * Firing logic runs server-side only.
 */
public final class VehicleWeapon {
    
    /** Ticks until each weapon may fire again; set to the reload time on a shot. */
    public int primaryCooldown   = 0;
    public int secondaryCooldown = 0;
    
    public final ArmoredVehicle vehicle;
    public final VehicleStats stats;

    /** Selectable primary ammo. */
    public final List<AmmoTable.Ammo> primaryAmmo;
    /** Selectable secondary ammo. */
    public final List<AmmoTable.Ammo> secondaryAmmo;
    public final int primaryType;
    public final int secondaryType;

    public static final class WeaponSlot {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        private static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        private static final int TYPE_7 = 7;
        private static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;
        public static final int TYPE_10 = 10;
        /**
         * values() includes the private TYPE_5, TYPE_7 and TYPE_8, so callers can receive slots
         * they cannot name through public constants.
         */
        private static final int[] ALL = {TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_5,
                TYPE_6, TYPE_7, TYPE_8, TYPE_9, TYPE_10};

        public static int[] values() {
            // Returns a copy so callers cannot alter the shared ALL array.
            return ALL.clone();
        }
    }

    /**
     * The ammo indices actually read by getPenetration and getDamageMultiplier; each is clamped
     * into its list's range before use.
     */
    public int primaryAmmoIndex = 0;
    public int secondaryAmmoIndex = 0;

    public VehicleWeapon(ArmoredVehicle vehicle, VehicleStats stats) {
        this.vehicle   = vehicle;
        this.stats     = stats;

        // Both final slot fields must be assigned on every branch; default covers any vehicle type
        // not listed, giving TYPE_1 and TYPE_6.
        switch (stats.type) {
            case HELICOPTER -> {
                primaryType   = WeaponSlot.TYPE_2;
                secondaryType = WeaponSlot.TYPE_4;
            }
            case TANK -> {
                primaryType   = WeaponSlot.TYPE_3;
                secondaryType = WeaponSlot.TYPE_1;
            }
            case AIRPLANE -> {
                primaryType   = WeaponSlot.TYPE_2;
                secondaryType = WeaponSlot.TYPE_4;
            }
            // Drones use TYPE_9 for both slots, so primary and secondary fire run the same drone
            // branch in fire().
            case DRONE -> {
                primaryType   = WeaponSlot.TYPE_9;
                secondaryType = WeaponSlot.TYPE_9;
            }
            case BOMBER -> {
                primaryType   = WeaponSlot.TYPE_1;
                secondaryType = WeaponSlot.TYPE_10;
            }
            default -> {
                primaryType   = WeaponSlot.TYPE_1;
                secondaryType = WeaponSlot.TYPE_6;
            }
        }
        // Populate selectable ammo lists for this vehicle class
        this.primaryAmmo   = AmmoTable.primaryAmmoFor(stats.type);
        this.secondaryAmmo = AmmoTable.secondaryAmmoFor(stats.type);
    }

    /**
     * Fires the weapon.
     *
     * @param weaponType weapon slot, one of the {@link WeaponSlot} values
     * @param isPrimary  true = use the primary weapon's damage and ammo
     * @param aimDir     aim direction, or null to use the vehicle's facing
     */
    public void fire(int weaponType, boolean isPrimary, net.minecraft.world.phys.Vec3 aimDir) {
        // Every projectile is spawned with addFreshEntity below, so returning here means the
        // client never spawns duplicate entities.
        if (vehicle.level().isClientSide) return;

        // Base damage multiplied by selected ammo damage modifier
        double baseDamage = isPrimary ? stats.primaryDamage : stats.secondaryDamage;
        // For example, a base damage of 40 with a 1.5 multiplier gives 60; an empty ammo list
        // leaves the base unchanged at multiplier 1.0.
        double damage     = baseDamage * getDamageMultiplier(isPrimary);

        // Forward direction of the vehicle
        net.minecraft.world.phys.Vec3 lookDir = forwardVector();

        // Use aimDir if available, else fall back to the forward direction
        net.minecraft.world.phys.Vec3 fireDir = (aimDir != null) ? aimDir : lookDir;

        // Get penetration from the selected ammo
        ArmorSystem.AmmoProfile ammoProfile = getPenetration(isPrimary);

        // Spawn position: tanks fire from above the first passenger, aimed aircraft
        // fire along the aim direction, everything else just ahead of the vehicle.
        net.minecraft.world.phys.Vec3 spawnPos;
        // A tank with no passengers falls through to the generic spawn point in the final else.
        if (stats.type == VehicleStats.VehicleType.TANK && !vehicle.getPassengers().isEmpty()) {
            net.minecraft.world.entity.Entity p = vehicle.getFirstPassenger();
            if (p != null) {
                // 1.6 blocks above the passenger's feet.
                spawnPos = p.position().add(0.0, 1.6, 0.0);
            } else {
                spawnPos = vehicle.position().add(lookDir.scale(2.0)).add(0.0, 1.5, 0.0);
            }
        } else if ((stats.type == VehicleStats.VehicleType.HELICOPTER
                 || stats.type == VehicleStats.VehicleType.AIRPLANE) && aimDir != null) {
            // Aimed aircraft spawn 3 blocks along the aim direction, which keeps the shot off the
            // airframe; without aimDir they use the generic forward offset.
            spawnPos = vehicle.position().add(fireDir.scale(3.0));
        } else {
            spawnPos = vehicle.position().add(lookDir.scale(2.0)).add(0.0, 0.5, 0.0);
        }

        // Slots with no case here (TYPE_5, TYPE_8 and any unknown value) fire nothing, but damage
        // and spawn position are still computed first.
        switch (weaponType) {
            case WeaponSlot.TYPE_1, WeaponSlot.TYPE_2, WeaponSlot.TYPE_3 -> {
                BulletEntity shell = new BulletEntity(vehicle.level(), vehicle, damage);
                shell.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // All directed projectiles start at 5 times the direction vector; with the unit
                // forward vector that is 5 blocks per tick.
                shell.setDeltaMovement(fireDir.scale(5.0));
                shell.setAmmo(ammoProfile);
                vehicle.level().addFreshEntity(shell);
            }

            case WeaponSlot.TYPE_4 -> {
                // Airplanes hand their tracked entity to the missile; others pass none.
                net.minecraft.world.entity.Entity lastAttacker = vehicle.getLastAttacker();
                // Only an airplane with a recorded last attacker passes a target; every other
                // vehicle builds the missile with a null target.
                boolean hasTarget = (lastAttacker != null)
                    && (stats.type == VehicleStats.VehicleType.AIRPLANE);
                if (hasTarget) {
                    HeatMissile m = new HeatMissile(vehicle.level(), vehicle, damage, lastAttacker);
                    m.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    m.setDeltaMovement(fireDir.scale(5.0));
                    m.setWarhead(ammoProfile);
                    vehicle.level().addFreshEntity(m);
                } else {
                    HeatMissile m = new HeatMissile(vehicle.level(), vehicle, damage, null);
                    m.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                    m.setDeltaMovement(fireDir.scale(5.0));
                    m.setWarhead(ammoProfile);
                    vehicle.level().addFreshEntity(m);
                }
                // Played from the server for the players near by.
                vehicle.level().playSound(null,
                        spawnPos.x, spawnPos.y, spawnPos.z,
                        ModSounds.MISSILE_LAUNCH.get(),
                        net.minecraft.sounds.SoundSource.NEUTRAL, 1f, 1f
                    );
            }

            case WeaponSlot.TYPE_6 -> {
                UnguidedRocket gr = new UnguidedRocket(vehicle.level(), vehicle, damage);
                gr.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                gr.setDeltaMovement(fireDir.scale(5.0));
                gr.warhead = ammoProfile;
                vehicle.level().addFreshEntity(gr);
            }

            case WeaponSlot.TYPE_7 -> {
                BombEntity grenade = new BombEntity(vehicle.level(), vehicle, damage);
                grenade.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // Uses the vehicle's facing rather than fireDir, so aimDir is ignored for this
                // slot.
                grenade.setDeltaMovement(lookDir.scale(5.0));
                grenade.explosionRadius = 22f;
                grenade.splashDamage = damage;
                grenade.ammo = ammoProfile;
                vehicle.level().addFreshEntity(grenade);
            }

            case WeaponSlot.TYPE_9 -> {
                // Drones handle this weapon themselves
                if (vehicle instanceof Geran1Drone geran)   geran.detonate();
                if (vehicle instanceof ReaperDrone reaper)  reaper.detonate();
            }

            case WeaponSlot.TYPE_10 -> {
                // Dropped below the vehicle, inheriting its velocity
                NukeBomb nb = new NukeBomb(vehicle.level(), vehicle, damage);
                // Spawned 1.5 blocks below the vehicle with the vehicle's own velocity, minus 0.05
                // on Y so that it starts falling.
                net.minecraft.world.phys.Vec3 bp = vehicle.position().add(0, -1.5, 0);
                nb.setPos(bp.x, bp.y, bp.z);
                net.minecraft.world.phys.Vec3 vel = vehicle.getDeltaMovement();
                nb.setDeltaMovement(vel.x, vel.y - 0.05, vel.z);
                nb.radius      = 45f;          
                nb.blastDamage = damage;        
                // Fixed warhead; the selected ammo profile is not used for this slot.
                nb.warhead     = ArmorSystem.NUCLEAR;
                vehicle.level().addFreshEntity(nb);
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private net.minecraft.world.phys.Vec3 forwardVector() {
        // Minecraft yaw and pitch are in degrees. At yaw 0 and pitch 0 the result is (0, 0, 1),
        // +Z. Positive pitch tilts the vector downward. The length is always 1.
        double yaw   = Math.toRadians(vehicle.getYRot());
        double pitch = Math.toRadians(vehicle.getXRot());
        return new net.minecraft.world.phys.Vec3(
            -Math.sin(yaw) * Math.cos(pitch),
            -Math.sin(pitch),
             Math.cos(yaw) * Math.cos(pitch)
        );
    }

    /**
     * Returns the effective penetration profile for the selected ammo
     * in the primary or secondary weapon.
     */
    private ArmorSystem.AmmoProfile getPenetration(boolean isPrimary) {
        if (isPrimary && !primaryAmmo.isEmpty()) {
            // Clamps to [0, size-1]; for example, index 7 with 3 entries uses entry 2, and -1 uses
            // entry 0.
            int idx = Math.max(0, Math.min(primaryAmmoIndex, primaryAmmo.size() - 1));
            return primaryAmmo.get(idx).penetration();
        }
        if (!isPrimary && !secondaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(secondaryAmmoIndex, secondaryAmmo.size() - 1));
            return secondaryAmmo.get(idx).penetration();
        }
        // Fallback to default per-type
        return penetrationFor(isPrimary ? primaryType : secondaryType);
    }

    /**
     * Returns the damage multiplier for the currently selected ammo.
     * Defaults to 1.0 if the relevant list is empty.
     */
    private double getDamageMultiplier(boolean isPrimary) {
        if (isPrimary && !primaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(primaryAmmoIndex, primaryAmmo.size() - 1));
            return primaryAmmo.get(idx).damageMultiplier();
        }
        if (!isPrimary && !secondaryAmmo.isEmpty()) {
            int idx = Math.max(0, Math.min(secondaryAmmoIndex, secondaryAmmo.size() - 1));
            return secondaryAmmo.get(idx).damageMultiplier();
        }
        return 1.0;
    }

    private static ArmorSystem.AmmoProfile penetrationFor(int weaponType) {
        return switch (weaponType) {
            case WeaponSlot.TYPE_1 -> ArmorSystem.APFSDS;
            case WeaponSlot.TYPE_2 -> ArmorSystem.HEAT_ROUND;
            case WeaponSlot.TYPE_3 -> ArmorSystem.HE_ROUND;
            case WeaponSlot.TYPE_4, WeaponSlot.TYPE_5 -> ArmorSystem.HEAT_MISSILE;
            case WeaponSlot.TYPE_6 -> ArmorSystem.GUIDED_ROCKET;
            case WeaponSlot.TYPE_7 -> ArmorSystem.BOMB;
            case WeaponSlot.TYPE_9 -> ArmorSystem.DRONE_CHARGE;
            case WeaponSlot.TYPE_10 -> ArmorSystem.NUCLEAR;
            // Also covers TYPE_8 and any unknown value.
            default -> ArmorSystem.APFSDS;
        };
    }

    /** Plays the fire sound locally on the client. */
    public void playFireSound() {
        if (vehicle.level().isClientSide) {
            vehicle.level().playLocalSound(
                vehicle.getX(), vehicle.getY(), vehicle.getZ(),
                ModSounds.WEAPON_FIRE.get(),
                net.minecraft.sounds.SoundSource.NEUTRAL,
                1f, 1f, false
            );
        }
    }
}
