/*
 * Holds an immutable width and height pair as two public doubles.
 */
package dom.geom;

public class Dimension2D {	
	public final double width;
	public final double height;
	
	public Dimension2D(double width, double height) {
		this.width = width;
		this.height = height;
	}
	
}
