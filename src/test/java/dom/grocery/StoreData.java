/*
 * Builds a small store from test resources and writes it in the folder layout Database reads.
 * Products go through a real Database so their file is the database's own, while categories,
 * floorplan and planograms are written directly. The other helpers wait for background saves and
 * loads by polling, so tests can read files or reload without racing the database's threads.
 */
package dom.grocery;

import dom.grocery.app.GroceryApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A store's data made by the project's own code: the planogram that readFromPDF parses from
 * store/planogram.txt, the floorplan that readFromXML reads from store/floorplan.xml, and the
 * products on that planogram, written as the database files that Database loads.
 */
public final class StoreData {

    public static final long WHOLE_MILK = 36000291452L, CHOCOLATE_MILK = 12345678905L, BUTTER = 49634060011L,
            YOGURT = 78000082401L;

    private StoreData() {
    }

    public static Planogram planogram() throws IOException {
        // A missing resource gives a null stream, which fails here with NullPointerException.
        try (InputStream in = StoreData.class.getResourceAsStream("/store/planogram.txt")) {
            return Planogram.readFromPDF(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static Floorplan floorplan() throws IOException {
        try {
            // new File on a resource URI works only for resources on the file system, not inside a
            // jar.
            return Floorplan.readFromXML(new File(StoreData.class.getResource("/store/floorplan.xml").toURI()));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * Dairy with two subcategories, as a catalog scrape names them.
     */
    public static List<Category> categories() {
        return List.of(new Category("Dairy", "dairy-id-1"), new Category("Milk", "dairy/milk-id-2"),
                new Category("Butter", "dairy/butter-id-3"));
    }

    public static List<Product> products() {
        // Butter is 16 oz here, while the scraped catalog lists it as 1 lb.
        return List.of(TestProducts.product(WHOLE_MILK, "Whole Milk", 349, 1, Product.SIZE_UNIT_GAL),
                TestProducts.product(CHOCOLATE_MILK, "Chocolate Milk", 299, 64, Product.SIZE_UNIT_FL_OZ),
                TestProducts.product(BUTTER, "Butter", 459, 16, Product.SIZE_UNIT_OZ),
                TestProducts.product(YOGURT, "Yogurt", 129, 6, Product.SIZE_UNIT_OZ));
    }

    /**
     * Writes the four database files into dir: the products through Database.add, the others
     * through write, each in the layout Database.load reads.
     */
    public static void write(File dir, List<Product> products, Planogram planogram, Floorplan floorplan) throws Exception {
        Database database = new Database(dir);
        database.addAll(products);
        // Waits so the queued product saves reach products.dat before write returns.
        awaitSaves(database);

        // the layout Database.sync writes
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "categories.dat")))) {
            // The layout is a count, then per category its id as an int and its name and short URL
            // as UTF strings.
            out.writeInt(categories().size());
            for (Category category : categories()) {
                out.writeInt(category.getID());
                out.writeUTF(category.getName());
                out.writeUTF(category.getShortURL());
            }
        }
        writeLayout(dir, planogram, floorplan);
    }

    /**
     * Writes the floorplan and planogram files, each in the layout Database.load reads.
     */
    public static void writeLayout(File dir, Planogram planogram, Floorplan floorplan) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "floorplan.dat")))) {
            floorplan.write(out);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "planograms.dat")))) {
            // The file starts with a planogram count, here 1.
            out.writeInt(1);
            planogram.write(out);
        }
    }

    /**
     * Waits until the database has written what was queued before this call.
     */
    public static void awaitSaves(Database database) throws Exception {
        // The executor is private, so it is reached by reflection; renaming the field breaks this
        // with NoSuchFieldException.
        Field executor = Database.class.getDeclaredField("backgroundExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(database)).submit(() -> { }).get();
    }

    /**
     * Waits for the app's database to finish what it queued, then reads it anew from its files.
     */
    public static Database reload() throws Exception {
        // Saves are awaited first, so the reload reads files that hold every change already made.
        awaitSaves(GroceryApplication.getDatabase());
        GroceryApplication.reloadDatabase();
        return loaded(GroceryApplication.getDatabase());
    }

    /**
     * A new database on the folder, once it has loaded.
     */
    public static Database load(File dir) throws Exception {
        return loaded(new Database(dir));
    }

    private static Database loaded(Database database) throws InterruptedException {
        // load() is called on each poll and its operation checked; the loop ends once the status
        // reaches STATUS_COMPLETED or beyond.
        while (database.load().getStatus() < DatabaseOperation.STATUS_COMPLETED)
            Thread.sleep(5);
        return database;
    }

    /**
     * Writes the store's data into the app's files and reloads its database from them.
     */
    public static Database install(File filesDir) throws Exception {
        // Replaces the app's four database files, then reloads the app's database from them.
        write(filesDir, products(), planogram(), floorplan());
        return reload();
    }
}
