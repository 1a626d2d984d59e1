/*
 * Holds a section's name, origin, angle, shape, depth and width in private fields, with no methods
 * to read or set them.
 */
package dom.grocery;

import dom.geometry.Shape;
import dom.geometry.Vector;

public class Section {

	private String name;
	private Vector origin;
	private float angle;
	private Shape shape;
	private float depth;
	private float width;

}
