/*
 * Keeps an ordered list of vertices and turns it into a java.awt Path2D outline. The path visits
 * the vertices in insertion order and then returns to the first, so callers build the shape by
 * adding points in drawing order. toString lists the vertices in that same order.
 */
package dom.geometry;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class Polygon implements Shape {

    private List<Vector> points = new ArrayList<>();

    public Polygon() {}

    public Polygon(Iterable<Vector> vertices) {
        this();
        // The given vectors are stored as they are, keeping the iteration order.
        for (Vector v : vertices) points.add(v);
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public int size() {
        return points.size();
    }

    public void add(Vector point) {
        points.add(point);
    }

    /**
     * Valid indices are 0 to size()-1; ArrayList throws IndexOutOfBoundsException outside that
     * range.
     */
    public Vector get(int n) {
        return points.get(n);
    }

    public Path2D toPath() {
        Path2D p = new Path2D.Float();

        // An empty polygon yields an empty path with no moveTo at all.
        if (!points.isEmpty()) {
            Vector v = points.get(0);
            p.moveTo(v.x, v.y);

            for (int i = 1; i < points.size(); i++) {
                v = points.get(i);
                p.lineTo(v.x, v.y);
            }

            // Move back to the starting point to close off the path
            v = points.get(0);
            // For a one-vertex polygon, this adds a zero-length segment at that vertex.
            p.lineTo(v.x, v.y);
        }

        return p;
    }

    @Override
    public boolean contains(Vector point) {
        return false;
    }

    @Override
    public String toString() {
        // Produces text like "v0, v1, v2" from each vector's toString; an empty polygon gives an
        // empty string.
        StringJoiner s = new StringJoiner(", ");
        for (Vector v : points) s.add(v.toString());
        return s.toString();
    }

}
