/*
 * Builds category trees where each category's parent is named by the leading segment of its short
 * URL. The tests check that adding order does not matter, that mutual parents do not loop, and how
 * a repeated id is handled.
 */
package dom.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CategoryTreeTest {

    private static final List<Category> CATEGORIES = List.of(new Category("Dairy", "dairy-id-1"),
            new Category("Milk", "dairy/milk-id-2"), new Category("Butter", "dairy/butter-id-3"),
            new Category("Whole", "milk/whole-id-4"), new Category("Snacks", "snacks-id-10"));

    @Test
    public void parentsAreFoundInAnyOrder() {
        CategoryTree forward = new CategoryTree();
        forward.addAll(CATEGORIES);
        CategoryTree backward = new CategoryTree();
        for (int i = CATEGORIES.size() - 1; i >= 0; i--)
            backward.add(CATEGORIES.get(i));

        for (CategoryTree tree : List.of(forward, backward)) {
            // Depth counts from 0 at a root, so Whole under Milk under Dairy is 2.
            assertEquals(2, tree.get(4).depth());
            assertEquals("Dairy->Milk->Whole", tree.get(4).getLineage());
            assertEquals(0, tree.get(10).depth());
            // depth first, each parent before its children, lower ids first
            List<Integer> order = new ArrayList<>();
            for (Category category : tree)
                order.add(category.getID());
            assertEquals(List.of(1, 2, 4, 3, 10), order);
        }
        // Trees built in opposite orders are also equal as wholes.
        assertEquals(forward, backward);
    }

    @Test
    public void twoCategoriesNamingEachOtherAsParentFormNoCycle() {
        CategoryTree tree = new CategoryTree();
        // A's URL names b as parent and B's names a; the tree keeps A as the root and B under it,
        // as the order and lineage below show.
        tree.add(new Category("A", "b/a-id-1"));
        tree.add(new Category("B", "a/b-id-2"));
        List<Integer> order = new ArrayList<>();
        for (Category category : tree)
            order.add(category.getID());
        assertEquals(List.of(1, 2), order);
        assertEquals("A->B", tree.get(2).getLineage());
    }

    @Test
    public void anotherCategoryUnderAKnownIdCollides() {
        CategoryTree tree = new CategoryTree();
        tree.addAll(CATEGORIES);
        // An equal category under a known id is ignored, leaving five.
        tree.add(new Category("Milk", "dairy/milk-id-2"));
        assertEquals(5, tree.size());
        assertEquals(1, new HashSet<>(List.of(tree.get(2), new Category("Milk", "dairy/milk-id-2"))).size());
        // The same id with a different name and URL throws.
        assertThrows(RuntimeException.class, () -> tree.add(new Category("Cream", "dairy/cream-id-2")));
    }
}
