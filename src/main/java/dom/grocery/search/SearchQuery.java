package dom.grocery.search;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>Represents a query for searching a database.</p>
 */
public class SearchQuery {
    /**
     * Valid sort values run from 0 up to, but not including, SORT_COUNT (6).
     */
    public static final int SORT_RELEVANCE = 0;

    public static final int SORT_NAME = 1;

    public static final int SORT_PRICE = 2;
    public static final int SORT_PRICE_DESCENDING = 3;

    public static final int SORT_VALUE = 4;
    public static final int SORT_VALUE_DESCENDING = 5;

    public static final int SORT_COUNT = 6;

    /**
     * Sets, so a duplicate term is ignored and addTerm returns false for it.
     */
    protected Set<String> terms;
    protected Set<String> excludeTerms;

    protected int sort;

    protected boolean allowCategories;
    protected boolean allowProducts;
    protected boolean allowPlanograms;

    /**
     * <p>Creates an empty SearchQuery.</p>
     *
     * @see #addTerm(String)
     */
    public SearchQuery() {
        terms = new HashSet<>();
        excludeTerms = new HashSet<>();

        sort = SORT_RELEVANCE;

        // By default all three kinds are searched. If all three are disallowed, the search
        // evaluates nothing.
        allowCategories = true;
        allowProducts = true;
        allowPlanograms = true;
    }

    /**
     * <p>Creates a search query with a set of terms.</p>
     *
     * @param terms the terms of the query
     */
    public SearchQuery(final String terms) {
        this();
        addTerms(terms);
    }

    /**
     * <p>Adds a new search term.</p>
     *
     * @param term the term to search
     * @return whether the term was added to the query
     */
    public boolean addTerm(final String term) {
        // Null, empty and whitespace-only terms are rejected. Terms are stored as given, so any
        // uppercase letter makes the match case-sensitive.
        if (term == null || term.isBlank()) return false;
        return this.terms.add(term);
    }

    /**
     * <p>Adds a collection of search terms.</p>
     *
     * @param terms terms to search
     * @return how many terms were added
     */
    public int addTerms(final Collection<String> terms) {
        int count = 0;
        for (final String term : terms)
            count += addTerm(term) ? 1 : 0;
        return count;
    }

    /**
     * <p>Adds a sequence of terms.</p>
     *
     * @param terms the terms separated by spaces
     * @return how many terms were added
     */
    public int addTerms(final String terms) {
        // Splits on single spaces. "milk  bread" yields an empty token that addTerm drops, so 2
        // terms are added. "milk milk" adds 1.
        final String[] tokens = terms.split(" ");
        int count = 0;
        for (final String token : tokens) {
            count += addTerm(token) ? 1 : 0;
        }

        return count;
    }

    /**
     * <p>Adds an exclude term to the query; results containing it are left out.</p>
     *
     * @param term the keyword to filter the results with
     * @return whether the exclude term was added
     */
    public boolean addExcludeTerm(final String term) {
        if (term == null || term.isBlank()) return false;
        return excludeTerms.add(term);
    }

    /**
     * <p>Sets the sorting method.</p>
     *
     * @param sort the value of the sort. Example: {@link #SORT_NAME}
     * @throws IllegalArgumentException illegal sorting value
     */
    public void setSort(final int sort) {
        // SORT_COUNT is the exclusive upper bound, so 0 to 5 are accepted.
        if (sort < 0 || sort >= SORT_COUNT)
            throw new IllegalArgumentException("Illegal sort value: " + sort);
        this.sort = sort;
    }

    /**
     * <p>Sets whether the query allows categories, products and planograms.</p>
     *
     * @param categories  whether the result can contain categories
     * @param products    whether the result can contain products
     * @param planograms  whether the result can contain planograms
     */
    public void setAllowed(final boolean categories, final boolean products, final boolean planograms) {
        allowCategories = categories;
        allowProducts = products;
        allowPlanograms = planograms;
    }

    /**
     * <p>Allows or disallows categories in the result.</p>
     *
     * @param allow whether categories are in the result
     */
    public void allowCategories(final boolean allow) {
        this.allowCategories = allow;
    }

    /**
     * <p>Allows only categories in the query results.</p>
     */
    public void allowCategoriesOnly() {
        this.allowCategories = true;
        this.allowProducts = false;
        this.allowPlanograms = false;
    }

    /**
     * <p>Allows or disallows products in the result.</p>
     *
     * @param allow whether products are in the result
     */
    public void allowProducts(final boolean allow) {
        this.allowProducts = allow;
    }

    /**
     * <p>Allows only products in the query results.</p>
     */
    public void allowProductsOnly() {
        this.allowCategories = false;
        this.allowProducts = true;
        this.allowPlanograms = false;
    }

    /**
     * <p>Allows or disallows planograms in the result.</p>
     *
     * @param allow whether planograms are in the result
     */
    public void allowPlanograms(final boolean allow) {
        this.allowPlanograms = allow;
    }

    /**
     * <p>Allows only planograms in the query results.</p>
     */
    public void allowPlanogramsOnly() {
        this.allowCategories = false;
        this.allowProducts = false;
        this.allowPlanograms = true;
    }
}
