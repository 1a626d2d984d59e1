/*
 * Exercises Database against a fresh temporary folder per test. Files written by StoreData or by
 * hand are loaded back and checked, and in-memory adds, updates, concurrent adds, clearing, search
 * and a failing load are covered. Saves run on a background executor, so tests that read files
 * after adding wait with StoreData.awaitSaves or poll a DatabaseOperation until its status reaches
 * STATUS_COMPLETED.
 */
package dom.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DatabaseTest {

    private File dir;

    @Before
    public void makeFolder() throws Exception {
        dir = Files.createTempDirectory("database").toFile();
    }

    @Test
    public void whatIsAddedLoadsBackFromTheFiles() throws Exception {
        StoreData.write(dir, StoreData.products(), StoreData.planogram(), StoreData.floorplan());
        // a count, then one 580-byte record a product in the order added
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "products.dat"), "r")) {
            // The leading int is the product count, here the four from StoreData.products.
            assertEquals(4, file.readInt());
            // Records are fixed length, so skipping the count and two records lands on the third
            // product, Butter.
            file.seek(4 + 2 * Product.MAX_LENGTH_BYTES);
            assertEquals(StoreData.BUTTER, Product.read(file, null).getSKU());
        }

        Database database = StoreData.load(dir);
        assertEquals(4, database.getAll().size());
        Product milk = database.get(StoreData.WHOLE_MILK);
        assertEquals("$3.49", milk.getDisplayPrice());
        assertEquals("1 gal", milk.getDisplaySize());
        assertEquals("Dairy", milk.getCategory().getLineage());
        // These are the three categories that StoreData.write puts in categories.dat.
        assertEquals(3, database.getCategoryTree().size());
        Planogram planogram = database.getPlanogram(StoreData.WHOLE_MILK);
        // A lookup by SKU and one by planogram name and current time give the same instance, and
        // that planogram points back to this database.
        assertSame(planogram, database.getPlanogram("Dairy Cooler", System.currentTimeMillis()));
        assertSame(database, planogram.getDatabase());
        assertEquals("Dairy Cooler", database.getSection(planogram).getName());
        // With -1 as the time no planogram is found, so the second argument decides the result.
        assertNull(database.getPlanogram("Dairy Cooler", -1));
        // Calling load again on a loaded database reports full progress.
        assertEquals(1, database.load().getProgress(), 0);
    }

    @Test
    public void addRejectsADuplicateAndUpdateKeepsTheStoredInstance() {
        Database database = new Database(dir);
        Product milk = TestProducts.product(1, "Whole Milk", 349, 1, Product.SIZE_UNIT_GAL);
        database.add(milk);
        // A second add with an existing SKU throws, whatever its other fields.
        assertThrows(RuntimeException.class, () -> database.add(TestProducts.product(1, "Other", 1, 1, Product.SIZE_UNIT_NONE)));

        database.update(TestProducts.product(1, "Whole Milk", 399, 1, Product.SIZE_UNIT_GAL));
        // update changes the stored product in place rather than replacing it, so earlier
        // references see the new price.
        assertSame(milk, database.get(1));
        assertEquals(399, milk.getPrice());
        // Updating a SKU that was never added throws.
        assertThrows(RuntimeException.class, () -> database.update(TestProducts.product(2, "New", 1, 1, Product.SIZE_UNIT_NONE)));
    }

    @Test
    public void anAddDuringTheLoadComesAfterTheStoredProducts() throws Exception {
        List<Product> stored = new ArrayList<>();
        for (int i = 1; i <= 300; i++)
            stored.add(TestProducts.product(i, "Product " + i, 100, 1, Product.SIZE_UNIT_NONE));
        StoreData.write(dir, stored, StoreData.planogram(), StoreData.floorplan());

        // This database has not been loaded yet while the file holds 300 records; the reload
        // finding 301, with Product 1 intact, shows the new record did not overwrite a stored one.
        Database database = new Database(dir);
        database.add(TestProducts.product(1000, "New", 100, 1, Product.SIZE_UNIT_NONE));
        StoreData.awaitSaves(database);
        Database reloaded = StoreData.load(dir);
        assertEquals(301, reloaded.getAll().size());
        assertEquals("Product 1", reloaded.get(1).getDisplayName());
        assertEquals("New", reloaded.get(1000).getDisplayName());
    }

    @Test
    public void addsFromTwoThreadsAreAllKept() throws Exception {
        Database database = new Database(dir);
        // Each thread adds 1000 distinct SKUs, 5000 upward here and 1 upward below, so none
        // collide and every add must survive the race.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 1000; i++)
                database.add(TestProducts.product(5000 + i, "Other " + i, 100, 1, Product.SIZE_UNIT_NONE));
        });
        other.start();
        for (int i = 0; i < 1000; i++)
            database.add(TestProducts.product(1 + i, "Product " + i, 100, 1, Product.SIZE_UNIT_NONE));
        other.join();
        assertEquals(2000, database.getAll().size());
        for (int i = 0; i < 1000; i++) {
            assertEquals(1 + i, database.get(1 + i).getSKU());
            assertEquals(5000 + i, database.get(5000 + i).getSKU());
        }
    }

    @Test
    public void clearKeepsTheFloorplanAndPlanograms() throws Exception {
        StoreData.write(dir, StoreData.products(), StoreData.planogram(), StoreData.floorplan());
        Database database = StoreData.load(dir);
        database.clear();
        assertTrue(database.getAll().isEmpty());
        assertEquals(0, database.getCategoryTree().size());
        // clear deletes the product and category files but leaves planograms.dat and the in-memory
        // floorplan.
        assertFalse(new File(dir, "products.dat").exists());
        assertFalse(new File(dir, "categories.dat").exists());
        assertNotNull(database.getFloorplan());
        assertNotNull(database.getPlanogram("Dairy Cooler"));
        assertTrue(new File(dir, "planograms.dat").exists());
    }

    @Test
    public void searchScoresWordBoundariesTakesQuotesAndSorts() {
        Database database = new Database(dir);
        database.add(TestProducts.product(1, "Whole Milk", 349, 1, Product.SIZE_UNIT_GAL));
        database.add(TestProducts.product(2, "Milk Bread", 199, 20, Product.SIZE_UNIT_OZ));
        database.add(TestProducts.product(3, "Chocolate Milk", 299, 64, Product.SIZE_UNIT_FL_OZ));
        database.add(TestProducts.product(4, "Almond Milk Large", 459, 0.75f, Product.SIZE_UNIT_GAL));
        database.add(TestProducts.product(5, "Butter", 459, 1, Product.SIZE_UNIT_LB));

        // a word on both sides or at the start ranks first, ties in name order
        assertEquals(List.of("Almond Milk Large", "Milk Bread", "Chocolate Milk", "Whole Milk"), names(database.search("milk")));
        // A quoted phrase matches as written, even across a word boundary, so only "Milk Bread"
        // contains "k b".
        assertEquals(List.of("Milk Bread"), names(database.search("\"k b\"")));
        // Matching ignores case, and the bare word and the phrase must both match.
        assertEquals(List.of("Almond Milk Large"), names(database.search("MILK \"large\"")));

        // Prices descend 459, 349, 299, 199.
        assertEquals(List.of("Almond Milk Large", "Whole Milk", "Chocolate Milk", "Milk Bread"), names(database.search("milk sort:price")));
        assertEquals(List.of("Milk Bread", "Chocolate Milk", "Whole Milk", "Almond Milk Large"), names(database.search("milk sort:price_asc")));
        // size and value group weight before volume, comparing sizes only within a group
        assertEquals(List.of("Butter", "Milk Bread", "Chocolate Milk", "Almond Milk Large", "Whole Milk"), names(database.search("sort:size_asc")));
        // This sorts by ascending price per unit. Milk Bread at 199 for 20 oz beats Butter at 459
        // a pound; among volumes Whole Milk costs 349 a gallon, Chocolate Milk 299 for half a
        // gallon and Almond 459 for three quarters.
        assertEquals(List.of("Milk Bread", "Butter", "Whole Milk", "Chocolate Milk", "Almond Milk Large"), names(database.search("sort:value")));
    }

    @Test
    public void loadFailsOnADuplicateSKU() throws Exception {
        Product milk = TestProducts.product(1, "Whole Milk", 349, 1, Product.SIZE_UNIT_GAL);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "categories.dat")))) {
            out.writeInt(0);
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "products.dat"), "rw")) {
            file.writeInt(2);
            milk.write(file);
            // Each record owns a fixed slot, so the second copy goes in the slot after the first,
            // not right after its bytes.
            file.seek(4 + Product.MAX_LENGTH_BYTES);
            milk.write(file);
        }
        DatabaseOperation load = new Database(dir).load();
        // This loop also ends on failure, so STATUS_FAILED ranks at or above STATUS_COMPLETED.
        while (load.getStatus() < DatabaseOperation.STATUS_COMPLETED)
            Thread.sleep(5);
        assertEquals(DatabaseOperation.STATUS_FAILED, load.getStatus());
        assertTrue(load.getHint().startsWith("Duplicate SKU"));

        // a failure before any step is done reads as failed too
        DatabaseOperation early = new DatabaseOperation();
        // None of the 100 steps is done when fail is called.
        early.updateProgress(0, 100);
        early.fail("Failed to load database");
        assertEquals(DatabaseOperation.STATUS_FAILED, early.getStatus());
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products)
            names.add(product.getDisplayName());
        return names;
    }
}
