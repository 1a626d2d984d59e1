/*
 * Checks the planogram model on its own: parsing planogram text, how shelves merge and space locs,
 * hit tests at points, the link from shelves to a database, shelf index rules and binary round
 * trips of shelves, planograms and floorplans. Most tests start from StoreData.planogram, which
 * parses store/planogram.txt, so their expected numbers come from that resource.
 */
package dom.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import dom.geometry.Box;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class PlanogramModelTest {

    @Test
    public void readFromPDFParsesSizeSegmentsShelvesAndCheckDigits() throws IOException {
        Planogram planogram = StoreData.planogram();
        assertEquals("Dairy Cooler", planogram.getName());
        assertEquals(48, planogram.getWidth(), 0);
        assertEquals(84, planogram.getHeight(), 0);
        assertEquals(2, planogram.getSegmentCount());
        // 03600029145 gains its UPC-A check digit 2; the repeated Chocolate Milk line adds facings
        assertEquals(StoreData.WHOLE_MILK, planogram.getUPC(0, 0, 0));
        assertEquals(3, planogram.getFacingCount(0, 0, 1));
        assertEquals(2, planogram.getProductCount(0, 0));
        // shelf numbering goes on across segments
        assertEquals(List.of(0, 1, 2, 3), planogram.shelfIndices());
        assertEquals(6, planogram.getProductCount());
        // A size given in words is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Planogram.readFromPDF("a\nb\nfour by seven\n"));
    }

    @Test
    public void addMergesOnlyARepeatOfTheLastLoc() {
        Shelf shelf = new Shelf();
        // Adds merge only into the last loc: the first two become one loc of 3 facings, while UPC
        // 1 after UPC 2 starts a third loc.
        shelf.add(new UPC(1), 2);
        shelf.add(new UPC(1));
        shelf.add(new UPC(2));
        shelf.add(new UPC(1));
        assertEquals(3, shelf.getLocCount());
        assertEquals(3, shelf.getLoc(0).getFacingCount());
        // getFacingCount sums across locs, 3 + 1, and upcs lists each UPC once in first-seen
        // order.
        assertEquals(4, shelf.getFacingCount(new UPC(1)));
        assertEquals(List.of(new UPC(1), new UPC(2)), shelf.upcs());
        // a new loc starts a gap past the last one's right edge
        assertEquals(shelf.getLoc(0).getWidth() + 1, shelf.getLoc(1).getX(), 1e-6);
    }

    @Test
    public void packSpacesFacingsEvenlyAcrossTheShelf() {
        Shelf shelf = new Shelf(48);
        shelf.add(new UPC(1), 2);
        shelf.add(new UPC(2), 3);
        shelf.pack();
        // 5 facings 4 wide leave 28, so the 4 gaps are 7
        assertEquals(0, shelf.getLoc(0).getX(), 1e-6);
        // Loc 0 spans 2 facings of 4 plus one gap of 7, giving 15.
        assertEquals(15, shelf.getLoc(0).getWidth(), 1e-6);
        // Loc 1 starts one gap past loc 0's right edge, 15 + 7 = 22, and ends at 22 + 3 × 4 + 2 ×
        // 7 = 48, the shelf's width.
        assertEquals(22, shelf.getLoc(1).getX(), 1e-6);
        assertEquals(48, shelf.getLoc(1).getX() + shelf.getLoc(1).getWidth(), 1e-6);
    }

    @Test
    public void hitTestsFindTheLocAndShelfAtAPoint() {
        Segment segment = new Segment();
        segment.add(new UPC(1), 2);
        segment.nextShelf();
        segment.add(new UPC(2));
        segment.pack();
        Shelf bottom = segment.getShelf(0);
        Shelf top = segment.getShelf(1);
        // Shelf y grows upward: the top shelf starts one DEFAULT_GAP above the bottom shelf's top
        // edge.
        assertEquals(top.getY(), bottom.getY() + bottom.getHeight() + Segment.DEFAULT_GAP, 1e-4);

        // Points are in segment coordinates; each probe sits 1 above a shelf's y so it falls
        // inside that shelf's locs.
        assertSame(bottom, segment.getShelfAt(5, bottom.getY() + 1));
        assertEquals(new UPC(1), segment.getUPCAt(5, bottom.getY() + 1));
        assertEquals(new UPC(2), segment.getUPCAt(1, top.getY() + 1));
        // Nothing is found above the top shelf or left of x 0.
        assertNull(segment.getLocAt(1, top.getY() + top.getHeight() + 1));
        assertNull(segment.getLocAt(-1, bottom.getY() + 1));
        // facing indices: two facings of UPC 1, and none past them
        assertEquals(new UPC(1), bottom.getUPCAt(1));
        // getUPCAt on a shelf counts facings, not locs, so index 2 is past the two facings.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> bottom.getUPCAt(2));
    }

    @Test
    public void aProductShelvedOnAPlanogramJoinsItsDatabase() throws Exception {
        Database database = new Database(Files.createTempDirectory("database").toFile());
        Planogram planogram = StoreData.planogram();
        planogram.database = database;
        Product cream = TestProducts.product(555, "Cream", 250, 16, Product.SIZE_UNIT_FL_OZ);
        // With the database field set, adding a Product to a shelf stores that same instance in
        // the database.
        planogram.getSegment(0).getShelf(0).add(cream);
        assertSame(cream, database.get(555));
    }

    @Test
    public void shelfIndicesStayUniqueInThePlanogram() throws IOException {
        Segment second = StoreData.planogram().getSegment(1);
        // Indices 0 and 2 are taken, 0 by the first segment and 2 by this one, so uniqueness spans
        // the whole planogram; 7 is free.
        assertThrows(IllegalArgumentException.class, () -> second.add(0, new Shelf()));
        assertThrows(IllegalArgumentException.class, () -> second.add(2, new Shelf()));
        Shelf shelf = new Shelf();
        second.add(7, shelf);
        assertEquals(7, shelf.getIndex());
        // A shelf already in a segment cannot be added to another.
        assertThrows(IllegalArgumentException.class, () -> new Segment().add(shelf));
    }

    @Test
    public void planogramAndFloorplanRoundTrip() throws IOException {
        Planogram planogram = StoreData.planogram();
        // Packing first gives the locs nonzero x and gap, so the round trip checks more than
        // defaults.
        planogram.getSegment(0).pack();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        planogram.write(new DataOutputStream(bytes));
        Planogram copy = Planogram.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // toString and the shelf indices give a coarse match; the checks below compare one loc
        // field by field.
        assertEquals(planogram.toString(), copy.toString());
        assertEquals(planogram.shelfIndices(), copy.shelfIndices());
        Loc loc = planogram.getSegment(0).getShelf(0).getLoc(1);
        Loc locCopy = copy.getSegment(0).getShelf(0).getLoc(1);
        assertEquals(loc.getUPC(), locCopy.getUPC());
        assertEquals(loc.getFacingCount(), locCopy.getFacingCount());
        assertEquals(loc.getX(), locCopy.getX(), 0);
        assertEquals(loc.getWidth(), locCopy.getWidth(), 0);

        // a shelf of more locs than a signed byte counts
        Shelf shelf = new Shelf();
        for (int i = 1; i <= 130; i++)
            shelf.add(new UPC(i));
        bytes.reset();
        shelf.write(new DataOutputStream(bytes));
        // With distinct UPCs every add makes a new loc, giving 130.
        assertEquals(130, Shelf.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))).getLocCount());

        Floorplan floorplan = StoreData.floorplan();
        assertEquals(1, floorplan.getDepartments().size());
        assertEquals(2, floorplan.getFixtures().size());
        // the second fixture has no sections of its own
        assertEquals(1, floorplan.getSections().size());
        bytes.reset();
        floorplan.write(new DataOutputStream(bytes));
        Floorplan floorplanCopy = Floorplan.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(floorplan.getBounds().toString(), floorplanCopy.getBounds().toString());
        Box section = (Box) floorplan.getSections().get(0).getShape();
        assertEquals("Dairy Cooler", floorplanCopy.getSections().get(0).getName());
        assertEquals(section.toString(), floorplanCopy.getSections().get(0).getShape().toString());
        // 148 is the center x of the section's box as read from store/floorplan.xml.
        assertEquals(148, section.center().getX(), 0);
    }
}
