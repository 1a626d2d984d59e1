package dom.geom;

/**
 * Class representing a 2D vector in space, with squared functions allowing for more efficient compare operations.
 * Works like a linear vector and as a standard cartesian point.
 */
public class Vector2D {
	/**
	 * Shared instances: fields are final and every operation returns a new vector.
	 */
	public static final Vector2D ZERO = new Vector2D(0, 0);
	public static final Vector2D UNIT_X = new Vector2D(1, 0);
	public static final Vector2D UNIT_Y = new Vector2D(0, 1);
	
	/**
	 * the X component of the vector
	 */
	public final double x;
	
	/**
	 * the Y component of the vector
	 */
	public final double y;
	
	/**
	 * Creates a new 2D vector with the specified X and Y components.
	 * @param x the X component
	 * @param y the Y component
	 */
	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Returns the squared magnitude of the vector
	 * @return the squared magnitude
	 */
	public double sqrmag() {
		return x * x + y * y;
	}
	
	/**
	 * Returns the magnitude of the vector.
	 * @return the magnitude
	 */
	public double mag() {
		return Math.sqrt(sqrmag());
	}
	
	/**
	 * Returns the squared distance of the vector may be treated as a point and the distance measured to the specified vector, also treated as a point.
	 * @param v2 the vector of which to find the distance to
	 * @return the squared distance
	 */
	public double sqrdis(Vector2D v2) {
		return Math.pow(x - v2.x, 2) + Math.pow(y - v2.y, 2);
	}
	
	/**
	 * Returns the distance of the vector my be treated as a point and the distance measured to the specified vector, also treated as a point.
	 * @param v2 the vector of which to find the distance to
	 * @return the distance
	 */
	public double dis(Vector2D v2) {
		return Math.sqrt(sqrdis(v2));
	}
	
	/**
	 * Returns the sum of the vector and the given vector
	 * @param v2 the vector to add to this
	 * @return the sum of the vectors
	 */
	public Vector2D add(Vector2D v2) {
		return new Vector2D(x + v2.x, y + v2.y);
	}
	
	public Vector2D add(double dx, double dy) {
		return new Vector2D(x + dx, y + dy);
	}
	
	/**
	 * Returns the difference of the vector and the given vector
	 * @param v2 the vector to subtract from this
	 * @return the difference of the vectors
	 */
	public Vector2D sub(Vector2D v2) {
		return new Vector2D(x - v2.x, y - v2.y);
	}
	
	/**
	 * Returns the vector multiplied by a scalar amount
	 * @param s the scalar by which to multiply the vector
	 * @return the scaled vector
	 */
	public Vector2D mul(double s) {
		return new Vector2D(x * s, y * s);
	}
	
	/**
	 * Returns the vector multiplied by another vector
	 * @param vec the vector to multiply by
	 * @return the scaled vector
	 */
	public Vector2D mul(Vector2D vec) {
		return new Vector2D(x * vec.x, y * vec.y);
	}
	
	/**
	 * Returns the vector divided by a scalar amount
	 * @param s the scalar by which to divide the vector
	 * @return the scaled vector
	 */
	public Vector2D div(double s) {
		return new Vector2D(x / s, y / s);
	}
	
	/**
	 * Returns the vector scaled such that its magnitude is equal to the specified length.
	 * @param length the length to resize the vector to
	 * @return the scaled vector
	 */
	public Vector2D scale(double length) {
		// The zero vector has no direction, so it stays zero instead of dividing by a zero
		// magnitude. Example: (3,4).scale(10) gives (6,8); a negative length flips the direction.
		if(this.equals(ZERO)) return ZERO;
		return mul(length / mag());
	}
	
	/**
	 * Performs a scale operation on the vector and then cuts it down if the magnitude is greater than the max length.
	 * @param scalar the scalar by which to multiply the vector
	 * @param maxLength the maximum allowed magnitude 
	 * @return the scaled vector
	 */
	public Vector2D mulScale(double scalar, double maxLength) {
		// Example: (3,4) with scalar 2 has magnitude 10; with maxLength 5 it is cut back to (3,4).
		Vector2D v = new Vector2D(x * scalar, y * scalar);
		double mag = v.mag();
		return mag > maxLength ? v.mul(maxLength / mag) : v;
	}
	
