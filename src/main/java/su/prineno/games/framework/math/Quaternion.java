/*
 * Builds a rotation quaternion from an axis and an angle and writes it out as a matrix for
 * drawing. Because w starts at 1, a new instance is already the identity rotation.
 */
package su.prineno.games.framework.math;

/**
 * Unit quaternion for the particle rotation; angles are in radians.
 */
public class Quaternion {

    public float x, y, z, w = 1;

    public Quaternion setIdentity() {
        x = y = z = 0;
        w = 1;
        return this;
    }

    public Quaternion setFromAxisAngle(float ax, float ay, float az, float angle) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis has no direction, so the result is the identity rather than a division by
        // zero.
        if (length == 0)
            return setIdentity();
        // Dividing by the length normalises the axis, so an axis of any length gives a unit
        // quaternion. For example, axis (0, 0, 2) and angle pi give s = 1 / 2, so z = 1 and w = 0.
        float s = (float) Math.sin(angle / 2) / length;
        x = ax * s;
        y = ay * s;
        z = az * s;
        w = (float) Math.cos(angle / 2);
        return this;
    }

    /**
     * Writes the column-major 4x4 rotation matrix that android.opengl.Matrix expects.
     */
    public void toMatrix(float[] m) {
        m[0] = 1 - 2 * (y * y + z * z);
        m[1] = 2 * (x * y + z * w);
        m[2] = 2 * (x * z - y * w);
        m[3] = 0;
        m[4] = 2 * (x * y - z * w);
        m[5] = 1 - 2 * (x * x + z * z);
        m[6] = 2 * (y * z + x * w);
        m[7] = 0;
        m[8] = 2 * (x * z + y * w);
        m[9] = 2 * (y * z - x * w);
        m[10] = 1 - 2 * (x * x + y * y);
        m[11] = 0;
        // The translation column stays zero, so the matrix only rotates.
        m[12] = m[13] = m[14] = 0;
        m[15] = 1;
    }
}
