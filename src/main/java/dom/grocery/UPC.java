/*
 * Wraps a long code as a value: equality and hash depend on the value alone, so equal codes match
 * as map keys and set members.
 */
package dom.grocery;

import java.util.Locale;

/**
 * A product code as it stands on a shelf. Two UPCs with the same value are equal. Its value is the
 * SKU of the product it names.
 */
public class UPC {

    private final long value;

    public UPC(long value) {
        this.value = value;
    }

    public long toLong() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UPC && ((UPC) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    /**
     * Zero-padded to the 12 digits of a UPC-A code.
     */
    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII; 5 prints as 000000000005.
        return String.format(Locale.US, "%012d", value);
    }
}
