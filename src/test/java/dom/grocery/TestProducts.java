/*
 * Gives tests a Product with the given SKU, name, price, size and unit, plus a fixed brand and
 * category 1, set field by field after construction.
 */
package dom.grocery;

/**
 * Builds products as the catalog scrape fills them, for tests outside this package.
 */
public final class TestProducts {

    private TestProducts() {
    }

    public static Product product(long sku, String name, int price, float size, byte sizeUnit) {
        Product product = new Product(sku);
        product.name = name;
        product.brand = "Store Brand";
        product.category = new Category(1);
        product.price = price;
        product.size = size;
        product.sizeUnit = sizeUnit;
        return product;
    }
}
