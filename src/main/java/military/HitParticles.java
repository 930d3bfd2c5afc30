/*
 * Builds server-side particle bursts for a hit at a point, in four sizes, out of soul fire flames
 * and campfire smoke. Each public method runs fixed-count loops that work out a position and four
 * spread and speed values per particle, mostly jittered with the caller's RandomSource, and hands
 * every single particle to sendParticle. sendParticle wraps it in one particle packet and sends
 * that to each player in the same level within 256 blocks, so the packet count grows with
 * particles times nearby players. No state is kept between calls.
 */
package military;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * 击中特效粒子生成器
 * <p>
 * 提供普通、大型、小型和微小四种规模的击中效果，
 * 由灵魂火焰和营火烟雾粒子组成。
 * </p>
 */
public final class HitParticles {

    /**
     * 向附近玩家发送粒子效果包（服务端模式）
     */
    private static void sendParticle(ServerLevel level, ParticleOptions particle,
                                     double x, double y, double z, int count, double spreadX, double spreadY, double spreadZ, double speed) {
        // 手动发送给同一世界内的附近玩家
        var packet = new ClientboundLevelParticlesPacket(particle, false, x, y, z, (float) spreadX, (float) spreadY, (float) spreadZ, (float) speed, count);
        // Scans every online player on the server, not only this level, then filters; 65536 is 256
        // squared, so the distance test compares squared distances and needs no square root.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() == level && player.distanceToSqr(x, y, z) <= 65536) { // 256格范围
                // The same packet object goes to every matching player.
                player.connection.send(packet);
            }
        }
    }

    /**
     * 在指定位置生成击中效果粒子
     * <p>
     * 视觉效果包括：
     * <ul>
     *   <li>灵魂火焰喷发</li>
     *   <li>烟雾扩散</li>
     *   <li>地面冲击波</li>
     *   <li>冲击波外圈环（4层递增半径）</li>
     *   <li>上升烟柱</li>
     *   <li>蘑菇云</li>
     *   <li>全方位火花迸射</li>
     *   <li>地面扩散烟雾</li>
     * </ul>
     * </p>
     *
     * @param level  服务端世界（必须为 ServerLevel，因为粒子在服务端生成后发送给客户端）
     * @param x      击中 X 坐标
     * @param y      击中 Y 坐标
     * @param z      击中 Z 坐标
     * @param random 随机数生成器（用于效果变化）
     */
    public static void spawnHitEffect(ServerLevel level, double x, double y, double z, RandomSource random) {
        // 主要火焰
        for (int j = 0; j < 60; j++) {
            // Offsets fill a box 4 wide, 4 deep and 2.5 tall, centred horizontally on the hit and
            // rising from it; the horizontal spread sent with each particle is 0.3 of its offset,
            // so particles further out carry larger spread values.
            double dx = (random.nextDouble() - 0.5D) * 4.0D;
            double dy = random.nextDouble() * 2.5D;
            double dz = (random.nextDouble() - 0.5D) * 4.0D;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x + dx, y + dy, z + dz, 1, dx * 0.3D, Math.abs(random.nextDouble()) * 0.4D + 0.1D, dz * 0.3D, 0.05D);
        }

        // 烟雾扩散
        for (int k = 0; k < 40; k++) {
            double dx = (random.nextDouble() - 0.5D) * 5.0D;
            double dy = random.nextDouble() * 3.0D;
            double dz = (random.nextDouble() - 0.5D) * 5.0D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + dy, z + dz, 1, 0.0D, 0.15D, 0.0D, 0.05D);
        }

        // 冲击波（地面360度）
        for (int angle = 0; angle < 80; angle++) {
            // 80 evenly spaced angles, about 0.0785 rad apart, on a ring of radius 0.5 just above
            // the hit; the spread values point outward along each angle, scaled by a random factor
            // from 0.4 to 0.7 and then doubled.
            double rad = Math.PI * 2.0D / 80 * angle;
            double dx = Math.cos(rad) * 0.5D;
            double dz = Math.sin(rad) * 0.5D;
            double horizontalSpeed = 0.4D + random.nextDouble() * 0.3D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + 0.3D, z + dz, 1, dx * horizontalSpeed * 2.0D, 0.05D, dz * horizontalSpeed * 2.0D, 0.1D);
        }

        // 冲击波外环
        for (int l = 0; l < 4; l++) {
            // Ring l sits l*1.5 blocks up with radius 1+0.5l and 20+5l points: l = 3 gives 35
            // points at radius 2.5, 4.5 blocks up, and the four rings hold 110 points together.
            // Each angle gets up to 0.3 rad of jitter and each position up to 0.4 blocks.
            double dist = 1.0D + l * 0.5D;
            int pointsInRing = 20 + l * 5;
            for (int n = 0; n < pointsInRing; n++) {
                double angle = Math.PI * 2.0D / pointsInRing * n + random.nextDouble() * 0.3D;
                double dx = Math.cos(angle) * dist;
                double dz = Math.sin(angle) * dist;
                sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx + (random.nextDouble() - 0.5D) * 0.8D, y + l * 1.5D, z + dz + (random.nextDouble() - 0.5D) * 0.8D, 1, (random.nextDouble() - 0.5D) * 0.05D, 0.12D + random.nextDouble() * 0.08D, (random.nextDouble() - 0.5D) * 0.05D, 0.03D);
            }
        }

        // 上升烟柱
        for (int j = 0; j < 30; j++) {
            // Particles are stacked 0.4 apart up to 11.6 blocks; the radius wobbles with sin
            // between 0.1 and 0.5, at a fresh random angle for each step.
            double height = j * 0.4D;
            double radius = 0.3D + Math.sin(height * 0.5D) * 0.2D;
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + offsetX, y + height, z + offsetZ, 1, 0.0D, 0.18D, 0.0D, 0.02D);
        }

        // 蘑菇云
        double mushroomHeight = 8.0D;
        // Five rings hang down from 8 blocks: ring k has radius 1.5+1.2k, 25+8k points and sits
        // 0.8k lower, so k = 4 gives 57 points at radius 6.3 and height 4.8. spreadRatio 0.03k
        // makes the outward spread grow with ring size, and ring 0 gets none.
        for (int k = 0; k < 5; k++) {
            double dist = 1.5D + k * 1.2D;
            int pointsInRing = 25 + k * 8;
            for (int n = 0; n < pointsInRing; n++) {
                double angle = Math.PI * 2.0D / pointsInRing * n;
                double dx = Math.cos(angle) * dist;
                double dz = Math.sin(angle) * dist;
                double spreadRatio = k * 0.03D;
                sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx + (random.nextDouble() - 0.5D) * 0.5D, y + mushroomHeight - k * 0.8D + (random.nextDouble() - 0.5D) * 0.5D, z + dz + (random.nextDouble() - 0.5D) * 0.5D, 1, dx * spreadRatio, 0.04D, dz * spreadRatio, 0.04D);
            }
        }

        // 全方位火花
        for (int j = 0; j < 50; j++) {
            // theta and phi are both uniform, so directions bunch near the poles; vy is the halved
            // vertical part plus 0.3, e.g. phi = pi with sparkSpeed 1.5 gives -0.75 + 0.3 = -0.45,
            // and phi = 0 gives 1.05. All 50 start from one point a block above the hit.
            double theta = random.nextDouble() * Math.PI * 2.0D;
            double phi = random.nextDouble() * Math.PI;
            double sparkSpeed = 0.5D + random.nextDouble() * 1.0D;
            double vx = Math.sin(phi) * Math.cos(theta) * sparkSpeed;
            double vy = Math.cos(phi) * sparkSpeed * 0.5D + 0.3D;
            double vz = Math.sin(phi) * Math.sin(theta) * sparkSpeed;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x, y + 1.0D, z, 1, vx, vy, vz, 0.0D);
        }

        // 地面扩散
        for (int k = 0; k < 40; k++) {
            // Random angle and a distance from 2 up to 7 blocks at hit height, which leaves the
            // inner 2 blocks empty.
            double dist = 2.0D + random.nextDouble() * 5.0D;
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double x2 = Math.cos(angle) * dist;
            double z2 = Math.sin(angle) * dist;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + x2, y, z + z2, 1, (random.nextDouble() - 0.5D) * 0.2D, 0.05D + random.nextDouble() * 0.1D, (random.nextDouble() - 0.5D) * 0.2D, 0.02D);
        }
    }

    /**
     * 大型击中效果粒子
     * <p>
     * 效果范围更大，粒子密度更高。
     * </p>
     */
    public static void spawnLargeHitEffect(ServerLevel level, double x, double y, double z, RandomSource random) {
        // 主要火焰
        for (int j = 0; j < 140; j++) {
            // Same layers as spawnHitEffect with 3.2 as the scale factor on most distances; the
            // flame box becomes 12.8 x 8 x 12.8, and the particle count over all layers rises from
            // 615 to 1385.
            double dx = (random.nextDouble() - 0.5D) * 4.0D * 3.2D;
            double dy = random.nextDouble() * 2.5D * 3.2D;
            double dz = (random.nextDouble() - 0.5D) * 4.0D * 3.2D;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x + dx, y + dy, z + dz, 1, dx * 0.25D, Math.abs(random.nextDouble()) * 0.5D + 0.15D, dz * 0.25D, 0.06D);
        }

        // 烟雾扩散
        for (int k = 0; k < 90; k++) {
            double dx = (random.nextDouble() - 0.5D) * 5.0D * 3.2D;
            double dy = random.nextDouble() * 3.0D * 3.2D;
            double dz = (random.nextDouble() - 0.5D) * 5.0D * 3.2D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + dy, z + dz, 1, 0.0D, 0.18D, 0.0D, 0.06D);
        }

        // 冲击波（地面360度）
        for (int angle = 0; angle < 140; angle++) {
            // 140 points here, and the outward spread is multiplied by 3.2 instead of 2.
            double rad = Math.PI * 2.0D / 140 * angle;
            double dx = Math.cos(rad) * 0.5D;
            double dz = Math.sin(rad) * 0.5D;
            double horizontalSpeed = 0.6D + random.nextDouble() * 0.5D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + 0.3D, z + dz, 1, dx * horizontalSpeed * 3.2D, 0.06D, dz * horizontalSpeed * 3.2D, 0.12D);
        }

        // 冲击波外环
        for (int l = 0; l < 6; l++) {
            // Six rings with radius (1+0.6l) x 1.76 and height l x 2.88: l = 5 gives 70 points at
            // radius 7.04, 14.4 blocks up. Position jitter stays at the unscaled 0.8 blocks.
            double dist = (1.0D + l * 0.6D) * (3.2D * 0.55D);
            int pointsInRing = 30 + l * 8;
            for (int n = 0; n < pointsInRing; n++) {
                double angle = Math.PI * 2.0D / pointsInRing * n + random.nextDouble() * 0.3D;
                double dx = Math.cos(angle) * dist;
                double dz = Math.sin(angle) * dist;
                sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx + (random.nextDouble() - 0.5D) * 0.8D, y + l * 1.5D * 3.2D * 0.6D, z + dz + (random.nextDouble() - 0.5D) * 0.8D, 1, (random.nextDouble() - 0.5D) * 0.05D, 0.16D + random.nextDouble() * 0.1D, (random.nextDouble() - 0.5D) * 0.05D, 0.04D);
            }
        }

        // 上升烟柱
        for (int j = 0; j < 60; j++) {
            // Step is 0.896, so the 60 particles reach about 52.9 blocks; the radius is scaled by
            // 1.6 and ranges from 0.16 to 0.8.
            double height = j * 0.4D * 3.2D * 0.7D;
            double radius = (0.3D + Math.sin(height * 0.5D) * 0.2D) * 3.2D * 0.5D;
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + offsetX, y + height, z + offsetZ, 1, 0.0D, 0.22D, 0.0D, 0.03D);
        }

        // 蘑菇云
        double mushroomHeight = 15.36D;
        // 15.36 equals 8 x 3.2 x 0.6, the normal height scaled like the ring radii. Seven rings,
        // each 1.28 lower; k = 6 gives 95 points at radius about 16.7 and height 7.68, 455 points
        // in all.
        for (int k = 0; k < 7; k++) {
            double dist = (1.5D + k * 1.2D) * 3.2D * 0.6D;
            int pointsInRing = 35 + k * 10;
            for (int n = 0; n < pointsInRing; n++) {
                double angle = Math.PI * 2.0D / pointsInRing * n;
                double dx = Math.cos(angle) * dist;
                double dz = Math.sin(angle) * dist;
                double spreadRatio = k * 0.03D;
                sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx + (random.nextDouble() - 0.5D) * 0.5D, y + mushroomHeight - k * 0.8D * 3.2D * 0.5D + (random.nextDouble() - 0.5D) * 0.5D, z + dz + (random.nextDouble() - 0.5D) * 0.5D, 1, dx * spreadRatio, 0.05D, dz * spreadRatio, 0.05D);
            }
        }

        // 全方位火花
        for (int j = 0; j < 110; j++) {
            double theta = random.nextDouble() * Math.PI * 2.0D;
            double phi = random.nextDouble() * Math.PI;
            // Speed is scaled by 1.6, so it ranges from 0.8 up to 2.4, and the upward bias rises
            // to 0.35.
            double sparkSpeed = (0.5D + random.nextDouble() * 1.0D) * 3.2D * 0.5D;
            double vx = Math.sin(phi) * Math.cos(theta) * sparkSpeed;
            double vy = Math.cos(phi) * sparkSpeed * 0.5D + 0.35D;
            double vz = Math.sin(phi) * Math.sin(theta) * sparkSpeed;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x, y + 1.0D, z, 1, vx, vy, vz, 0.0D);
        }

        // 地面扩散
        for (int k = 0; k < 90; k++) {
            // Distance from 6.4 up to 22.4 blocks.
            double dist = (2.0D + random.nextDouble() * 5.0D) * 3.2D;
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double x2 = Math.cos(angle) * dist;
            double z2 = Math.sin(angle) * dist;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + x2, y, z + z2, 1, (random.nextDouble() - 0.5D) * 0.25D, 0.06D + random.nextDouble() * 0.12D, (random.nextDouble() - 0.5D) * 0.25D, 0.03D);
        }
    }

    /**
     * 小型击中效果粒子
     * <p>
     * 效果范围较小，粒子密度较低。
     * </p>
     */
    public static void spawnSmallHitEffect(ServerLevel level, double x, double y, double z, RandomSource random) {
        // 火焰
        for (int j = 0; j < 35; j++) {
            // A smaller, simpler set of five layers, 140 particles in all, with no outer rings and
            // no mushroom cloud.
            double dx = (random.nextDouble() - 0.5D) * 3.0D;
            double dy = random.nextDouble() * 2.0D;
            double dz = (random.nextDouble() - 0.5D) * 3.0D;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x + dx, y + dy, z + dz, 1, dx * 0.15D, 0.2D + random.nextDouble() * 0.15D, dz * 0.15D, 0.04D);
        }

        // 烟雾
        for (int k = 0; k < 25; k++) {
            double dx = (random.nextDouble() - 0.5D) * 2.5D;
            double dz = (random.nextDouble() - 0.5D) * 2.5D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + random.nextDouble() * 2.0D, z + dz, 1, dx * 0.05D, 0.1D + random.nextDouble() * 0.1D, dz * 0.05D, 0.03D);
        }

        // 上升烟柱
        for (int j = 0; j < 15; j++) {
            // 15 particles 0.5 apart up to 7 blocks, each jittered by at most 0.25 horizontally.
            double dx = (random.nextDouble() - 0.5D) * 0.5D;
            double dz = (random.nextDouble() - 0.5D) * 0.5D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + j * 0.5D, z + dz, 1, 0.0D, 0.15D, 0.0D, 0.02D);
        }

        // 火花
        for (int k = 0; k < 25; k++) {
            // Only the horizontal direction is random; the vertical value is always positive, from
            // 0.3 up to 0.6.
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double speed = 0.3D + random.nextDouble() * 0.6D;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x, y + 0.5D, z, 1, Math.cos(angle) * speed, 0.3D + random.nextDouble() * 0.3D, Math.sin(angle) * speed, 0.0D);
        }

        // 小冲击环
        for (int angle = 0; angle < 40; angle++) {
            // 40 points 9 degrees apart on a radius of 0.3, with the spread pointing straight
            // outward at 0.5.
            double rad = Math.PI * 2.0D / 40 * angle;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + Math.cos(rad) * 0.3D, y + 0.2D, z + Math.sin(rad) * 0.3D, 1, Math.cos(rad) * 0.5D, 0.05D, Math.sin(rad) * 0.5D, 0.05D);
        }
    }

    /**
     * 微小击中效果
     * <p>
     * 只包含少量火花和烟雾。
     * </p>
     */
    public static void spawnTinyHitEffect(ServerLevel level, double x, double y, double z, RandomSource random) {
        // 简单的火花和烟雾
        for (int i = 0; i < 15; i++) {
            // 15 flame particles at the exact hit point and 8 smoke particles within half a block,
            // so 23 packets per nearby player.
            double angle = random.nextDouble() * Math.PI * 2.0D;
            double speed = 0.2D + random.nextDouble() * 0.4D;
            sendParticle(level, ParticleTypes.SOUL_FIRE_FLAME, x, y, z, 1,
                Math.cos(angle) * speed, 0.15D + random.nextDouble() * 0.2D, Math.sin(angle) * speed, 0.0D);
        }

        for (int i = 0; i < 8; i++) {
            double dx = (random.nextDouble() - 0.5D) * 0.5D;
            double dy = random.nextDouble() * 0.5D;
            double dz = (random.nextDouble() - 0.5D) * 0.5D;
            sendParticle(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x + dx, y + dy, z + dz, 1, 0.0D, 0.08D, 0.0D, 0.02D);
        }
    }

}
