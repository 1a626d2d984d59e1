package dom.grocery;

import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * A category becomes the child of one whose token matches its parentToken. Categories may be added
 * in any order, because add also re-links nodes already present.
 */
public class CategoryTree implements Iterable<Category> {

    private final Map<Integer, Category> categoryMap = new HashMap<>();
    /**
     * Roots are ordered by descending id alone; roots with the same id collapse to one.
     */
    private final Set<Category> roots = new TreeSet<>(Comparator.comparing(c -> -c.getID()));

    public void add(Category category) {
        // Make a defensive copy of the category
        Category c = new Category(category);

        Category existing = categoryMap.get(c.getID());

        // Re-adding an equal category does nothing; a different category with the same id throws.
        if (existing != null) {
            if (c.equals(existing)) {
                return;
            } else {
                throw new RuntimeException("Collision with " + existing + ": " + c);
            }
        }

        // c is not in the map yet, so it cannot be picked as its own parent.
        attachToParent(c);

        if (c.getToken() != null) {
            // We do a second pass to check for any categories that
            // think c is their parent. The root above c is left alone, so no category goes under
            // its own descendant.
            Category top = c;
            while (top.parent() != null) {
                top = top.parent();
            }
            for (Category other : categoryMap.values()) {

                if (c.getToken().equals(other.getParentToken()) && other != top) {
                    if (other.parent() == null) {
                        // other is currently a root node:
                        // remove it from roots, re-attach its children and move it under c
                        roots.remove(other);

                        // Iterates over a copy because removeChild changes the set being read.
                        for (Category child : new HashSet<>(other.children())) {
                            child.setParent(null);
                            other.removeChild(child);
                            attachToParent(child);
                        }

                        other.setParent(c);
                        c.addChild(other);
                    } else {
                        // When several categories share a token, the one nearest a root is kept as
                        // the parent.
                        if (c.depth() < other.parent().depth()) {
                            // c is a shallower parent than the current one, so move other under c
                            other.parent().removeChild(other);
                            other.setParent(c);
                            c.addChild(other);
                        }
                    }
                }

            }
        }

        // Registered last so the loops above never see c itself.
        categoryMap.put(c.getID(), c);
    }

    /**
     * The category needs to be "new", i.e. the parent pointer
     * is null.
     */
    private void attachToParent(Category category) {
        Category parent = null;

        if (category.getParentToken() != null) {
            // find the parent
            for (Category p : categoryMap.values()) {
                if (category.getParentToken().equals(p.getToken())) {
                    // it is a valid parent!  but look for the shallowest one
                    if (parent == null || p.depth() < parent.depth()) {
                        parent = p;
                    }
                }
            }
        }

        // Without a parent the category becomes a root
        if (parent == null) {
            roots.add(category);
        } else {
            category.setParent(parent);
            parent.addChild(category);
        }
    }

    public void addAll(Iterable<Category> categories) {
        for (Category category : categories) {
            add(category);
        }
    }

    public boolean contains(int id) {
        return categoryMap.containsKey(id);
    }

    public boolean contains(Category category) {
        // Matches by equals rather than identity, scanning every value.
        return categoryMap.containsValue(category);
    }

    public Category get(int id) {
        return categoryMap.get(id);
    }

    public void clear() {
        categoryMap.clear();
        roots.clear();
    }

    public int size() {
        return categoryMap.size();
    }

    /*
     * Equal means that both trees hold equal categories
     * under the same IDs.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CategoryTree)) { return false; }

        CategoryTree other = (CategoryTree) o;
        return this.categoryMap.equals(other.categoryMap);
    }

    @Override
    public int hashCode() {
        return categoryMap.hashCode();
    }

    @Override
    public Iterator<Category> iterator() {
        return new CategoryTreeIterator(this);
    }

    /**
     * Walks the tree depth-first, each parent before its children.
     */
    private static class CategoryTreeIterator implements Iterator<Category> {

        Stack<Category> backStack;

        private CategoryTreeIterator(CategoryTree tree) {
            this.backStack = new Stack<>();

            // Roots are pushed in descending id order, so the lowest id is popped first; children
            // are pushed the same way.
            backStack.addAll(tree.roots);
        }

        @Override
        public boolean hasNext() {
            return !backStack.isEmpty();
        }

        @Override
        public Category next() {
            try {
                Category c = backStack.pop();
                backStack.addAll(c.children());
                return c;
            } catch (EmptyStackException e) {
                throw new NoSuchElementException();
            }
        }
    }

}
