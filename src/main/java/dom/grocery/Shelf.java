/*
 * Models one shelf of a fixture as an ordered list of Loc entries, each holding a UPC and a facing
 * count, and answers counting, lookup and hit-test queries over them. Product lookups go by UPC
 * through the owning segment's planogram database, so getSegment, getX, getY and the database
 * lookups throw DatabaseResolveException until the package-private segment field is set. Adding by
 * UPC either merges into the last loc or appends a loc after it, and pack later respaces every loc
 * across the shelf width. write and read serialize the locs first, then width, fixture height, x
 * and y as floats.
 */
package dom.grocery;

import dom.grocery.exception.DatabaseResolveException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The {@code Shelf} class delineates a shelf in a fixture.
 *
 * @see Loc
 */
public class Shelf implements Iterable<Loc> {

    private static final float DEFAULT_WIDTH = 48f;

    private static final float DEFAULT_FIXTURE_HEIGHT = 1.38f;

    private static final float DEFAULT_GAP = 1f;

    /**
     * Owning segment; null until assigned, and getters that need it throw DatabaseResolveException
     * while it is null.
     */
    Segment segment;

    /**
     * Order matters: getLocAt(int) walks it in facing order and getLocAt(double, double) scans it
     * from the end.
     */
    private List<Loc> locs;

    /**
     * Stored as float, so setters lose precision below float and write emits exactly these 4-byte
     * values.
     */
    private float width;

    private float fixtureHeight;

    private float x;

    private float y;

    public Shelf() {
        this(DEFAULT_WIDTH, DEFAULT_FIXTURE_HEIGHT, 0, 0);
    }

    public Shelf(double width) {
        this(width, DEFAULT_FIXTURE_HEIGHT, 0, 0);
    }

    public Shelf(double width, double x, double y) {
        this(width, DEFAULT_FIXTURE_HEIGHT, x, y);
    }

    public Shelf(double width, double fixtureHeight, double x, double y) {
        locs = new ArrayList<>();

        setWidth(width);
        setFixtureHeight(fixtureHeight);
        setX(x);
        setY(y);
    }

    /**
     * Used only by read; skips the width and height checks, takes ownership of the list and
     * relinks each loc's shelf back-reference.
     */
    private Shelf(List<Loc> locs, float width, float fixtureHeight, float x, float y) {
        this.locs = locs;
        for (Loc loc : locs) {
            loc.shelf = this;
        }
        this.width = width;
        this.fixtureHeight = fixtureHeight;
        this.x = x;
        this.y = y;
    }

    public int getLocCount() {
        return locs.size();
    }

    public int getProductCount() {
        // Counts distinct UPCs on the shelf, not database entries, so it works without a segment.
        return upcs().size();
    }

    public int getFacingCount() {
        int count = 0;
        for (Loc loc : locs) {
            count += loc.getFacingCount();
        }
        return count;
    }

    public int getLocCount(UPC upc) {
        int count = 0;
        for (Loc loc : locs) {
            if (Objects.equals(upc, loc.getUPC()))
                count++;
        }
        return count;
    }

    public int getFacingCount(UPC upc) {
        int count = 0;
        for (Loc loc : locs) {
            if (Objects.equals(upc, loc.getUPC()))
                count += loc.getFacingCount();
        }
        return count;
    }

    public boolean isEmpty() {
        return locs.isEmpty();
    }

    public boolean contains(UPC upc) {
        for (Loc loc : locs) {
            if (Objects.equals(upc, loc.getUPC()))
                return true;
        }
        return false;
    }

    public boolean contains(Product product) {
        UPC upc = product.getUPC();
        // True only if the database holds this exact Product instance; because of the
        // short-circuit, an absent UPC returns false without touching the database.
        return contains(upc) && product == getDatabase().getProduct(upc);
    }

    /**
     * Bounding box: x spans 0 to width, widened by any loc reaching past either side, and y spans
     * from -fixtureHeight up to the tallest loc; bounds are strict, so edges are outside. A loc at
     * x 45, width 8 on a 48-wide shelf widens maxX to 53.
     */
    public boolean contains(double x, double y) {
        double maxX = width;
        double minX = 0;
        double maxY = 0;
        for (Loc loc : locs) {
            if (loc.getX() < minX) {
                minX = loc.getX();
            }
            if (loc.getX() + loc.getWidth() > maxX) {
                maxX = loc.getX() + loc.getWidth();
            }
            if (loc.getHeight() > maxY) {
                maxY = loc.getHeight();
            }
        }
        return (minX < x && x < maxX) && (-fixtureHeight < y && y < maxY);
    }

    public Loc getLoc(int index) {
        return locs.get(index);
    }

    public List<Loc> getLocs(UPC upc) {
        List<Loc> locsOfUPC = new ArrayList<>();
        for (Loc loc : locs) {
            if (Objects.equals(upc, loc.getUPC()))
                locsOfUPC.add(loc);
        }
        return locsOfUPC;
    }

