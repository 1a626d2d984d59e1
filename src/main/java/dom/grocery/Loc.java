/*
 * Models one loc on a shelf: its UPC, optional label and description, facing count, position and
 * facing size, with the width derived from facings and gap. Hit tests take loc-relative
 * coordinates. write and read carry every field in one fixed binary order, so a stored loc comes
 * back with the same size and spacing.
 */
package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A run of facings of one UPC on a {@link Shelf}. Its x and y are relative to the shelf, and its
 * width spans every facing and the gaps between them.
 */
public class Loc {

    /**
     * Every loc starts with these facing sizes, and only read replaces them.
     */
    private static final float DEFAULT_PRODUCT_WIDTH = 4f;

    private static final float DEFAULT_PRODUCT_HEIGHT = 8f;

    /**
     * Back-reference set by the owning shelf, through which getProduct reaches the database.
     */
    Shelf shelf;

    private final UPC upc;

    private final String label;

    private final String description;

    private int facingCount;

    private float x;

    private float y;

    private float productWidth = DEFAULT_PRODUCT_WIDTH;

    private float productHeight = DEFAULT_PRODUCT_HEIGHT;

    private float gap;

    /**
     * Label and description may be null, which write records as absent. The doubles are narrowed
     * to float, and the gap stays 0 until setGap, so facings touch.
     */
    public Loc(UPC upc, String label, String description, int facings, double x, double y) {
        this.upc = upc;
        this.label = label;
        this.description = description;
        this.facingCount = facings;
        this.x = (float) x;
        this.y = (float) y;
    }

    public UPC getUPC() {
        return upc;
    }

    public Product getProduct() {
        // Neither the constructor nor read sets shelf, so this throws NullPointerException until
        // the owning shelf has assigned itself.
        return shelf.getDatabase().getProduct(upc);
    }

    public int getFacingCount() {
        return facingCount;
    }

    public void addFacingCount(int facings) {
        facingCount += facings;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = (float) x;
    }

    public double getY() {
        return y;
    }

    /**
     * Sets the space between neighbouring facings of this loc.
     */
    public void setGap(double gap) {
        this.gap = (float) gap;
    }

    public double getProductWidth() {
        return productWidth;
    }

    /**
     * Facings 3 wide with a gap of 1: two facings give 3 + 1 + 3 = 7.
     */
    public double getWidth() {
        return facingCount * productWidth + (facingCount - 1) * gap;
    }

    public double getHeight() {
        return productHeight;
    }

    /**
     * Coordinates are loc-relative, and all edges are exclusive.
     */
    public boolean contains(double x, double y) {
        // Two 4-wide facings with gap 0 give width 8 and height 8, so (0.5, 1) is inside while (0,
        // 1) and (8, 1) are not.
        return 0 < x && x < getWidth() && 0 < y && y < getHeight();
    }

    /**
     * Layout is the UPC, the label and description each as a presence flag and its text, the
     * facing count, then x, y, product width, product height and gap as floats. read consumes
     * them in the same order.
     */
    public void write(DataOutput dataOutput) throws IOException {
        // writeUTF rejects a label or description longer than 65535 encoded bytes with
        // UTFDataFormatException.
        dataOutput.writeLong(upc.toLong());
        dataOutput.writeBoolean(label != null);
        if (label != null) {
            dataOutput.writeUTF(label);
        }
        dataOutput.writeBoolean(description != null);
        if (description != null) {
            dataOutput.writeUTF(description);
        }
        dataOutput.writeInt(facingCount);
        dataOutput.writeFloat(x);
        dataOutput.writeFloat(y);
        dataOutput.writeFloat(productWidth);
        dataOutput.writeFloat(productHeight);
        dataOutput.writeFloat(gap);
    }

    public static Loc read(DataInput dataInput) throws IOException {
        UPC upc = new UPC(dataInput.readLong());
        String label = dataInput.readBoolean() ? dataInput.readUTF() : null;
        String description = dataInput.readBoolean() ? dataInput.readUTF() : null;
        // Java evaluates arguments left to right, so the facing count, x and y are read in the
        // order write put them.
        Loc loc = new Loc(upc, label, description, dataInput.readInt(), dataInput.readFloat(), dataInput.readFloat());
        // Sizes and gap are set after construction because the constructor only takes position and
        // facings.
        loc.productWidth = dataInput.readFloat();
        loc.productHeight = dataInput.readFloat();
        loc.gap = dataInput.readFloat();
        return loc;
    }
}
