package dom.grocery;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods for retrieving grocery store data from a website via HTTP.
 */
public class ProductWebRetriever {

    private static final String LOG_TAG = "ProductWebRetriever";
    private static final String BASE_URL = "https://ww2.freshthyme.com/sm/planning/rsid/510/";
    private static final String BASE_IMAGE_URL = "https://image-repo.freshthyme.com/product_images/02/";
    /**
     * This counts total connection attempts, not retries: the second failure rethrows.
     */
    private static final int MAX_RETRY_COUNT = 2;


    private static String get(String url) throws IOException {

        String page = null;

        long startTime = System.nanoTime();

        InputStreamReader reader = null;
        int retryCount = 0;
        // Only opening the connection is retried. Errors while reading the body propagate at once.
        while(reader == null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
                // InputStreamReader without a charset decodes with the platform default charset.
                reader = new InputStreamReader(connection.getInputStream());
            }
            catch(IOException e){
                retryCount++;
                if(retryCount == MAX_RETRY_COUNT) throw e;
            }
        }

        char cbuf[] = new char[1024];
        StringBuilder sb = new StringBuilder();
        int read;
        try {
            while((read = reader.read(cbuf, 0, cbuf.length)) > 0){
                sb.append(cbuf, 0, read);
            }
        } finally {
            reader.close();
        }

        page = sb.toString();

        // The nanosecond difference divided by 1,000,000 gives milliseconds.
        System.out.println(String.format("Got %s in %d ms\n", url, (System.nanoTime()-startTime)/1000000));

