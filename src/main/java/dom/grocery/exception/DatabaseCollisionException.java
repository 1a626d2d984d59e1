package dom.grocery.exception;

/**
 * <p>Exception thrown when a collision between an entity from a database
 * and another can't be resolved.</p>
 *
 * @see DatabaseResolveException
 */
public class DatabaseCollisionException extends RuntimeException {
    /**
     * <p> Creates a DatabaseCollisionException.</p>
     *
     * @param element  the element from the new operation
     * @param existing the existing element in the database
     */
    public DatabaseCollisionException(final Object element, final Object existing) {
        // element must be non-null, because its class name starts the message, for example
        // "Product collision between a and b".
        super(element.getClass().getSimpleName() + " collision between " + element + " and " + existing);
    }

    /**
     * <p>Creates a DatabaseCollisionException with the type set.</p>
     *
     * @param element  the element from the new operation
     * @param existing the existing element in the database
     * @param type     the type of collision. Human-readable. Example: "ID"
     */
    public DatabaseCollisionException(final Object element, final Object existing, final String type) {
        // Example with type "ID": "Product ID collision between a and b".
        super(element.getClass().getSimpleName() + " " + type + " collision between " + element + " and " + existing);
    }
}
