/*
 * Serves a generated catalog file from a temporary folder through StoreWebsite and points the
 * app's website, categories and images URL properties at it. start must run before sync, and write
 * may replace the catalog between scrapes. stop shuts the server and clears the properties so no
 * later test reads a dead URL.
 */
package dom.grocery;

import dom.grocery.stub.StoreWebsite;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * The store's website stand-in on 127.0.0.1 with a catalog of two top categories, Dairy and
 * Snacks, each with subcategories; Chips holds 120 products so that its pages run, and Butter's page
 * starts with a product whose price "free" the scrape rejects. The app's settings point at it.
 */
public final class StoreCatalog {

    public static final long CREAM = 70000000017L;

    private final Path catalogFile;
    private final StoreWebsite website;

    private StoreCatalog(Path catalogFile, StoreWebsite website) {
        this.catalogFile = catalogFile;
        this.website = website;
    }

    public static StoreCatalog start() throws Exception {
        Path dir = Files.createTempDirectory("store-website");
        Path images = Files.createDirectory(dir.resolve("images"));
        // Only milk.png is copied, so Whole Milk's image is served while Butter's missing.png is
        // not.
        Files.copy(StoreCatalog.class.getResourceAsStream("/store/images/milk.png"), images.resolve("milk.png"),
                StandardCopyOption.REPLACE_EXISTING);
        StoreWebsite website = new StoreWebsite(dir.resolve("catalog.tsv"), images, 0);
        website.start();
        StoreCatalog catalog = new StoreCatalog(dir.resolve("catalog.tsv"), website);
        // The first catalog has Whole Milk at $3.49 and Chocolate Milk, but no Cream.
        catalog.write("$3.49", true, false);
        String url = catalog.website.getURL();
        System.setProperty("dom.grocery.website.url", url);
        // The categories and images bases extend the site URL with a path.
        System.setProperty("dom.grocery.categories.url", url + "categories/");
        System.setProperty("dom.grocery.images.url", url + "images/");
        return catalog;
    }

    /**
     * Writes the catalog with Whole Milk at the given price, with or without Chocolate Milk and
     * Cream.
     */
    public void write(String milkPrice, boolean chocolateMilk, boolean cream) throws Exception {
        // Rows are tab-separated: category rows give the name and short URL, then product rows
        // follow.
        StringBuilder lines = new StringBuilder();
        lines.append("category\tDairy\tdairy-id-1\n")
                .append("category\tMilk\tdairy/milk-id-2\n")
                .append("category\tButter & Spreads\tdairy/butter-spreads-id-3\n")
                .append("category\tSnacks\tsnacks-id-10\n")
                .append("category\tChips\tsnacks/chips-id-11\n");
        lines.append(product(StoreData.WHOLE_MILK, "Whole Milk", 2, milkPrice, "1", "gal", "milk.png"));
        if (chocolateMilk)
            lines.append(product(StoreData.CHOCOLATE_MILK, "Chocolate Milk", 2, "$2.5", "64", "fl oz", ""));
        if (cream)
            lines.append(product(CREAM, "Cream", 2, "$1.99", "16", "fl oz", ""));
        // SKU 99 comes right before Butter in category 3, with a price that is not a number.
        lines.append(product(99, "Broken", 3, "free", "1", "lb", ""))
                .append(product(StoreData.BUTTER, "Butter", 3, "$4.59/lb", "1", "lb", "missing.png"));
        // Category 11 gets 120 products so that its listing spans more than one page.
        for (int i = 0; i < 120; i++)
            lines.append(product(1000 + i, "Chips " + i, 11, "$1.99", "8", "oz", ""));
        // writeString replaces the whole file, so each write defines the entire catalog.
        Files.writeString(catalogFile, lines);
    }

    private static String product(long sku, String name, int category, String price, String size, String unit, String image) {
        // The field order is kind, SKU, name, the fixed "Farm" field, category id, price, size,
        // unit and image file name.
        return String.join("\t", "product", String.valueOf(sku), name, "Farm", String.valueOf(category), price, size,
                unit, image) + "\n";
    }

    public void stop() {
        website.stop();
        System.clearProperty("dom.grocery.website.url");
        System.clearProperty("dom.grocery.categories.url");
        System.clearProperty("dom.grocery.images.url");
    }

    /**
     * Runs a scrape into the database and waits for it and its saves to end.
     */
    public static void sync(Database database) throws Exception {
        // Polls every 5 ms; a status at or past STATUS_COMPLETED ends the wait.
        DatabaseOperation operation = database.sync();
        while (operation.getStatus() < DatabaseOperation.STATUS_COMPLETED)
            Thread.sleep(5);
        StoreData.awaitSaves(database);
    }
}
