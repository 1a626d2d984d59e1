package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

/**
 * The {@code SizeTag} class represents the unit of measurement on a {@link Product}'s packaging.
 */
public class SizeTag implements Comparable<SizeTag> {

    /**
     * Indicates no unit or a blank SizeTag.
     */
    public static final byte UNIT_NONE = 0;

    /**
     * Indicates the ounces (avoirdupois weight or oz) unit of measurement.
     */
    public static final byte UNIT_OZ = 1;

    /**
     * Indicates the pounds (lb) unit of measurement.
     */
    public static final byte UNIT_LB = 2;

    /**
     * Indicates the grams (g) unit of measurement.
     */
    public static final byte UNIT_G = 3;

    /**
     * Indicates the fluid ounces (fl oz) unit of measurement.
     */
    public static final byte UNIT_FL_OZ = 4;

    /**
     * Indicates the gallons (gal) unit of measurement.
     */
    public static final byte UNIT_GAL = 5;

    /**
     * Indicates the milliliters (mL) unit of measurement.
     */
    public static final byte UNIT_ML = 6;

    /**
     * Indicates the liters (L) unit of measurement.
     */
    public static final byte UNIT_L = 7;

    /**
     * Indicates the feet (ft) unit of measurement.
     */
    public static final byte UNIT_FT = 8;

    /**
     * Indicates the square feet (sq ft) unit of measurement.
     */
    public static final byte UNIT_SQ_FT = 9;

    /**
     * The number of bytes that a {@code SizeTag} occupies when serialized.
     *
     * @see DataInput
     * @see DataOutput
     */
    public static final int BYTELENGTH = 5;

    /**
     * A blank {@code SizeTag} object, with no value or unit, equivalent to
     * {@code new SizeTag(0, UNIT_NONE)}.
     */
    public static final SizeTag BLANK = new SizeTag(0, UNIT_NONE);

    /**
     * Indexed by unit code, so this order must track the UNIT_ constants. Index 0 gives an empty
     * abbreviation.
     */
    private static final String[] SHORT_UNITS = {"", "oz", "lb", "g", "fl oz", "gal", "mL", "L", "ft", "sq ft"};

    private final float value;
    private final byte unit;

    /**
     * Constructs a SizeTag with the specified String {@code sizeTag} value as a parameter.
     *
     * @param sizeTag the String representation of a SizeTag
     * @throws IllegalArgumentException if {@code sizeTag} does not represent a SizeTag
     */
    public SizeTag(String sizeTag) {
        // Only the first space splits value from unit, so "12 fl oz" parses as 12 with unit "fl
        // oz". Without a space the whole string is the value and the unit is UNIT_NONE.
        int space = sizeTag.indexOf(' ');
        byte unit = UNIT_NONE;
        float value;
        try {
            // A leading space leaves an empty value string, which also ends up as
            // IllegalArgumentException.
            value = Float.parseFloat(space < 0 ? sizeTag : sizeTag.substring(0, space));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value string: " + sizeTag);
        }
        if (space >= 0) {
            unit = parseUnit(sizeTag.substring(space + 1));
        }
        this.value = value;
        this.unit = unit;
    }

    /**
     * Constructs a SizeTag with the specified double {@code value} and String {@code unit}.
     *
     * @param value the size tag value
     * @param unit  the String representing the unit type
     */
    public SizeTag(double value, String unit) {
        this.value = (float) value;
        this.unit = parseUnit(unit);
    }

    /**
     * Constructs a SizeTag with the specified {@code double value} and {@code byte unit}.
     *
     * @param value the double value of the SizeTag
     * @param unit  the byte representing the SizeTag unit type
     * @throws IllegalArgumentException if {@code unit} is invalid
     */
    public SizeTag(double value, byte unit) {
        // The range check keeps unit usable as an index into SHORT_UNITS and MULTIPLIERS.
        if (unit < UNIT_NONE || unit > UNIT_SQ_FT) {
            throw new IllegalArgumentException("Invalid unit code: " + unit);
        }
        this.value = (float) value;
        this.unit = unit;
    }

