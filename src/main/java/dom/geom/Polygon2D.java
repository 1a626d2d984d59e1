/*
 * Keeps an ordered, growable list of vertices and builds an axis-aligned bounding box and a closed
 * AWT path from it. Vertices are appended, read or removed by index, and iteration walks the same
 * list, so the order in which vertices are added is the order the path draws them.
 */
package dom.geom;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Polygon2D implements Shape2D, Iterable<Vector2D> {
	
	private List<Vector2D> vectorList;
	
	public Polygon2D() {
		vectorList = new ArrayList<>();
	}
	
	public int size() {
		return vectorList.size();
	}
	
	public boolean isEmpty() {
		return vectorList.isEmpty();
	}
	
	public void add(double x, double y) {
		vectorList.add(new Vector2D(x, y));
	}
	
	public void add(Vector2D vector) {
		vectorList.add(vector);
	}
	
	public Vector2D get(int index) {
		return vectorList.get(index);
	}
	
	public void remove(int index) {
		vectorList.remove(index);
	}
	
	@Override
	public Box2D getBounds() {
		// An empty polygon returns the shared Box2D.ZERO, because there is no vertex to start a
		// box from.
		if(vectorList.isEmpty()) return Box2D.ZERO;
		Vector2D v = vectorList.get(0);
		// The box starts from the first vertex, so the loop begins at index 1, and each expand
		// result replaces the box.
		Box2D box = new Box2D(v);
		for(int i = 1; i < vectorList.size(); i++) {
			v = vectorList.get(i);
			box = box.expand(v);
		}
		return box;
	}
	
	public Path2D toPath() {
		Path2D path = new Path2D.Double();
		// An empty list gives a path with no segments.
		if(!vectorList.isEmpty()) {
			Vector2D p = vectorList.get(0);
			path.moveTo(p.x, p.y);
			for(int i = 1; i < vectorList.size(); i++) {
				p = vectorList.get(i);
				path.lineTo(p.x, p.y);
			}
			// closePath joins the last vertex back to the first, so the first point need not be
			// repeated at the end of the list.
			path.closePath();
		}
		return path;
	}

	@Override
	public Iterator<Vector2D> iterator() {
		return vectorList.iterator();
	}

	@Override
	public boolean contains(double x, double y) {
		return false;
	}

	@Override
	public boolean contains(Vector2D point) {
		return false;
	}
	
}