    /**
     * Index counts facings, not locs: with locs of 2 and 3 facings, indices 0-1 give the first,
     * 2-4 the second, and 5 or any negative index throws.
     */
    public Loc getLocAt(int index) {
        if (index >= 0) {
            int slots = 0;
            for (Loc loc : locs) {
                slots += loc.getFacingCount();
                if (index < slots) {
                    return loc;
                }
            }
        }
        throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for length " + getFacingCount());
    }

    public Loc getLocAt(double x, double y) {
        Loc loc;
        // Points at or below the shelf line never hit a loc.
        if (0 < y) {
            int locCount = locs.size();
            // Scans from the last loc so that, where locs overlap, the one added later wins.
            for (int i = locCount - 1; i >= 0; i--) {
                loc = locs.get(i);
                // Translates the point into the loc's own frame before testing.
                if (loc.contains(x - loc.getX(), y - loc.getY())) {
                    return loc;
                }
            }
        }
        return null;
    }

    public UPC getUPC(int index) {
        return locs.get(index).getUPC();
    }

    public UPC getUPCAt(int index) {
        return getLocAt(index).getUPC();
    }

    public UPC getUPCAt(double x, double y) {
        Loc loc = getLocAt(x, y);
        return loc == null ? null : loc.getUPC();
    }

    /**
     * A missing UPC throws IllegalStateException, unlike the DatabaseResolveException from a
     * missing segment.
     */
    private Product resolveUPC(UPC upc) {
        Product product = getDatabase().getProduct(upc);
        if (product == null) {
            throw new IllegalStateException("Database does not contain UPC: " + upc);
        }
        return product;
    }

    public Product getProduct(int index) {
        return resolveUPC(getUPC(index));
    }

    public Product getProductAt(int index) {
        return resolveUPC(getUPCAt(index));
    }

    public Product getProductAt(double x, double y) {
        return resolveUPC(getUPCAt(x, y));
    }

    public void add(Loc loc) {
        // Appends as given, without merging or repositioning.
        loc.shelf = this;
        locs.add(loc);
    }

    public void add(UPC upc) {
        add(upc, null, null, 1);
    }

    public void add(UPC upc, int facings) {
        add(upc, null, null, facings);
    }

    public void add(Product product) {
        add(product, 1);
    }

    public void add(Product product, int facings) {
        // The product is registered only when the whole segment, planogram and database chain
        // exists; a duplicate UPC throws before the shelf changes.
        if (segment != null && segment.planogram != null && segment.planogram.database != null) {
            if (segment.planogram.database.getProduct(product.getUPC()) != null) {
                throw new IllegalStateException(
                        "Database already contains a product with UPC: " + product.getUPC());
            }
            segment.planogram.database.add(product);
        }
        add(product.getUPC(), null, null, facings);
    }

    public void add(UPC upc, String label, String description, int facings) {
        if (upc == null) {
            throw new IllegalArgumentException("Null UPC");
        }

        if (locs.isEmpty()) {
            Loc loc = new Loc(upc, label, description, facings, 0, 0);
            loc.shelf = this;
            locs.add(loc);
        } else {
            Loc lastLoc = locs.get(locs.size() - 1);
            // Only consecutive repeats merge: adding A, A, B yields two locs, while A, B, A yields
            // three.
            if (Objects.equals(upc, lastLoc.getUPC())) {
                lastLoc.addFacingCount(facings);
            } else {
                // Places the new loc DEFAULT_GAP to the right of the last loc's right edge, at y
                // 0: after a loc at x 0 with width 8, the next starts at 9.
                Loc loc = new Loc(upc, label, description, facings, lastLoc.getX() + lastLoc.getWidth() + DEFAULT_GAP, 0);
                loc.shelf = this;
                locs.add(loc);
            }
        }

        // Registers a bare Product for an unknown UPC when a database is reachable, so products
        // and getProduct can resolve it later.
        if (segment != null && segment.planogram != null && segment.planogram.database != null) {
            Database db = segment.planogram.database;
            if (!db.contains(upc)) {
                db.add(new Product(upc));
            }
        }
    }

    /**
     * Places locs left to right from x = 0 and gives every loc the same gap. Width 48 with 5
     * facings 8 wide leaves 8, giving a gap of 2. A single facing has no gap.
     */
    public void pack() {
        if (locs.isEmpty()) {
            return;
        }

        // Spread the remaining shelf width evenly between all facings
        double emptyWidth = width;
        for (Loc loc : locs) {
            emptyWidth -= loc.getProductWidth() * loc.getFacingCount();
        }
        // Gaps fall only between facings, hence facings minus one; when the facings are wider than
        // the shelf the remainder is negative and so is the gap.
        double gap = getFacingCount() > 1 ? emptyWidth / (getFacingCount() - 1) : 0;

        double x = 0;
        for (Loc loc : locs) {
            loc.setX(x);
            loc.setGap(gap);
            // Advances by the loc's width plus one gap, so the next loc starts one gap to the
            // right.
            x += loc.getWidth() + gap;
        }
    }

