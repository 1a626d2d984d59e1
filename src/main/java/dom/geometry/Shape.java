package dom.geometry;

/**
 * Box counts its edge points as contained.
 */
public interface Shape {

    /**
     * Checks if the shape contains a specific point.
     * This should be considered a shallow check, such that every point on the edge of the shape
     * should not necessarily return true.
     * @param point the point to check
     * @return true if the shape contains the point
     */
    boolean contains(Vector point);

}
