package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import dom.grocery.exception.DatabaseResolveException;

/**
 * Segments hold shelves, and shelves hold locs, each with a UPC and a facing count. When loaded
 * from a PDF, width and height are in inches. The index getters read the same segments, shelves
 * and locs by position.
 */
public class Planogram implements Iterable<Segment> {

    protected static class PlanogramProduct {

        public long upc;
        public byte facingCount;

        public PlanogramProduct() {
        }
    }

    protected static class PlanogramShelf {

        public float height;
        public List<PlanogramProduct> products;

        public PlanogramShelf() {
            products = new ArrayList<>();
        }
    }

    protected static class PlanogramSegment {

        public List<PlanogramShelf> shelves;

        public PlanogramSegment() {
            shelves = new ArrayList<>();
        }
    }

    protected String name;
    protected float width;
    protected float height;
    protected List<Segment> segmentList;

    /**
     * The number of locs, counted as read and readFromPDF add segments. It is never written to the
     * stream, so read rebuilds it from the loc records.
     */
    protected int productCount;

    /**
     * Set by the database that loads this planogram.
     */
    Database database;

    protected Planogram() {
        this.segmentList = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getSegmentCount() {
        return segmentList.size();
    }

    /**
     * The files record no effective time, so every planogram counts as in effect from the start
     * (0).
     */
    public long getEffectiveTime() {
        return 0;
    }

    public Database getDatabase() {
        if (database == null) {
            throw new DatabaseResolveException("Planogram not assigned to database");
        }
        return database;
    }

    /**
     * Attaches the segment at the end and counts its locs.
     */
    private void add(Segment segment) {
        segment.planogram = this;
        segmentList.add(segment);
        for (Shelf shelf : segment) {
            productCount += shelf.getLocCount();
        }
    }

    /**
     * Segment indices are the positions 0 to getSegmentCount() - 1.
     */
    public List<Integer> segmentIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < segmentList.size(); i++) {
            indices.add(i);
        }
        return indices;
    }

    /**
     * The shelf indices of every segment, which are unique across the planogram.
     */
    public List<Integer> shelfIndices() {
        List<Integer> indices = new ArrayList<>();
        for (Segment segment : segmentList) {
            indices.addAll(segment.shelfIndices());
        }
        return indices;
    }

    @Override
    public Iterator<Segment> iterator() {
        return Collections.unmodifiableList(segmentList).iterator();
    }

    /**
     * This check and the ones in getShelf and getProduct turn a bad index into an exception that
     * names the planogram and the position.
     */
    public Segment getSegment(int segmentIndex) {
        if (segmentIndex < 0 || segmentIndex >= getSegmentCount()) {
            throw new ArrayIndexOutOfBoundsException("Segment index " + segmentIndex + " out of bounds for planogram " + getName() + " of size: " + getSegmentCount());
        }
        return segmentList.get(segmentIndex);
    }

    public int getShelfCount(int segmentIndex) {
        Segment segment = getSegment(segmentIndex);
        return segment.getShelfCount();
    }

    /**
     * Shelves are taken by position within the segment, in ascending shelf index order.
     */
    private Shelf getShelf(int segmentIndex, int shelfIndex) {
        Segment segment = getSegment(segmentIndex);
        if (shelfIndex < 0 || shelfIndex >= segment.getShelfCount()) {
            throw new ArrayIndexOutOfBoundsException("Shelf index " + shelfIndex + " out of bounds for segment " + segmentIndex + " of size " + getShelfCount(segmentIndex));
        }
        return segment.shelves().get(shelfIndex);
    }

    public float getShelfHeight(int segmentIndex, int shelfIndex) {
        Shelf shelf = getShelf(segmentIndex, shelfIndex);
        return (float) shelf.getHeight();
    }

    public int getProductCount(int segmentIndex, int shelfIndex) {
        Shelf shelf = getShelf(segmentIndex, shelfIndex);
        return shelf.getLocCount();
    }

    private Loc getProduct(int segmentIndex, int shelfIndex, int productIndex) {
        Shelf shelf = getShelf(segmentIndex, shelfIndex);
        if (productIndex < 0 || productIndex >= shelf.getLocCount()) {
            throw new ArrayIndexOutOfBoundsException("Product index " + productIndex + " out of bounds for shelf (" + segmentIndex + ", " + shelfIndex + ") of size " + shelf.getLocCount());
        }
        return shelf.getLoc(productIndex);
    }

    public long getUPC(int segmentIndex, int shelfIndex, int productIndex) {
        Loc product = getProduct(segmentIndex, shelfIndex, productIndex);
        return product.getUPC().toLong();
    }

    public byte getFacingCount(int segmentIndex, int shelfIndex, int productIndex) {
        Loc product = getProduct(segmentIndex, shelfIndex, productIndex);
        return (byte) product.getFacingCount();
    }

    /**
     * Linear scan over every product. Returns false for an empty planogram.
     */
    public boolean contains(long upc) {
        for (int i = 0; i < getSegmentCount(); i++) {
            for (int j = 0; j < getShelfCount(i); j++) {
                for (int k = 0; k < getProductCount(i, j); k++) {
                    if (getUPC(i, j, k) == upc) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getProductCount() {
        return productCount;
    }

    @Override
    public String toString() {
        return String.format("%s (%d)", name, productCount);
    }

    /**
     * Layout is name, width and height, then an int count of segments, each written by
     * Segment.write. read must mirror this order.
     */
    public void write(DataOutput out) throws IOException {
        // Write name, width, and height
        out.writeUTF(name);
        out.writeFloat(width);
        out.writeFloat(height);

        // Write segments
        out.writeInt(segmentList.size());
        for (Segment segment : segmentList) {
            segment.write(out);
        }
    }

    public static Planogram read(DataInput in) throws IOException {
        Planogram planogram = new Planogram();

        // Read name, width, and height
        planogram.name = in.readUTF();
        planogram.width = in.readFloat();
        planogram.height = in.readFloat();

        // Read segments
        int segmentLength = in.readInt();
        for (int i = 0; i < segmentLength; i++) {
            planogram.add(Segment.read(in));
        }

        return planogram;
    }

    public static Planogram readFromPDF(File file) throws IOException {
        try (PDDocument document = PDDocument.load(file)) {
            String content = new PDFTextStripper().getText(document);
            return readFromPDF(content);
        }
    }

    /**
     * Parses text extracted from a planogram PDF. Expects the dimensions on the line at index 2
     * and at least one "Name Segment" line.
     */
    public static Planogram readFromPDF(String content) {
        Planogram planogram = new Planogram();
        String[] lines = content.split("\n");

        // Find planogram name
        boolean foundName = false;
        planogram.name = "Unknown";
        // The name is the line right after "Planogram Overview". It stays "Unknown" if that
        // heading is missing or is the last line.
        for (String line : lines) {
            if (foundName) {
                planogram.name = line;
                break;
            }
            if (line.equals("Planogram Overview")) {
                foundName = true;
            }
        }

        // Parse width and height (feet, optionally followed by inches)
        String[] dimensions = lines[2].split(" ");
        try {
            float widthFeet = Float.parseFloat(dimensions[0]);
            float widthInches = 0;
            int offset = 5;
            if (dimensions[2].equals("x")) {
                offset = 3;
            } else {
                widthInches = Float.parseFloat(dimensions[2]);
            }
            planogram.width = widthFeet * 12 + widthInches;
            float heightFeet = Float.parseFloat(dimensions[offset]);
            float heightInches = offset + 2 < dimensions.length ? Float.parseFloat(dimensions[offset + 2]) : 0;
            planogram.height = heightFeet * 12 + heightInches;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("Failed to read planogram width/height: " + lines[2]);
        }

        // Parse segments, shelves and products
        Segment segment = null;
        // The open shelf's index, counted across segments so that shelf indices stay unique in
        // the planogram, and its number within its segment, from 1.
        int shelfIndex = 0;
        int shelfNumber = 1;
        boolean findingProducts = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // The following line holds the shelf number and then the segment number, both 1-based.
            if (line.equals("Name Segment")) {
                String nextLine = lines[i + 1];
                try {
                    // Parse shelf and segment numbers
                    String[] data = nextLine.split(" ");
                    int shelfNum = Integer.parseInt(data[0]);
                    int segmentNum = Integer.parseInt(data[1]);
                    // A segment number other than the completed-segment count + 1 closes the
                    // current segment. A shelf number other than the open shelf's number closes
                    // the current shelf. Matching numbers keep filling the open shelf. A new
                    // segment always starts with a fresh shelf, without checking shelfNum.
                    if (segment == null) {
                        // Create first segment
                        segment = new Segment();
                    } else if (segmentNum != planogram.segmentList.size() + 1) {
                        // End segment
                        planogram.add(segment);
                        segment = new Segment();
                        segment.jumpTo(++shelfIndex);
                        shelfNumber = 1;
                    } else if (shelfNum != shelfNumber) {
                        // Continue segment with a new shelf
                        segment.jumpTo(++shelfIndex);
                        shelfNumber++;
                    }
                    // The number line is skipped only when it parsed.
                    i++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // No shelf/segment numbers; the next line is processed normally
                }
                findingProducts = true;
            } else if (!line.startsWith("Loc ID UPC ") && findingProducts) {
                // Lines starting with "Loc ID UPC " are skipped. The first line that fails to
                // parse as a product ends the run until the next "Name Segment". Facing counts
                // above 127 fail Byte.parseByte and also end it.
                try {
                    // Parse product
                    String[] data = line.split(" ");
                    PlanogramProduct product = new PlanogramProduct();
                    // Token 1 is an 11-digit UPC without its check digit, and the UPC-A check
                    // digit is appended. Example: for 03600029145 the weighted sum from the right
                    // is 58, 58 % 10 = 8, and (10 - 8) % 10 = 2, giving 36000291452.
                    product.upc = Long.parseLong(data[1]);
                    int checkDigit = 0;
                    long upc = product.upc;
                    for (int j = 0; j < 11; j++) {
                        checkDigit += (j % 2 == 0 ? 3 : 1) * (upc % 10);
                        upc /= 10;
                    }
                    checkDigit %= 10;
                    product.upc *= 10;
                    product.upc += (10 - checkDigit) % 10;
                    product.facingCount = Byte.parseByte(data[data.length - 1]);
                    // The same UPC again right after itself adds to that loc's facings.
                    segment.add(new UPC(product.upc), product.facingCount);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    findingProducts = false;
                }
            }
        }
        // The last open shelf and segment are added only here. segment is still null if no "Name
        // Segment" line was seen.
        planogram.add(segment);

        return planogram;
    }

    /**
     * Same computation as the inline one in readFromPDF, applied to the lowest 11 digits of upc.
     */
    private static int getCheckDigit(long upc) {
        int checkDigit = 0;
        for (int j = 0; j < 11; j++) {
            checkDigit += (j % 2 == 0 ? 3 : 1) * (upc % 10);
            upc /= 10;
        }
        checkDigit %= 10;
        return (10 - checkDigit) % 10;
    }
}
