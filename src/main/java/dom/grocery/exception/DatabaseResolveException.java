package dom.grocery.exception;

/**
 * <p>Exception thrown if a database entity is required but does not exist.</p>
 */
public class DatabaseResolveException extends IllegalStateException {
    /**
     * <p>Creates a new DatabaseResolveException with the specified message.</p>
     *
     * @param message the message describing this exception
     */
    public DatabaseResolveException(final String message) {
        // Unchecked because it extends IllegalStateException, so callers are not forced to catch
        // it.
        super(message);
    }
}
