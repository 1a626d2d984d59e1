/*
 * Represents a 2D vector whose x and y are public fields, with addition, scaling and rotation that
 * each build a fresh Vector from the current values.
 */
package dom.geometry;

/**
 * A mutable 2D point or vector in float coordinates. The operations return new vectors and leave
 * this one unchanged.
 */
public class Vector {

    public static final Vector UNIT_Y = new Vector(0, 1);

    public float x;
    public float y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector(Vector v) {
        this(v.x, v.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector add(Vector v) {
        return new Vector(x + v.x, y + v.y);
    }

    public Vector mul(float s) {
        return new Vector(x * s, y * s);
    }

    /**
     * Rotates counterclockwise around the origin by the angle in radians.
     */
    public Vector rot(float angle) {
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        // Standard rotation matrix: (1, 0) rotated by π/2 gives about (0, 1), though x comes out
        // tiny and nonzero because the float angle and float cos are not exact.
        return new Vector(cos * x - sin * y, sin * x + cos * y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