    public void clear() {
        for (Loc loc : locs) {
            // Detaches each loc's back-reference before emptying the list.
            loc.shelf = null;
        }
        locs.clear();
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        if (width <= 0) {
            throw new IllegalArgumentException("Shelf width must be greater than zero: " + width);
        }
        this.width = (float) width;
    }

    /**
     * Tallest loc, or 0 for an empty shelf.
     */
    public double getHeight() {
        double height = 0;
        for (Loc loc : locs) {
            if (loc.getHeight() > height) {
                height = loc.getHeight();
            }
        }
        return height;
    }

    public double getFixtureHeight() {
        return fixtureHeight;
    }

    public void setFixtureHeight(double height) {
        if (height <= 0) {
            throw new IllegalArgumentException("Fixture height must be greater than zero: " + height);
        }
        fixtureHeight = (float) height;
    }

    /**
     * Requires a segment, though the value returned comes only from the locs.
     */
    public double getAvailableHeight() {
        if (segment == null) {
            throw new DatabaseResolveException("Shelf not assigned to segment");
        }
        return getHeight();
    }

    public double getX() {
        if (segment == null) {
            throw new DatabaseResolveException("Shelf not assigned to segment");
        }
        return x;
    }

    public double getY() {
        if (segment == null) {
            throw new DatabaseResolveException("Shelf not assigned to segment");
        }
        return y;
    }

    public double getXInPlanogram() {
        // Planogram coordinates add the segment's offset to this shelf's; getSegment supplies the
        // null check.
        return x + getSegment().getX();
    }

    public double getYInPlanogram() {
        return y + getSegment().getY();
    }

    public void setX(double x) {
        this.x = (float) x;
    }

    public void setY(double y) {
        this.y = (float) y;
    }

    /**
     * Matches by identity over the segment's shelf indices and throws if this shelf is not among
     * them.
     */
    public int getIndex() {
        Segment segment = getSegment();
        for (int i : segment.shelfIndices()) {
            if (segment.getShelf(i) == this) {
                return i;
            }
        }
        throw new IllegalStateException("Parent segment does not contain this Shelf");
    }

    /**
     * Keeps first-appearance order; List.contains makes this quadratic in the number of locs.
     */
    public List<UPC> upcs() {
        List<UPC> upcs = new ArrayList<>();
        for (Loc loc : locs) {
            UPC upc = loc.getUPC();
            if (!upcs.contains(upc)) {
                upcs.add(upc);
            }
        }
        return upcs;
    }

    /**
     * Resolves every loc and throws at the first UPC missing from the database; duplicates are
     * dropped by Product equality.
     */
    public List<Product> products() {
        List<Product> products = new ArrayList<>();
        for (Loc loc : locs) {
            UPC upc = loc.getUPC();
            Product product = getDatabase().getProduct(upc);
            if (product == null) {
                throw new IllegalStateException("Database does not contain UPC: " + upc);
            }
            if (!products.contains(product)) {
                products.add(product);
            }
        }
        return products;
    }

    public List<Loc> locs() {
        // Read-only view, so callers cannot add locs without the back-reference being set; the
        // iterator built from it cannot remove.
        return Collections.unmodifiableList(this.locs);
    }

    public Segment getSegment() {
        if (segment == null) {
            throw new DatabaseResolveException("Shelf not assigned to segment");
        }
        return segment;
    }

    public Planogram getPlanogram() {
        return getSegment().getPlanogram();
    }

    public Database getDatabase() {
        return getSegment().getPlanogram().getDatabase();
    }

    @Override
    public Iterator<Loc> iterator() {
        return locs().iterator();
    }

    public void write(DataOutput dataOutput) throws IOException {
        // writeByte keeps only the low 8 bits and read uses readUnsignedByte, so loc counts 0 to
        // 255 round-trip.
        dataOutput.writeByte(locs.size());
        for (Loc loc : locs) {
            loc.write(dataOutput);
        }
        dataOutput.writeFloat(width);
        dataOutput.writeFloat(fixtureHeight);
        dataOutput.writeFloat(x);
        dataOutput.writeFloat(y);
    }

    public static Shelf read(DataInput dataInput) throws IOException {
        List<Loc> locs = new ArrayList<>();
        int locsSize = dataInput.readUnsignedByte();
        for (int i = 0; i < locsSize; i++) {
            locs.add(Loc.read(dataInput));
        }
        // Java evaluates arguments left to right, so the four floats are read as width, fixture
        // height, x, y, matching write's order.
        return new Shelf(locs, dataInput.readFloat(), dataInput.readFloat(), dataInput.readFloat(), dataInput.readFloat());
    }
}
