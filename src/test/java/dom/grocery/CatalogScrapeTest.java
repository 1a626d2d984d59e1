/*
 * Runs the catalog scrape against a local website that each test starts and stops, so the URL
 * system properties are set only while a test runs. The first test scrapes into an empty folder,
 * reloads from the files to prove the results were saved, then rewrites the catalog and scrapes
 * again. The second checks how Category parses its URL.
 */
package dom.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class CatalogScrapeTest {

    private StoreCatalog catalog;
    private File dir;

    @Before
    public void startWebsite() throws Exception {
        catalog = StoreCatalog.start();
        dir = Files.createTempDirectory("database").toFile();
    }

    @After
    public void stopWebsite() {
        catalog.stop();
    }

    @Test
    public void aScrapeFillsANewDatabaseAndASecondOneFollowsTheCatalog() throws Exception {
        Database database = new Database(dir);
        StoreCatalog.sync(database);
        assertEquals(5, database.getCategoryTree().size());
        // 3 dairy products and 120 chips over two pages; "free" is no price, so Broken alone is
        // skipped
        assertEquals(123, database.getAll().size());
        // SKU 99 is the product priced "free", so its absence shows the bad row was skipped.
        assertNull(database.get(99));

        database = StoreData.load(dir);
        assertEquals(5, database.getCategoryTree().size());
        assertEquals(123, database.getAll().size());
        assertEquals("Dairy->Milk", database.get(StoreData.WHOLE_MILK).getCategory().getLineage());
        // The catalog lists "$2.5"; the display price pads it to two decimals.
        assertEquals("$2.50", database.get(StoreData.CHOCOLATE_MILK).getDisplayPrice());
        assertEquals("$4.59/lb", database.get(StoreData.BUTTER).getDisplayPrice());
        assertEquals("64 fl oz", database.get(StoreData.CHOCOLATE_MILK).getDisplaySize());

        // The new catalog raises Whole Milk, drops Chocolate Milk and adds Cream; the dropped
        // product stays but is unlisted, so the count grows from 123 to 124.
        catalog.write("$3.99", false, true);
        StoreCatalog.sync(database);
        database = StoreData.load(dir);
        assertEquals(399, database.get(StoreData.WHOLE_MILK).getPrice());
        assertTrue(database.get(StoreData.CHOCOLATE_MILK).isUnlisted());
        assertFalse(database.get(StoreData.WHOLE_MILK).isUnlisted());
        assertEquals("Cream", database.get(StoreCatalog.CREAM).getDisplayName());
        assertEquals(124, database.getAll().size());
    }

    @Test
    public void categoryURLsAndTheirErrors() {
        Category milk = new Category("Milk", "dairy/milk-id-2?sort=name");
        // The id comes from the digits after "-id-", and the short URL drops the query string.
        assertEquals(2, milk.getID());
        assertEquals("dairy/milk-id-2", milk.getShortURL());
        assertEquals(System.getProperty("dom.grocery.categories.url") + "dairy/milk-id-2", milk.getURL());
        assertEquals(milk.getShortURL(), new Category("Milk", milk.getURL()).getShortURL());
        // Rejected inputs: three path segments, no "-id-" marker, and a non-digit after the id.
        assertThrows(IllegalArgumentException.class, () -> new Category("x", "a/b/c-id-1"));
        assertThrows(IllegalArgumentException.class, () -> new Category("x", "dairy/milk"));
        assertThrows(IllegalArgumentException.class, () -> new Category("x", "milk-id-2x"));
    }
}
