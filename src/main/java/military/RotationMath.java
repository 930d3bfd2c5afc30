/*
 * Small rotation helpers. They turn matrices in place about one axis at a time and convert a yaw
 * and pitch in degrees into a unit direction vector.
 */
package military;

import net.minecraft.world.phys.Vec3;

public final class RotationMath {
    public static final class Vector3 {
        public float x, y, z;
        public Vector3() {}
        public Vector3(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }

    public static final class Matrix3 {
        public float m00, m01, m02;
        public float m10, m11, m12;
        public float m20, m21, m22;
    }

    /**
     * Takes y first, as Math.atan2 does, and returns radians in (-π, π]; angleOf(1, 0) gives π/2.
     */
    public static float angleOf(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /**
     * Multiplies m on the right by a rotation of angle radians about X. Only columns 1 and 2
     * change; column 0 is left as is.
     */
    public static void rotateX(Matrix3 m, float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Column 1 is overwritten first, so its old values are saved for the column 2 formulas
        // below.
        float t1 = m.m01, t2 = m.m11, t3 = m.m21;
        m.m01 = t1 * cos + m.m02 * sin;
        m.m11 = t2 * cos + m.m12 * sin;
        m.m21 = t3 * cos + m.m22 * sin;
        m.m02 = -t1 * sin + m.m02 * cos;
        m.m12 = -t2 * sin + m.m12 * cos;
        m.m22 = -t3 * sin + m.m22 * cos;
    }

    /**
     * Right-multiplies by a rotation about Y. It mixes columns 0 and 2 and saves the old column 0
     * for the same reason as rotateX.
     */
    public static void rotateY(Matrix3 m, float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float t1 = m.m00, t2 = m.m10, t3 = m.m20;
        m.m00 = t1 * cos - m.m02 * sin;
        m.m10 = t2 * cos - m.m12 * sin;
        m.m20 = t3 * cos - m.m22 * sin;
        m.m02 = t1 * sin + m.m02 * cos;
        m.m12 = t2 * sin + m.m12 * cos;
        m.m22 = t3 * sin + m.m22 * cos;
    }

    /**
     * Right-multiplies by a rotation about Z, mixing columns 0 and 1.
     */
    public static void rotateZ(Matrix3 m, float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float t1 = m.m00, t2 = m.m10, t3 = m.m20;
        m.m00 = t1 * cos + m.m01 * sin;
        m.m10 = t2 * cos + m.m11 * sin;
        m.m20 = t3 * cos + m.m21 * sin;
        m.m01 = -t1 * sin + m.m01 * cos;
        m.m11 = -t2 * sin + m.m11 * cos;
        m.m21 = -t3 * sin + m.m21 * cos;
    }

    /**
     * Takes angles in degrees. Yaw 0 and pitch 0 give (0, 0, 1), and yaw 90 gives (-1, 0, 0).
     * Positive pitch points down: pitch 90 gives (0, -1, 0).
     */
    public static Vec3 toDirection(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        return new Vec3(
                -Math.sin(yawRad) * Math.cos(pitchRad),
                -Math.sin(pitchRad),
                Math.cos(yawRad) * Math.cos(pitchRad)
        );
    }
}
