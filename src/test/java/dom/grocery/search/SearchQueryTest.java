/*
 * Checks how SearchQuery splits its text into a set of terms, what adding include and exclude
 * terms returns, which sort values the setter rejects, and how the kind flags switch.
 */
package dom.grocery.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

public class SearchQueryTest {

    @Test
    public void termsExcludesSortRangeAndKinds() {
        SearchQuery query = new SearchQuery("milk  bread milk");
        // The repeated milk and the double space collapse into two distinct terms.
        assertEquals(Set.of("milk", "bread"), query.terms);
        // Blank text adds nothing; the add methods return true only when the set grew, as the
        // second soy shows.
        assertFalse(query.addTerm(" "));
        assertTrue(query.addExcludeTerm("soy"));
        assertFalse(query.addExcludeTerm("soy"));
        assertFalse(query.addExcludeTerm(""));
        assertEquals(Set.of("soy"), query.excludeTerms);

        query.setSort(SearchQuery.SORT_VALUE_DESCENDING);
        assertEquals(SearchQuery.SORT_VALUE_DESCENDING, query.sort);
        assertThrows(IllegalArgumentException.class, () -> query.setSort(SearchQuery.SORT_COUNT));
        assertThrows(IllegalArgumentException.class, () -> query.setSort(-1));

        // All three kinds start allowed, and allowPlanogramsOnly clears the other two.
        assertTrue(query.allowCategories && query.allowProducts && query.allowPlanograms);
        query.allowPlanogramsOnly();
        assertTrue(!query.allowCategories && !query.allowProducts && query.allowPlanograms);
    }
}
