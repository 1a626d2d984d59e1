package dom.geom;

/**
 * Class representing a line segment in space, between two points.
 */
public class Line2D {
	/**
	 * the starting point of the line
	 */
	public final Vector2D p0;
	
	/**
	 * the ending point of the line
	 */
	public final Vector2D p1;
	
	/**
	 * Creates a new Line2D object with the specified start and end coordinates.
	 * @param p0 the starting point
	 * @param p1 the ending point
	 * @see Vector2D 
	 */
	public Line2D(Vector2D p0, Vector2D p1) {
		this.p0 = p0;
		this.p1 = p1;
	}
	
	@Override
	public String toString() {
		// Prints both endpoints separated by a space, each in three-decimal form, e.g. "(0.000
		// 1.000) (2.000 3.000)".
		return p0.toString() + " " + p1.toString();
	}
}
