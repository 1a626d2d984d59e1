/*
 * Declares an empty final class with no fields or methods.
 */
package dom.grocery.app.activity;

public final class ScannerActivity$$ExternalSyntheticBackport0
{
}
