package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Segments hold shelves, and shelves hold products, each with a UPC and a facing count. When
 * loaded from a PDF, width and height are in inches.
 */
public class Planogram {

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
    protected List<PlanogramSegment> segmentList;

    /**
     * Incremented as products are added by read and readFromPDF. It is never written to the
     * stream, so read rebuilds it from the product records.
     */
    protected int productCount;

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
     * This check and the ones in getShelf and getProduct turn a bad index into an exception that
     * names the planogram and the position.
     */
    private PlanogramSegment getSegment(int segmentIndex) {
        if (segmentIndex < 0 || segmentIndex >= getSegmentCount()) {
            throw new ArrayIndexOutOfBoundsException("Segment index " + segmentIndex + " out of bounds for planogram " + getName() + " of size: " + getSegmentCount());
        }
        return segmentList.get(segmentIndex);
    }

    public int getShelfCount(int segmentIndex) {
        PlanogramSegment segment = getSegment(segmentIndex);
        return segment.shelves.size();
    }

    private PlanogramShelf getShelf(int segmentIndex, int shelfIndex) {
        PlanogramSegment segment = getSegment(segmentIndex);
        if (shelfIndex < 0 || shelfIndex >= segment.shelves.size()) {
            throw new ArrayIndexOutOfBoundsException("Shelf index " + shelfIndex + " out of bounds for segment " + segmentIndex + " of size " + getShelfCount(segmentIndex));
        }
        return segment.shelves.get(shelfIndex);
    }

    public float getShelfHeight(int segmentIndex, int shelfIndex) {
        PlanogramShelf shelf = getShelf(segmentIndex, shelfIndex);
        return shelf.height;
    }

    public int getProductCount(int segmentIndex, int shelfIndex) {
        PlanogramShelf shelf = getShelf(segmentIndex, shelfIndex);
        return shelf.products.size();
    }

    private PlanogramProduct getProduct(int segmentIndex, int shelfIndex, int productIndex) {
        PlanogramShelf shelf = getShelf(segmentIndex, shelfIndex);
        if (productIndex < 0 || productIndex >= shelf.products.size()) {
            throw new ArrayIndexOutOfBoundsException("Product index " + productIndex + " out of bounds for shelf (" + segmentIndex + ", " + shelfIndex + ") of size " + shelf.products.size());
        }
        return shelf.products.get(productIndex);
    }

    public long getUPC(int segmentIndex, int shelfIndex, int productIndex) {
        PlanogramProduct product = getProduct(segmentIndex, shelfIndex, productIndex);
        return product.upc;
    }

    public byte getFacingCount(int segmentIndex, int shelfIndex, int productIndex) {
        PlanogramProduct product = getProduct(segmentIndex, shelfIndex, productIndex);
        return product.facingCount;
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
     * Layout is name, width and height, then nested int counts for segments, shelves and products.
     * read must mirror this order. writeByte keeps only the low 8 bits of facingCount.
     */
    public void write(DataOutput out) throws IOException {
        // Write name, width, and height
        out.writeUTF(name);
        out.writeFloat(width);
        out.writeFloat(height);

        // Write segments
        out.writeInt(segmentList.size());
        for (PlanogramSegment segment : segmentList) {

            // Write shelves
            out.writeInt(segment.shelves.size());
            for (PlanogramShelf shelf : segment.shelves) {

                // Write height and products
                out.writeFloat(shelf.height);
                out.writeInt(shelf.products.size());
                for (PlanogramProduct product : shelf.products) {

                    // Write upc and facing count
                    out.writeLong(product.upc);
                    out.writeByte(product.facingCount);
                }
            }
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
            PlanogramSegment segment = new PlanogramSegment();

            // Read shelves
            int shelfLength = in.readInt();
            for (int j = 0; j < shelfLength; j++) {
                PlanogramShelf shelf = new PlanogramShelf();

                // Read height and products
                shelf.height = in.readFloat();
                int productLength = in.readInt();
                for (int k = 0; k < productLength; k++) {
                    PlanogramProduct product = new PlanogramProduct();

                    // Read upc and facing count
                    product.upc = in.readLong();
                    product.facingCount = in.readByte();

                    shelf.products.add(product);
                    planogram.productCount++;
                }

                segment.shelves.add(shelf);
            }

            planogram.segmentList.add(segment);
        }

        return planogram;
    }

    public static Planogram readFromPDF(File file) throws IOException {
        PDDocument document = PDDocument.load(file);
        String content = new PDFTextStripper().getText(document);
        return readFromPDF(content);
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
        PlanogramSegment segment = null;
        PlanogramShelf shelf = null;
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
                    // current segment. A shelf number other than the shelf count + 1 closes the
                    // current shelf. Matching numbers keep filling the open shelf. A new segment
                    // always starts with a fresh shelf, without checking shelfNum.
                    if (segment == null) {
                        // Create first segment
                        segment = new PlanogramSegment();
                        shelf = new PlanogramShelf();
                    } else if (segmentNum != planogram.segmentList.size() + 1) {
                        // End segment
                        segment.shelves.add(shelf);
                        planogram.segmentList.add(segment);
                        segment = new PlanogramSegment();
                        shelf = new PlanogramShelf();
                    } else if (shelfNum != segment.shelves.size() + 1) {
                        // Continue segment with a new shelf
                        segment.shelves.add(shelf);
                        shelf = new PlanogramShelf();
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
                    shelf.products.add(product);
                    planogram.productCount++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    findingProducts = false;
                }
            }
        }
        // The last open shelf and segment are added only here. segment is still null if no "Name
        // Segment" line was seen.
        segment.shelves.add(shelf);
        planogram.segmentList.add(segment);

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
