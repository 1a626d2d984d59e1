package dom.grocery.search;

import dom.grocery.Category;
import dom.grocery.Planogram;
import dom.grocery.Product;

/**
 * <p>The result of a search operation.</p>
 * <p>The objects in a SearchResult are mapped to the types:</p>
 * <table border="1">
 *     <tr>
 *       <th>Object</th>
 *       <th>Type</th>
 *     </tr>
 *     <tr>
 *       <td>Category</td>
 *       <td>{@link #CATEGORY}</td>
 *     </tr>
 *     <tr>
 *       <td>Product</td>
 *       <td>{@link #PRODUCT}</td>
 *     </tr>
 *     <tr>
 *       <td>Planogram</td>
 *       <td>{@link #PLANOGRAM}</td>
 *     </tr>
 * </table>
 *
 * @see SearchOperation
 */
public class SearchResult {
    /**
     * These codes are what SearchOperation passes as objectType.
     */
    public static final byte CATEGORY = 0;
    public static final byte PRODUCT = 1;
    public static final byte PLANOGRAM = 2;

    // found object and its type
    private final Object object;
    /**
     * The type is stored separately so callers can check it before casting getObject().
     */
    private final byte type;
    // core search parameters
    private final double score;

    /**
     * <p>Constructs a new SearchResult from a Category.</p>
     *
     * @param category the category object found
     * @param score   the relevance score
     */
    public SearchResult(final Category category, final double score) {
        this.object = category;

        type = CATEGORY;
        this.score = score;
    }

    /**
     * <p>Constructs a new SearchResult from a Product.</p>
     *
     * @param product the product object found
     * @param score   the relevance score
     */
    public SearchResult(final Product product, final double score) {
        this.object = product;

        type = PRODUCT;
        this.score = score;
    }

    /**
     * <p>Constructs a new SearchResult from a Planogram.</p>
     *
     * @param planogram the planogram object found
     * @param score   the relevance score
     */
    public SearchResult(final Planogram planogram, final double score) {
        this.object = planogram;

        type = PLANOGRAM;
        this.score = score;
    }

    /**
     * <p>Constructs a SearchResult from a raw type. This is an unsafe operation and should be avoided.</p>
     *
     * @param result the result object
     * @param type   one of these
     *               <ul>
     *                   <li>CATEGORY</li>
     *                   <li>PRODUCT</li>
     *                   <li>PLANOGRAM</li>
     *               </ul>
     * @param score  the relevance score
     */
    public SearchResult(final Object result, final byte type, final double score) {
        // Nothing here checks that type matches the object's class.
        this.object = result;
        this.type = type;

        this.score = score;
    }

    public Object getObject() {
        return this.object;
    }

    public byte getObjectType() {
        return type;
    }

    /**
     * SearchOperation keeps results ordered by this value, highest first.
     */
    public double getScore() {
        return score;
    }
}
