package dom.grocery;

import dom.grocery.exception.DatabaseResolveException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shelves are keyed by shelf index in a TreeMap, so iteration, pack and write always run in
 * ascending index order.
 */
public class Segment implements Iterable<Shelf> {
	
	public static final float DEFAULT_WIDTH = 48, DEFAULT_HEIGHT = 82.25f, DEFAULT_FIRST_SHELF_Y = 6, DEFAULT_GAP = 2.8333f;
	
	Planogram planogram;
	
	private Map<Integer, Shelf> shelfMap;
	
	/**
	 * the width of the segment
	 */
	private float width;

	/**
	 * the height of the segment
	 */
	private float height;
	
	/**
	 * Target of the add(UPC...) calls; it may name an index with no shelf yet, in which case add
	 * creates that shelf.
	 */
	private int currentShelfIndex;
	
	public Segment() {
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public Segment(double width, double height) {
		shelfMap = new TreeMap<>();
		setWidth(width);
		setHeight(height);
	}
	
	/**
	 * Used by read; re-links each shelf to this segment. planogram remains null here.
	 */
	private Segment(Map<Integer, Shelf> shelfMap, float width, float height) {
		this.shelfMap = shelfMap;
		for(Shelf shelf : shelfMap.values()) {
			shelf.segment = this;
		}
		this.width = width;
		this.height = height;
		currentShelfIndex = 0;
	}
	
	public int getShelfCount() {
		return shelfMap.size();
	}
	
	public int getProductCount() {
		return upcs().size();
	}
	
	public boolean isEmpty() {
		for(Shelf shelf : shelfMap.values()) {
			if(!shelf.isEmpty()) return false;
		}
		return true;
	}
	
	/**
	 * Checks whether this segment has any information pertaining to the given product code.
	 * @param upc the upc to check for
	 * @return whether any shelf in the segment has information about this UPC
	 */
	public boolean contains(UPC upc) {
		for(Shelf shelf : shelfMap.values()) {
			if(shelf.contains(upc)) return true;
		}
		return false;
	}
	
	public boolean contains(Product product) {
		UPC upc = product.getUPC();
		// True only when the database maps this UPC to this very Product instance; throws
		// DatabaseResolveException when the segment has no planogram.
		return contains(upc) && product == getDatabase().getProduct(upc);
	}
	
	public boolean contains(Shelf shelf) {
		return shelfMap.containsValue(shelf);
	}
	
	public boolean contains(double x, double y) {
		// Checks open bounds on x and the bottom only, so points above the segment height still
		// count as inside.
		return 0 < x && x < width &&
			   0 < y;
	}
	
	/**
	 * Gets the shelf with the given shelf index in this segment, or null if no such shelf exists.
	 * @param shelfIndex the index to search for
	 * @return the shelf with the given index, or null
	 */
	public Shelf getShelf(int shelfIndex) {
		return shelfMap.get(shelfIndex);
	}
	
	/**
	 * Gets the shelf at the given point within this segment, if any, or null otherwise.
	 * @param x
	 * @param y
	 * @return the shelf at the given point, or null
	 */
	public Shelf getShelfAt(double x, double y) {
		if(contains(x, y)) {
			for(Shelf shelf : shelfMap.values()) {
				// Shelf tests take shelf-local coordinates, so the shelf origin is subtracted; the
				// first match in index order wins.
				if(shelf.contains(x - shelf.getX(), y - shelf.getY())) return shelf;
			}
		}
		return null;
	}
	
	/**
	 * Gets the location at the given point, if any, or null otherwise.  Note that it is possible for 
	 * there to be more than one location at the same point.  In this case, only one is returned.
	 * @param x
	 * @param y
	 * @return location at the given point, or null
	 */
	public Loc getLocAt(double x, double y) {
		if(contains(x, y)) {
			for(Shelf shelf : shelfMap.values()) {
				Loc loc = shelf.getLocAt(x - shelf.getX(), y - shelf.getY());
				if(loc != null) return loc;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of locations within this segment which contain the given UPC.
	 * @param upc the UPC to search locations for
	 * @return all locations containing the given UPC
	 */
	public List<Loc> getLocs(UPC upc) {
		List<Loc> locList = new ArrayList<>();
		for(Shelf shelf : shelfMap.values()) {
			locList.addAll(shelf.getLocs(upc));
		}
		return locList;
	}
	
	public UPC getUPCAt(double x, double y) {
		Loc loc = getLocAt(x, y);
		return loc == null ? null : loc.getUPC();
	}
	
	public Product getProductAt(double x, double y) {
		return getDatabase().getProduct(getUPCAt(x, y));
	}
	
	/**
	 * Adds the specified shelf to this Segment at the next unused index.  The shelf will always be added
	 * at the given index, regardless of its y coordinate.  Use the {@link Segment#pack() pack} method to order
	 * the shelves correctly once editing is complete.<br>
	 * <br>
	 * This method sets this Segment to be the parent of the shelf.
	 * @param shelf the shelf to add
	 * @see Segment#add(int, Shelf)
	 */
	public void add(Shelf shelf) {
		// Moves to the first free index at or above the current one. Example: with 0, 1 and 3 used
		// and current 0, the shelf goes to 2.
		while(shelfMap.containsKey(currentShelfIndex)) {
			currentShelfIndex++;
		}
		add(currentShelfIndex, shelf);
	}
	
	/**
	 * Adds the specified shelf to this Segment at the given index.  The shelf will always be added
	 * at the given index, <i>regardless of its y coordinate</i>.  Use the {@link Segment#pack() pack()} method to order
	 * the shelves correctly once editing is complete.<br>
	 * <br>
	 * This method sets this Segment to be the parent of the shelf.
	 * @param shelfIndex the shelf index of the shelf
	 * @param shelf the shelf to add
	 * @see Segment#pack() pack()
	 */
	public void add(int shelfIndex, Shelf shelf) {
		if(shelfMap.containsKey(shelfIndex)) {
			throw new IllegalArgumentException("Segment already contains a shelf with index " + shelfIndex);
		}
		// Shelf indices must be unique across the whole planogram, not only within this segment.
		if(planogram != null && planogram.shelfIndices().contains(shelfIndex)) {
			throw new IllegalArgumentException("Planogram already contains a shelf with index " + shelfIndex);
		}
		// A shelf can belong to only one segment.
		if(shelf.segment != null) {
			String s = shelf.segment == this ? "this" : "another";
			throw new IllegalArgumentException("Shelf already assigned to " + s + " segment");
		}
		shelfMap.put(shelfIndex, shelf);
		shelf.segment = this;
		// Later add(UPC...) calls go to this shelf.
		currentShelfIndex = shelfIndex;
	}
	
	/**
	 * Adds one unit of the given product to the current shelf index (see {@link #nextShelf()} for more details).
	 * @param upc the product to add
	 */
	public void add(UPC upc) {
		add(upc, null, null, 1);
	}
	
	/**
	 * Adds the specified number of units of the given product to the current shelf index (see {@link #nextShelf()}
	 * for more details).
	 * @param upc the product code of the product to add
	 * @param quantity the number of units of the product to add
	 */
	public void add(UPC upc, int quantity) {
		add(upc, null, null, quantity);
	}
	
	/**
	 * Adds the specified product and label to the current shelf index (see {@link #nextShelf()} for more details).
	 * @param upc the product code of the product to add
	 * @param label the label for the location to add
	 * @param locNote the note for the location to add
	 */
	public void add(UPC upc, String label, String locNote) {
		add(upc, label, locNote, 1);
	}
	
	/**
	 * Adds the specified UPC and label to the current shelf, creating a new shelf above the previous one if needed.
	 * @param upc the product coding for the product to be added
	 * @param label the label for the location to add
	 * @param locNote the note for the location to add
	 * @param quantity the number of times the product should be added
	 */
	public void add(UPC upc, String label, String locNote, int quantity) {
		// Creates the missing shelf at the full segment width. The first shelf starts at
		// DEFAULT_FIRST_SHELF_Y; later ones start DEFAULT_GAP above the top (getY + getHeight) of
		// a neighbour.
		Shelf currentShelf = shelfMap.get(currentShelfIndex);
		if(currentShelf == null) {
			if(shelfMap.isEmpty()) {
				currentShelf = new Shelf(width, 0, DEFAULT_FIRST_SHELF_Y);
			} else {
				// Prefers the shelf one index below. If that is absent, for example after jumpTo
				// past a gap, it uses the highest-index shelf: with shelves 0 and 1, jumpTo(5)
				// builds on shelf 1.
				Shelf nearestShelf = shelfMap.get(currentShelfIndex - 1);
				if(nearestShelf == null) {
					int maxIndex = -1;
					for(int i : shelfMap.keySet()) {
						if(i > maxIndex) {
							nearestShelf = shelfMap.get(i);
							maxIndex = i;
						}
					}
				}
				currentShelf = new Shelf(width, 0, nearestShelf.getY() + nearestShelf.getHeight() + DEFAULT_GAP);
			}
			// The current slot is empty, so add(Shelf) places the new shelf exactly at
			// currentShelfIndex; it still throws if the planogram already uses that index.
			add(currentShelf);
		}
		currentShelf.add(upc, label, locNote, quantity);
	}
	
	/**
	 * Moves the current shelf to the next shelf index (see {@link #add(UPC)} for more information
	 * regarding the 'current shelf').
	 */
	public void nextShelf() {
		// Creates no shelf; the next add(UPC...) does that if needed.
		currentShelfIndex++;
	}
	
	/**
	 * Changes the current shelf to Shelf shelfIndex (see {@link #add(UPC)} for more information regarding the 'current shelf'.
	 * @param shelfIndex the shelf index to change the current shelf to
	 */
	public void jumpTo(int shelfIndex) {
		currentShelfIndex = shelfIndex;
	}
	
	/**
	 * Packs each shelf and stacks the shelves in index order, separated by the default gap.
	 */
	public void pack() {
		// Overwrites every shelf's y. Height is read after shelf.pack(), so spacing follows the
		// packed contents. Example: heights 10 and 12 give y values 6 and 18.8333.
		double nextY = DEFAULT_FIRST_SHELF_Y;
		for(Shelf shelf : shelfMap.values()) {
			shelf.setY(nextY);
			shelf.pack();
			nextY += shelf.getHeight() + DEFAULT_GAP;
		}
	}
	
	/**
	 * Returns the width of the segment.
	 * @return the width
	 */
	public double getWidth() {
		return width;
	}
	
	/**
	 * Sets the width of the segment to width.
	 * @param width the new width
	 */
	public void setWidth(double width) {
		if(width <= 0) {
			throw new IllegalArgumentException("Segment width must be greater than zero: " + width);
		}
		this.width = (float)width;
	}
	
	public double getHeight() {
		// A negative value can only come from read, which skips setHeight; in that case
		// DEFAULT_HEIGHT is reported.
		return height < 0 ? DEFAULT_HEIGHT : height;
	}
	
	public void setHeight(double height) {
		if(height <= 0) {
			throw new IllegalArgumentException("Segment height must be greater than zero: " + height);
		}
		this.height = (float)height;
	}
	
	/**
	 * The x position of this segment within the planogram, i.e. the sum of widths of all segments up to this one.
	 * @return the x position of the segment
	 * @throws DatabaseResolveException if the segment is not assigned to a planogram and therefore this 
	 * method cannot determine the x position relative to the other segments in the planogram
	 */
	public double getX() {
		if(planogram == null) {
			throw new DatabaseResolveException("Segment not assigned to planogram");
		}
		double x = 0;
		// Segments sit side by side in planogram iteration order. Example: widths 48 and 36 put
		// the third segment at x 84.
		for(Segment seg : planogram) {
			if(seg == this) return x;
			x += seg.getWidth();
		}
		throw new IllegalStateException("Parent planogram does not contain this segment");
	}
	
	/**
	 * The y position of this segment within the planogram.  Since segments do not interact with each other 
	 * along the y-axis, this method always returns 0.
	 * @return 0
	 */
	public double getY() {
		// Throws like getX when unattached, even though the result is constant.
		if(planogram == null) {
			throw new DatabaseResolveException("Segment not assigned to planogram");
		}
		return 0;
	}
	
	/**
	 * The index of this segment within the parent planogram.
	 * @return the index of the segment in the planogram
	 * @throws DatabaseResolveException if this segment is not assigned to a planogram
	 */
	public int getIndex() {
		Planogram planogram = getPlanogram();
		// Linear search comparing by identity.
		for(int segmentIndex : planogram.segmentIndices()) {
			Segment segment = planogram.getSegment(segmentIndex);
			if(segment == this) {
				return segmentIndex;
			}
		}
		throw new IllegalStateException("Parent planogram does not contain this Segment");
	}
	
	/**
	 * Gets a list of all UPCs featured in the Segment.
	 * @return a list of all UPCs in the Segment
	 */
	public List<UPC> upcs() {
		// Keeps the first-seen order by shelf index; removing duplicates with List.contains costs
		// time quadratic in the number of distinct UPCs.
		List<UPC> upcs = new ArrayList<>();
		for(Shelf shelf : shelfMap.values()) {
			for(UPC upc : shelf.upcs()) {
				if(!upcs.contains(upc)) {
					upcs.add(upc);
				}
			}
		}
		return upcs;
	}
	
	/**
	 * Gets a list of all products featured in the Segment.
	 * @return a list of all products in the Segment
	 */
	public List<Product> products() {
		List<Product> products = new ArrayList<>();
		for(Shelf shelf : shelfMap.values()) {
			for(Product product : shelf.products()) {
				if(!products.contains(product)) {
					products.add(product);
				}
			}
		}
		return products;
	}
	
	/**
	 * Gets a list of all shelf indices featured in the Segment.
	 * @return a list of all shelf indices in the Segment
	 */
	public List<Integer> shelfIndices() {
		// Snapshot copy; later changes to the segment do not show up in it.
		return Collections.unmodifiableList(new ArrayList<>(shelfMap.keySet()));
	}
	
	public List<Shelf> shelves() {
		return Collections.unmodifiableList(new ArrayList<>(shelfMap.values()));
	}
	
	public Planogram getPlanogram() {
		if(planogram == null) {
			throw new DatabaseResolveException("Segment not assigned to planogram");
		}
		return planogram;
	}
	
	/**
	 * Helper function for {@link #getPlanogram()}.{@link Planogram#getDatabase() getDatabase()}
	 */
	public Database getDatabase() {
		return getPlanogram().getDatabase();
	}
	
	@Override
	public Iterator<Shelf> iterator() {
		// Live iterator over shelves in ascending index order.
		return shelfMap.values().iterator();
	}
	
	public void write(DataOutput out) throws IOException {
		// The count and each index are written as single bytes. writeByte keeps only the low 8
		// bits and readByte sign-extends, so indices come back unchanged only in -128..127.
		out.writeByte(shelfMap.size());
		for(int i : shelfMap.keySet()) {
			out.writeByte(i);
			shelfMap.get(i).write(out);
		}
		// Width and height come after the shelves; read uses the same order.
		out.writeFloat(width);
		out.writeFloat(height);
	}
	
	public static Segment read(DataInput in) throws IOException {
		Map<Integer, Shelf> shelfMap = new TreeMap<>();
		int shelfCount = in.readByte();
		for(int i = 0; i < shelfCount; i++) {
			int index = in.readByte();
			shelfMap.put(index, Shelf.read(in));
		}
		float width = in.readFloat();
		float height = in.readFloat();
		// The result has no planogram, so getX, getY, getIndex and getDatabase throw until one is
		// assigned.
		return new Segment(shelfMap, width, height);
	}
	
}
