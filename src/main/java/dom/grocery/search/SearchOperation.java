package dom.grocery.search;

import dom.grocery.Category;
import dom.grocery.Database;
import dom.grocery.DatabaseOperation;
import dom.grocery.Planogram;
import dom.grocery.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>General database search operation.</p>
 * <p>The operation is done on a separate thread and {@link SearchOperationListener} can be used
 * to get live search results.</p>
 */
public class SearchOperation extends DatabaseOperation {
    private final SearchQuery query;
    private final Database database;

    private final Thread searchThread;
    private final List<SearchResult> resultList;
    private final List<SearchOperationListener> listeners;

    /**
     * <p>Creates a new SearchOperation.</p>
     *
     * @param query the query instance.
     * @param database the database instance
     */
    public SearchOperation(final SearchQuery query, final Database database) {
        this.query = query;
        this.database = database;

        // The search starts inside the constructor. Listeners added later may miss results that
        // were already reported.
        searchThread = new Thread(this::run);
        resultList = Collections.synchronizedList(new ArrayList<>());
        listeners = new CopyOnWriteArrayList<>();

        searchThread.start();
    }

    /**
     * <p>Creates a new SearchOperation with a new {@link SearchOperationListener}
     * to efficiently handle the results.</p>
     *
     * @param query the query instance
     * @param database the database instance
     * @param listener the listener to the search results
     */
    public SearchOperation(final SearchQuery query, final Database database,
                           final SearchOperationListener listener) {
        this(query, database);
        listeners.add(listener);
    }

    /**
     * <p>Adds a listener to the search operation.</p>
     *
     * @param listener the listener for the search operation
     */
    public void addListener(final SearchOperationListener listener) {
        listeners.add(listener);
    }

    /**
     * <p>Runs the search operation on the separate thread.</p>
     */
    private void run() {
        // Whether it completes or is interrupted, the method falls through to finish().
        try {
            // make sure the load operation finished
            while (!database.getLoadOperation().isFinished()) {
                // Polls every millisecond until the database is loaded, and exits early if
                // cancel() interrupts the thread.
                Thread.sleep(1);
                if (Thread.interrupted()) throw new InterruptedException();
            }

            // add progress
            if (query.allowCategories) addTotal(database.getCategoryCount());
            // The total sums each allowed kind before any evaluation starts, and evaluate() adds
            // one unit of progress per item.
            if (query.allowProducts) addTotal(database.getProductCount());
            if (query.allowPlanograms) addTotal(database.getPlanogramCount());

            if (query.allowCategories) {
                // evaluate all categories
                for (final Category category : database.categories())
                    evaluate(category, SearchResult.CATEGORY, category.getName());
            }
            
            final Map<Object, String> searchableStrings = database.getSearchableStrings();

            if (query.allowProducts) {
                // evaluate all products
                for (final Product product : database.products()) {
                    // Products without a searchable string are skipped, with their unit of progress.
                    if (searchableStrings.get(product) != null) evaluate(product, SearchResult.PRODUCT, searchableStrings.get(product));
                    else addProgress();
                }
            }

            if (query.allowPlanograms) {
                // evaluate all planograms
                for (final Planogram planogram : database.planograms())
                    evaluate(planogram, SearchResult.PLANOGRAM, planogram.getTitle());
            }
        } catch (final InterruptedException e) {
            // thread interrupted, finish
        }

        // finish the thread
        finish();
    }

    /**
     * <p>Evaluates the score of a query in a given string and adds the results to the list.</p>
     * <p>This method also checks for interruption.</p>
     *
     * @param searchable the object that the given query pertains to.
     * @param objectType the type of object. Example: {@link SearchResult#PRODUCT}
     * @param str the string to search in. This should be something like the object's name.
     * @throws InterruptedException  the thread interrupted exception
     */
    private void evaluate(final Object searchable, final byte objectType, final String str) throws InterruptedException {
        final double score = getScore(str, query);
        if (score > 0) {
            final SearchResult result = new SearchResult(searchable, objectType, score);
            final int index = addResult(result, score);

            // Listeners are called on the search thread, with the index at the moment of
            // insertion.
            for (final SearchOperationListener listener : listeners)
                listener.onResultFound(result, index);
        }

        addProgress();
        if (Thread.interrupted()) throw new InterruptedException();
    }

