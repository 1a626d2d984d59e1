package dom.grocery.search;

/**
 * <p>Listener to a {@link SearchOperation}.</p>
 */
public abstract class SearchOperationListener {
    /**
     * <p>Listener method called when a search result is found.</p>
     *
     * @param result the result of the search operation
     * @param index the index in the list of results where the result is placed
     */
    public void onResultFound(SearchResult result, int index) {}

    /**
     * <p>Listener method called when the search operation is done.</p>
     */
    public void onDone() {}
}
