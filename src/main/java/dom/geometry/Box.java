/*
 * Models an axis-aligned rectangle as two corner vectors, with min holding the smaller x and y and
 * max the larger, so left() and top() read min and right() and bottom() read max. Width, height
 * and center are derived from those corners, contains() includes the edges, and toPolygon() lists
 * the four corners.
 */
package dom.geometry;

public class Box implements Shape {

    protected Vector min;
    protected Vector max;

    /**
     * This constructor does no reordering, so min stays the smaller corner only when width and
     * height are non-negative.
     */
    public Box(float x, float y, float width, float height) {
        min = new Vector(x, y);
        max = new Vector(x + width, y + height);
    }

    /**
     * Corners may come in any order, and each axis is sorted on its own: for example, a=(5,1) and
     * b=(2,4) give min=(2,1) and max=(5,4).
     */
    public Box(Vector a, Vector b) {
        min = new Vector(a);
        max = new Vector(b);

        if (a.x > b.x) {
            min.x = b.x;
            max.x = a.x;
        }

        if (a.y > b.y) {
            min.y = b.y;
            max.y = a.y;
        }
    }

    public float top() {
        return min.y;
    }

    public float bottom() {
        return max.y;
    }

    public float left() {
        return min.x;
    }

    public float right() {
        return max.x;
    }

    public Vector center() {
        return new Vector((min.x + max.x) / 2f, (min.y + max.y) / 2f);
    }

    public float width() {
        return max.x - min.x;
    }

    public float height() {
        return max.y - min.y;
    }

    @Override
    public boolean contains(Vector point) {
        // The edges count as inside, so a point with x equal to max.x and y within range returns
        // true.
        return point.x >= min.x && point.x <= max.x && point.y >= min.y && point.y <= max.y;
    }

    public Polygon toPolygon() {
        Polygon p = new Polygon();

        // The corners go left-top, right-top, right-bottom, left-bottom. The polygon holds the
        // box's own min and max objects rather than new vectors.
        p.add(min);
        p.add(new Vector(max.x, min.y));
        p.add(max);
        p.add(new Vector(min.x, max.y));

        return p;
    }

    @Override
    public String toString() {
        return min + ", " + max;
    }

}
