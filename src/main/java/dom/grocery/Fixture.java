/*
 * Models a rotated rectangle on a floorplan, given by an origin point, width, depth and angle,
 * with an optional planogram title that is resolved through the owning floorplan's database. Both
 * constructors pass through the setters, which narrow doubles to floats and reject negative sizes.
 * Fixtures serialize as five floats followed by a UTF title.
 */
package dom.grocery;

import dom.geom.Vector2D;
import dom.grocery.exception.DatabaseResolveException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Fixture {
	private float x;
	private float y;
	private float width;
	private float depth;
	private float angle;
	
	/**
	 * Package-private back-reference to the owner, which getPlanogram needs before it can resolve
	 * a title.
	 */
	Floorplan floorplan;
	
	private String planogramTitle;
	
	public Fixture(double x, double y, double width, double depth, double angle) {
		this(x, y, width, depth, angle, null);
	}
	
	public Fixture(double x, double y, double width, double depth, double angle, String planogramTitle) {
		setX(x);
		setY(y);
		setWidth(width);
		setDepth(depth);
		setAngle(angle);
		setPlanogramTitle(planogramTitle);
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public void setX(double x) {
		this.x = (float)x;
	}
	
	public void setY(double y) {
		this.y = (float)y;
	}
	
	public double getWidth() {
		return width;
	}
	
	public void setWidth(double width) {
		if(width < 0) {
			throw new IllegalArgumentException("Fixture width cannot be negative: " + width);
		}
		this.width = (float)width;
	}
	
	public double getDepth() {
		return depth;
	}
	
	public void setDepth(double depth) {
		if(depth < 0) {
			throw new IllegalArgumentException("Fixture depth cannot be negative: " + depth);
		}
		this.depth = (float)depth;
	}
	
	public double getAngle() {
		return angle;
	}
	
	public void setAngle(double angle) {
		this.angle = (float)angle;
	}
	
	public String getPlanogramTitle() {
		return planogramTitle;
	}
	
	public void setPlanogramTitle(String title) {
		planogramTitle = title;
	}
	
	public Planogram getPlanogram() {
		// A missing floorplan or database is an error, but a null title only means there is no
		// planogram, so that check comes last.
		if(floorplan == null) {
			throw new DatabaseResolveException("Fixture not assigned to a floorplan");
		}
		if(floorplan.database == null) {
			throw new DatabaseResolveException("Floorplan not assigned to a database");
		}
		if(planogramTitle == null) {
			return null;
		}
		return floorplan.database.getCurrentPlanogram(planogramTitle);
	}
	
	public boolean contains(double px, double py) {
		// Moves the point into the fixture's own frame by translating to its origin and undoing
		// its rotation, then tests it against [0,width] by [0,depth] with the edges included.
		// Example with angle 0, origin (2,3), width 4 and depth 1: the point (5,3.5) becomes
		// (3,0.5), which is inside.
		Vector2D vec = new Vector2D(px - x, py - y);
		vec = vec.rotate(-angle);
		return vec.x >= 0 && vec.x <= width && vec.y >= 0 && vec.y <= depth;
	}
	
	public void write(DataOutput out) throws IOException {
		out.writeFloat(x);
		out.writeFloat(y);
		out.writeFloat(width);
		out.writeFloat(depth);
		out.writeFloat(angle);
		// A null title is written as an empty string, and read turns an empty string back into
		// null.
		out.writeUTF(planogramTitle == null ? "" : planogramTitle);
	}
	
	public static Fixture read(DataInput in) throws IOException {
		float x = in.readFloat();
		float y = in.readFloat();
		float width = in.readFloat();
		float depth = in.readFloat();
		float angle = in.readFloat();
		String planogramTitle = in.readUTF();
		if(planogramTitle.isEmpty()) {
			planogramTitle = null;
		}
		return new Fixture(x, y, width, depth, angle, planogramTitle);
	}
}
