package dom.geom;

/**
 * Declares point-containment tests, by coordinates or by vector, and bounding-box lookup.
 */
public interface Shape2D {
	
	boolean contains(double x, double y);
	
	boolean contains(Vector2D point);
	
	Box2D getBounds();
	
}