    /**
     * <p>Returns the score of a specified query in a given string.</p>
     * <p>If the string contains an exclude term or misses any term, the score is zero.</p>
     * <p>For every occurrence of every term, the score adds the following:</p>
     * <ul>
     *     <li>1.0 for the occurrence itself</li>
     *     <li>0.5 if the term is at the start of the string</li>
     *     <li>1.0 if the term is at the start of the string or a word</li>
     *     <li>0.5 if the term is at the end of the string or a word</li>
     *     <li>3.0 if the term is a whole word</li>
     * </ul>
     *
     * @param str   the string to search in
     * @param query the query to get the score of
     * @return the score
     */
    private double getScore(final String str, final SearchQuery query) {
        final String lowerStr = str.toLowerCase();

        // check for terms to exclude
        for (String term : query.excludeTerms) {
            // A term containing uppercase matches case-sensitively against the original string.
            // Any other term matches against the lowercased string.
            final String s = containsUppercase(term) ? str : lowerStr;
            if (s.contains(term)) return 0;
        }

        double score = 0;
        // With no terms the loop adds nothing and the score stays 0, so nothing is reported.
        for (String term : query.terms) {
            final String s = containsUppercase(term) ? str : lowerStr;

            // every term must be present in the string
            final int index = s.indexOf(term);
            if (index < 0) return 0;

            // Searching again from i + 1 counts overlapping occurrences too.
            for (int i = index; i >= 0; i = s.indexOf(term, i + 1)) {
                // Short-circuiting means charAt(i - 1) is only evaluated when i > 0, and the next
                // line's charAt only before the end. Only a space counts as a word boundary.
                boolean start = (i == 0), wstart = start || (s.charAt(i - 1) == ' ');
                boolean wend = (i == s.length() - term.length()) || (s.charAt(i + term.length()) == ' ');

                // add score for each condition
                if (start) score += 0.5;
                // Example: "milk" in "fresh milk" sits at 6 and is word start and end, so 1 + 0.5
                // + 3 + 1 = 5.5.
                if (wstart) score += 1;

                if (wend) score += 0.5;

                if (wstart && wend) score += 3;

                score += 1;
            }
        }

        return score;
    }

    /**
     * <p>Returns whether the given string contains any uppercase characters.</p>
     *
     * @param str the string to search
     * @return whether the string contains uppercase characters.
     */
    private boolean containsUppercase(final String str) {
        // Uses the default locale's lowercasing, the same as getScore.
        return !str.toLowerCase().equals(str);
    }

    /**
     * <p>Adds a result to the list of results.</p>
     * <p>The list is inserted in descending order, and the index of insertion is computed using
     * binary search.</p>
     *
     * @param result the result to be added to the list
     * @param score  the relevance score of the result
     * @return the index where the result was inserted
     */
    private int addResult(final SearchResult result, final double score) {
        // Finds the first position whose score is not higher. Equal scores go after existing ones,
        // so ties keep their arrival order. Example: inserting 2 into [5, 2, 1] gives index 2.
        int low = 0, high = resultList.size();
        for (int mid = high / 2; low != high; mid = (high - low) / 2 + low) {
            if (score > resultList.get(mid).getScore())
                high = mid;
            else low = mid + 1;
        }

        resultList.add(low, result);
        return low;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The interrupt ends run() at its next check, which then calls finish().
        searchThread.interrupt();
    }

    /**
     * <p>Returns the list of results.</p>
     *
     * @return the list of results represented in an unmodifiable list
     */
    public List<SearchResult> results() {
        // A read-only copy of the results so far, as the search thread may still be adding to them.
        return Collections.unmodifiableList(new ArrayList<>(resultList));
    }
}