    private byte parseUnit(String unit) {
        if (unit == null) {
            throw new IllegalArgumentException("Null unit string");
        }
        // Matching is case-sensitive, apart from the listed lowercase spellings of mL and L. "ft²"
        // is also accepted for square feet, and the empty string maps to UNIT_NONE.
        switch (unit) {
            case "":
                return UNIT_NONE;
            case "oz":
                return UNIT_OZ;
            case "lb":
                return UNIT_LB;
            case "g":
                return UNIT_G;
            case "fl oz":
                return UNIT_FL_OZ;
            case "gal":
                return UNIT_GAL;
            case "mL":
            case "ml":
                return UNIT_ML;
            case "L":
            case "l":
                return UNIT_L;
            case "ft":
                return UNIT_FT;
            case "sq ft":
            case "ft\u00B2":
                return UNIT_SQ_FT;
            default:
                throw new IllegalArgumentException("Invalid unit string: " + unit);
        }
    }

    /**
     * Indexed by unit code like SHORT_UNITS. Only compareTo uses it, to weight each value before
     * comparing: the base units in one unit, pounds for weight and pints for volume.
     */
    private static final double[] MULTIPLIERS =
            {1, 0.0625, 1, 0.002205, 0.0625, 8, 0.002113, 2.113, 1, 1};

    /**
     * Gets a SizeTag converted to the metric unit of measurement, or this SizeTag if no
     * conversion applies.
     *
     * @return a SizeTag with metric units
     */
    public SizeTag toMetric() {
        // A unit that is already metric, or has no metric counterpart, returns this instance
        // rather than a copy.
        switch (unit) {
            case UNIT_NONE:
                return this;
            case UNIT_OZ:
                return new SizeTag(value * 28.3495, UNIT_G);
            case UNIT_LB:
                return new SizeTag(value * 453.592, UNIT_G);
            case UNIT_G:
                return this;
            case UNIT_FL_OZ:
                return new SizeTag(value * 29.5735, UNIT_ML);
            case UNIT_GAL:
                return new SizeTag(value * 3.78541, UNIT_L);
            case UNIT_ML:
            case UNIT_L:
            case UNIT_FT:
            case UNIT_SQ_FT:
                return this;
            default:
                throw new IllegalStateException("Invalid unit code: " + unit);
        }
    }

    /**
     * Gets a SizeTag converted to the imperial (US Customary) unit of measurement, or this
     * SizeTag if no conversion applies.
     *
     * @return a SizeTag with imperial units
     */
    public SizeTag toImperial() {
        // A unit that is already imperial, or has no imperial counterpart, returns this instance
        // unchanged.
        switch (unit) {
            case UNIT_NONE:
            case UNIT_OZ:
            case UNIT_LB:
                return this;
            case UNIT_G:
                return new SizeTag(value * 0.035274, UNIT_OZ);
            case UNIT_ML:
                return new SizeTag(value * 0.033814, UNIT_FL_OZ);
            case UNIT_L:
                return new SizeTag(value * 0.264172, UNIT_GAL);
            case UNIT_FL_OZ:
            case UNIT_GAL:
            case UNIT_FT:
            case UNIT_SQ_FT:
                return this;
            default:
                throw new IllegalStateException("Invalid unit code: " + unit);
        }
    }

    /**
     * Gets a SizeTag scaled to a common measure; most units are converted to a unitless value.
     *
     * @return a SizeTag with universal units
     */
    public SizeTag toUniversal() {
        switch (unit) {
            case UNIT_NONE:
                return this;
            case UNIT_OZ:
                return new SizeTag(value * 0.083333, UNIT_NONE);
            case UNIT_LB:
                return new SizeTag(value * 1.33333, UNIT_NONE);
            case UNIT_G:
                return new SizeTag(value * 0.0029395, UNIT_NONE);
            case UNIT_FL_OZ:
                return new SizeTag(value * 0.083333, UNIT_NONE);
            case UNIT_GAL:
                return new SizeTag(value * 10.66666, UNIT_NONE);
            case UNIT_ML:
                return new SizeTag(value * 0.0028178, UNIT_NONE);
            case UNIT_L:
                return new SizeTag(value * 2.817838, UNIT_NONE);
            case UNIT_FT:
                return new SizeTag(value * 0.33333, UNIT_NONE);
            case UNIT_SQ_FT:
                return new SizeTag(value * 0.33333, UNIT_NONE);
            default:
                throw new IllegalStateException("Invalid unit code: " + unit);
        }
    }

