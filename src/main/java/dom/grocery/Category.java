/*
 * Represents one node of a category hierarchy described by relative paths of the form
 * "parent/token-id-N" or "token-id-N". The constructor parses such a path into id, token and
 * parent token, and getURL/getShortURL rebuild it. Package-private setters let tree code in the
 * same package link parents and children. Equality and hashing ignore those links, so a detached
 * copy equals the original.
 */
package dom.grocery;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class Category {

    private static final String BASE_URL = "https://ww2.freshthyme.com/sm/planning/rsid/510/categories/";

    /**
     * The categories' base URL is a setting, the system property dom.grocery.categories.url.
     */
    private static String baseURL() {
        // The property is read on every call, so setting it later changes both how paths are
        // parsed and how URLs are built.
        return System.getProperty("dom.grocery.categories.url", BASE_URL);
    }

    private final int id;
    private final String name;
    private final String token;
    private final String parentToken;

    private Category parent;
    /**
     * Children are ordered by descending id. The comparator looks only at id, so a second child
     * with an equal id counts as a duplicate and is not added.
     */
    private final Set<Category> children = new TreeSet<>(Comparator.comparing(c -> -c.id));

    public Category(int id) {
        this.id = id;

        // A category known only by its id gets a generated name such as "Unknown (42)" and no
        // tokens, so both URL getters return null.
        this.name = String.format(Locale.getDefault(), "Unknown (%d)", id);
        this.token = null;
        this.parentToken = null;
    }

    /**
     * Only id, name and tokens are copied; parent and children start empty, so the copy belongs to
     * no tree.
     */
    Category(Category other) {
        this.id = other.id;
        this.name = other.name;
        this.token = other.token;
        this.parentToken = other.parentToken;
    }

    public Category(String name, String url) {
        // This accepts either a full URL or a path already relative to the base, stripping the
        // prefix only when it matches.
        if (url.startsWith(baseURL())) {
            url = url.substring(baseURL().length());
        }

        // Drop the query string
        String[] words = url.split("\\?");
        // For example, "a/b-%26-c-id-7?x=1" becomes "a/b-&-c-id-7".
        url = words[0].replace("%26", "&");

        // A slash indicates the category is deeper than top-level.
        // If there are two slashes, the URL is malformed.
        int slashIndex = url.indexOf("/");
        // With no slash, indexOf gives -1, so tokenStart is 0 and the whole path is the token.
        int tokenStart = slashIndex + 1;
        // The search starts after the first slash: "a/b/c-id-1" finds a second slash at index 3
        // and is rejected.
        if (url.indexOf("/", tokenStart) > 0) {
            throw new IllegalArgumentException("Too many parents in category URL: " + url);
        }

        // Find the ID
        int idTokenIndex = url.indexOf("-id-");
        if (idTokenIndex == -1) {
            throw new IllegalArgumentException("Missing \"-id-\" token in category URL: " + url);
        }

        int id;
        int idStart = idTokenIndex + 4;
        try {
            // Everything after the first "-id-" must parse as an int. For "produce/apples-id-305",
            // idStart is 18, id is 305, the token is "apples" and the parent token is "produce".
            id = Integer.parseInt(url.substring(idStart));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid ID in category URL: " + url);
        }

        this.id = id;
        this.name = name;
        this.token = url.substring(tokenStart, idTokenIndex);
        this.parentToken = slashIndex < 0 ? null : url.substring(0, slashIndex);
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        if (token == null) { return null; }
        // Rebuilds the parsed path, but the %26 decoding is not reversed, so a token containing &
        // appears literally.
        if (parentToken == null) { return baseURL() + token + "-id-" + id; }
        return baseURL() + parentToken + "/" + token + "-id-" + id;
    }

    public String getShortURL() {
        if (token == null) { return null; }
        if (parentToken == null) { return token + "-id-" + id; }
        return parentToken + "/" + token + "-id-" + id;
    }

    public Category parent() {
        return parent;
    }

    public Set<Category> children() {
        return Collections.unmodifiableSet(children);
    }

    /**
     * Counts parent links recursively: a root is 0 and its child is 1.
     */
    public int depth() {
        if (parent == null) { return 0; }
        return parent.depth() + 1;
    }

    public String getLineage() {
        if (parent == null) { return name; }
        // Gives names joined from root downward, such as "Produce->Fruit->Apples".
        return parent.getLineage() + "->" + getName();
    }

    String getToken() {
        return token;
    }

    String getParentToken() {
        return parentToken;
    }

    void setParent(Category parent) {
        this.parent = parent;
    }

    void addChild(Category child) {
        children.add(child);
    }

    void removeChild(Category child) {
        children.remove(child);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) { return false; }

        Category other = (Category) o;
        // The parent and children links are left out, so tree membership does not affect equality.
        return this.id == other.id
                && Objects.equals(this.name, other.name)
                && Objects.equals(this.token, other.token)
                && Objects.equals(this.parentToken, other.parentToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, token, parentToken);
    }

    @Override
    public String toString() {
        // Locale.US fixes the digit format, giving output like "[305] Apples".
        return String.format(java.util.Locale.US, "[%d] %s", id, name);
    }

}