	/**
	 * Returns the unit of the calling vector.
	 * @return the unit vector
	 */
	public Vector2D unit() {
		// A zero vector gives NaN components, since 0/0 is NaN.
		return div(mag());
	}
	
	/**
	 * Returns the negation of this vector.
	 * @return the negated vector
	 */
	public Vector2D neg() {
		return mul(-1);
	}
	
	/**
	 * Returns the dot product of this vector with the specified vector.
	 * @param v2 the vector to dot with
	 * @return the dot product
	 */
	public double dot(Vector2D v2) {
		return x * v2.x + y * v2.y;
	}
	
	/**
	 * Returns the z vector of the cross product of this vector with the specified vector.
	 * @param v2 the vector to cross with
	 * @return the z vector of the cross product
	 */
	public double cross(Vector2D v2) {
		// Example: UNIT_X.cross(UNIT_Y) is 1 and UNIT_Y.cross(UNIT_X) is -1.
		return (x * v2.y) - (y * v2.x);
	}
	
	/**
	 * Returns the scalar projection of this vector onto the specified vector.
	 * @param v2 the vector to project to
	 * @return the scalar projection of this
	 */
	public double sproj(Vector2D v2) {
		return dot(v2.unit());
	}
	
	/**
	 * Returns the projection of this vector onto the specified vector.
	 * @param v2 the vector to project to
	 * @return the projected vector
	 */
	public Vector2D proj(Vector2D v2) {
		// Divides by sqrmag, so no square root is taken; a zero-length v2 gives NaN components.
		return v2.mul(dot(v2) / v2.sqrmag());
	}
	
	/**
	 * Returns the scalar rejection of this vector onto the specified vector.
	 * @param v2 the vector to reject from
	 * @return the scalar rejection of this
	 */
	public double srej(Vector2D v2) {
		// The sign flip makes the result positive when this lies counterclockwise of v2. Example:
		// UNIT_Y.srej(UNIT_X) is 1.
		return cross(v2.unit()) * -1;
	}
	
	/**
	 * Returns the rejection of this vector onto the specified vector.
	 * @param v2 the vector to reject to
	 * @return the rejected vector
	 */
	public Vector2D rej(Vector2D v2) {
		return sub(proj(v2));
	}
	
	/**
	 * Returns the angle in radians that is between this vector and the specified vector.  This is calculated using the dot product function.
	 * @param v2 the specified vector
	 * @return the angle in radians
	 */
	public double ang(Vector2D v2) {
		// Unsigned angle in 0..pi; a zero-length vector on either side gives NaN.
		return Math.acos(dot(v2) / (mag() * v2.mag()));
	}
	
	/**
	 * Returns the angle in radians that is from the x axis to this vector.  This is calculated using the atan2 function.
	 * @return the angle in radians to the x axis
	 */
	public double ang() {
		// Range -pi..pi, measured counterclockwise from the positive x axis.
		return Math.atan2(y, x);
	}
	
	/**
	 * Returns this vector rotated around the origin by the given angle in radians.  Multiply by 180/PI to convert to degrees.
	 * @param angle the angle in radians by which to rotate this vector
	 * @return the transformed vector
	 */
	public Vector2D rotate(double angle) {
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		// Local copies keep both result components based on the unrotated values.
		double x = this.x;
		double y = this.y;
		// Example: (1,0) rotated by pi/2 gives about (0,1).
		return new Vector2D(cos * x - sin * y, sin * x + cos * y);
	}
	
	/**
	 * Takes a Vector2D, so it overloads Object.equals; code that calls equals(Object), such as
	 * collections, still compares by identity. Comparison is exact, and a null argument throws
	 * NullPointerException.
	 */
	public boolean equals(Vector2D v2) {
		return x == v2.x && y == v2.y;
	}
	
	@Override
	public String toString() {
		// Uses the default locale, so the decimal separator can vary.
		return String.format("(%.3f %.3f)", x, y);
	}
}