        return page;

    }


    /**
     * Gets and parses the webpage of all grocery store product categories on the home grocery page into a
     * category tree.
     * @return the category tree
     */
    public static CategoryTree getCategoryTree(){

        // Prepare URL string and get a page reader
        String webpage = null;
        // The website's URL is a setting, the system property dom.grocery.website.url.
        try { webpage = get(System.getProperty("dom.grocery.website.url", BASE_URL)); }
        catch(IOException e){ e.printStackTrace(System.err); return new CategoryTree(); }

        // Scan homepage for embedded categories
        CategoryTree categories = new CategoryTree();
        // Each search starts after the previous link's name, so every category link is read once
        // and in page order.
        int lastEndPosition = 0;
        String identifier = "<a href=\"/categories/";
        while(true){
            // Locate start of category specification
            int start = webpage.indexOf(identifier, lastEndPosition);
            if(start < 0) break; // No more categories -> End of list
            int categoryURLStartPosition = start+identifier.length();
            int categoryURLEndPosition = webpage.indexOf('"', categoryURLStartPosition);
            // Holds only the path after "/categories/", up to the closing quote.
            String categoryURL = webpage.substring(categoryURLStartPosition, categoryURLEndPosition);
            int categoryNameStartPosition = webpage.indexOf(">", categoryURLEndPosition)+1;
            int categoryNameEndPosition = webpage.indexOf("</a>", categoryNameStartPosition);
            // Only "&amp;" and "&#x27;" are decoded. ", &" becomes " &", so "A, & B" reads "A &
            // B".
            String categoryName = webpage.substring(categoryNameStartPosition, categoryNameEndPosition).trim()
                    .replace("&amp;", "&").replace("&#x27;", "'")
                    .replace(", &", " &");

            categories.add(new Category(categoryName, categoryURL));
            lastEndPosition = categoryNameEndPosition;
        }

        return categories;

    }


    /**
     * Gets the list of all products in the given category via the webpage.
     * @param category the category from which to fetch products
     * @param categories optional category tree to look up the products' categories in
     * @return a collection of products in the category
     */
    public static Collection<Product> getProducts(Category category, CategoryTree categories) {

        // Depth-0 categories are never fetched; an empty list is returned.
        if(category.depth() == 0){
            System.err.println("Can't parse webpage for level 0 category: "+category);
            return new ArrayList<>();
        }

        List<Product> products = new ArrayList<>();

        // Integer.MAX_VALUE marks the total as unknown until the first page is parsed.
        int totalItems = Integer.MAX_VALUE;
        int skip = 0;
        while(skip < totalItems) {
            // Prepare URL string and get a page reader
            String webpage = null;
            try { webpage = get(category.getURL() + "?take=100&skip=" + skip); }
            catch(IOException e){ e.printStackTrace(System.err); return products; }
            // Pages hold 100 items. A total of 250 means requests with skip 0, 100 and 200.
            skip += 100;

            String identifier;

            // Pull relevant JSON data
            identifier = "<script>window.__PRELOADED_STATE__=";
            // If the marker is missing, indexOf returns -1, the start lands inside the page, and
            // parsing fails in the catch below.
            int jsonDataStartPosition = webpage.indexOf(identifier)+identifier.length();
            int jsonDataEndPosition = webpage.indexOf("</script>", jsonDataStartPosition);
            try {
                String jsonString = webpage.substring(jsonDataStartPosition, jsonDataEndPosition);
                JSONObject json = new JSONObject(jsonString).getJSONObject("search");

                // The total is taken only from the first page that parses.
                if(totalItems == Integer.MAX_VALUE) totalItems = json.getJSONObject("pagination")
                        .getJSONObject("category").getInt("totalItems");

                json = json.getJSONObject("productCardDictionary");
                for (Iterator<String> it = json.keys(); it.hasNext();) {
                    JSONObject product = json.getJSONObject(it.next());
                    // A product that fails to convert is skipped; the rest of the page is read.
                    try { products.add(jsonToProduct(product, categories)); }
                    catch(JSONException | NumberFormatException e){ e.printStackTrace(); }
                }
            }
            catch(Exception e){
                // After the total is known, a failed page is skipped and paging continues. A
                // failed download returns the products gathered so far.
                e.printStackTrace();
                // Without the item count the paging would never end
                if(totalItems == Integer.MAX_VALUE) return products;
            }

        }

        return products;

    }


    /**
     * Gets all products in all categories via the webpage. Each category is processed individually.
     * @return a collection of products across all categories
     */
    public static Collection<Product> getProducts(){

        List<Product> products = new ArrayList<>();

        // Parse categories
        CategoryTree categories = getCategoryTree();
        for(Category c:categories){
            Collection<Product> newProducts = getProducts(c, categories);
            products.addAll(newProducts);
        }

        return products;

    }


    // Transforms simple JSON data into a Product object
    private static Product jsonToProduct(JSONObject json, CategoryTree categories) throws JSONException {

        // -1 is a placeholder SKU, replaced at the end. If parsing fails earlier, the product is
        // discarded by the exception.
        Product p = new Product(-1);

        p.brand = json.getString("brand");
        // Without a tree the category stays null.
        if(categories != null){ // Extract category info from raw JSON
            JSONArray categoriesJSON = json.getJSONArray("defaultCategory");
            JSONObject categoryJSON = categoriesJSON.getJSONObject(0);
            p.category = categories.get(categoryJSON.getInt("retailerId")); // Get category instance
        }
        if(json.getJSONObject("image").isNull("default")) p.imageURL = ""; // Unknown
        else {
            p.imageURL = json.getJSONObject("image").getString("default");
            // When the URL has the image host's prefix (the setting dom.grocery.images.url), only
            // the remainder before any "?" is kept. Other URLs are stored whole.
            String imageBaseURL = System.getProperty("dom.grocery.images.url", BASE_IMAGE_URL);
            if(p.imageURL.startsWith(imageBaseURL))
                p.imageURL = p.imageURL.substring(imageBaseURL.length())
                        .split("\\?")[0]; // Truncate long URL
        }
        p.name = json.getString("name");
        // Process price
        String priceJSON = json.getString("price");
        // Examples: "$3.49/lb" parses "3.49" into 349 with the per-pound suffix. "$3.5" parses
        // "3.5" into 350. "$3" parses the digits "3" into 300.
        try {
            // Include the second decimal digit when present
            int priceEnd = priceJSON.indexOf(".") + 2;
            // Without a decimal point the price ends after its whole-dollar digits
            if(priceEnd == 1)
                while(priceEnd < priceJSON.length() && Character.isDigit(priceJSON.charAt(priceEnd))) priceEnd++;
            // Index 0 is the currency sign and is skipped by substring(1, ...).
            if(priceEnd > 1 && priceEnd < priceJSON.length() && Character.isDigit(priceJSON.charAt(priceEnd)))
                priceEnd++;
            // Rounding is needed because 3.49f * 100 can come out just below 349, and a plain cast
            // would give 348.
            p.price = Math.round(
                    Float.parseFloat(priceJSON.substring(1, priceEnd)) * 100); // Get price excluding suffix
            // Guess price suffix
            if(priceJSON.endsWith("/lb")) p.priceSuffix = Product.PRICE_SUFFIX_PER_POUND;
            else if(priceJSON.endsWith(" avg/ea")) p.priceSuffix = Product.PRICE_SUFFIX_AVG_EACH;
            else p.priceSuffix = Product.PRICE_SUFFIX_NONE;
        }
        catch(ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // Rethrown as JSONException so callers handle price errors like any other malformed
            // product.
            throw new JSONException("Invalid price format: " + priceJSON);
        }
        // Process size/units
        p.size = (float) json.getJSONObject("unitOfSize").getDouble("size");
        switch(json.getJSONObject("unitOfSize").getString("abbreviation")){
            case "lb": p.sizeUnit = Product.SIZE_UNIT_LB; break;
            case "oz": p.sizeUnit = Product.SIZE_UNIT_OZ; break;
            case "g": p.sizeUnit = Product.SIZE_UNIT_G; break;
            case "fl oz": p.sizeUnit = Product.SIZE_UNIT_FL_OZ; break;
            case "gal": p.sizeUnit = Product.SIZE_UNIT_GAL; break;
            case "ml": p.sizeUnit = Product.SIZE_UNIT_ML; break;
            case "l": p.sizeUnit = Product.SIZE_UNIT_L; break;
            case "ft": p.sizeUnit = Product.SIZE_UNIT_FT; break;
            case "ft\u00b2": p.sizeUnit = Product.SIZE_UNIT_SQ_FT; break;
            case "": p.sizeUnit = Product.SIZE_UNIT_NONE; break;
        }

        // Get SKU
        String sku = json.getString("sku");
        // A non-numeric SKU throws NumberFormatException, which getProducts handles like a malformed
        // product.
        p.sku = Long.parseLong(sku);

        return p;

    }
}