    /**
     * Returns whether this SizeTag is equal to {@link #BLANK BLANK}.
     *
     * @return true if this SizeTag is equal to {@link #BLANK BLANK}; false otherwise
     */
    public boolean isBlank() {
        // Needs both a zero value and UNIT_NONE, so "0 oz" is not blank.
        return this.equals(BLANK);
    }

    /**
     * Returns the double value of this SizeTag.
     *
     * @return the double value of this SizeTag
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns the unit type of this SizeTag.
     *
     * @return the unit type of this SizeTag
     */
    public byte getUnit() {
        return unit;
    }

    /**
     * Returns the unit string abbreviation of this SizeTag.
     *
     * @return the unit string abbreviation of this SizeTag
     */
    public String getUnitString() {
        return SHORT_UNITS[unit];
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SizeTag)) {
            return false;
        }
        SizeTag s = (SizeTag) obj;
        // Requires an exact float match and the same unit code. Tags in different units are never
        // equal, whatever compareTo returns.
        return this.value == s.value && this.unit == s.unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, unit);
    }

    @Override
    public int compareTo(SizeTag size) {
        // The difference is the argument minus this, so the result is positive when this tag
        // weighs less. A natural sort therefore lists larger sizes first. The sign becomes -1, 0
        // or 1, and a NaN difference gives 0.
        return (int) Math.signum(size.value * MULTIPLIERS[size.unit] - this.value * MULTIPLIERS[this.unit]);
    }

    @Override
    public String toString() {
        // Formatted with three decimals and then trimmed. 12.5 prints "12.500" and becomes "12.5";
        // 12 becomes "12". The decimal point stops the zero loop, so 10 keeps its integer zero.
        String s = String.format(Locale.US, "%.3f", value);
        int i = s.length();
        // Drop trailing zeros of the fraction, then a dangling decimal point
        while (s.charAt(i - 1) == '0') {
            i--;
        }
        if (s.charAt(i - 1) == '.') {
            i--;
        }
        return s.substring(0, i) + " " + SHORT_UNITS[unit];
    }

    /**
     * Writes this SizeTag to the specified {@code DataOutput}.
     *
     * @param dataOutput the {@code DataOutput} to write to
     * @throws IOException if the output stream encounters an I/O error
     * @see DataOutput
     */
    public void write(DataOutput dataOutput) throws IOException {
        // Four float bytes plus one unit byte, matching BYTELENGTH of 5.
        dataOutput.writeFloat(value);
        dataOutput.writeByte(unit);
    }

    /**
     * Reads a SizeTag from the specified {@code DataInput}.
     *
     * @param dataInput the {@code DataInput} to read from
     * @return the SizeTag read
     * @throws IOException if the input stream encounters an I/O error
     * @see DataInput
     */
    public static SizeTag read(DataInput dataInput) throws IOException {
        float value = dataInput.readFloat();
        byte unit = dataInput.readByte();
        // Goes through the checked constructor, so a stored unit outside 0-9 throws
        // IllegalArgumentException.
        return new SizeTag(value, unit);
    }

    /**
     * Gets an array of the ten Strings representing the allowed unit abbreviations. The
     * abbreviations constitute the second word of a String representation of a SizeTag. The
     * contents of the array from least to greatest index are: (empty String),
     * {@code "oz"}, {@code "lb"}, {@code "g"}, {@code "fl oz"}, {@code "gal"},
     * {@code "mL"}, {@code "L"}, {@code "ft"}, and {@code "sq ft"}.
     *
     * @return an array of the ten Strings representing the allowed unit abbreviations
     */
    public static String[] getUnitAbbreviations() {
        return SHORT_UNITS;
    }
}
