/*
 * Declares an empty final class with no fields or methods.
 */
package dom.grocery;

public final class PriceTag$$ExternalSyntheticBackport0 {
}
