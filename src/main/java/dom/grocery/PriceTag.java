/*
 * Represents an immutable shelf price in whole cents, with a unit suffix code and an optional
 * previous price that marks a sale. Prices can come from strings or from doubles, and both paths
 * round to cents and reject values outside 0 to 32767 cents. A previous price equal to the current
 * one is stored as -1. Tags are written as a short, a byte and a short, which gives the five bytes
 * of BYTELENGTH.
 */
package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class PriceTag implements Comparable<PriceTag> {
	public static final int BYTELENGTH = 5;
	
	public static final byte SUFFIX_NONE = 0, SUFFIX_PER_LB = 1, SUFFIX_PER_OZ = 2, SUFFIX_AVG_EACH = 3;
	public static final PriceTag BLANK = new PriceTag(0, SUFFIX_NONE, 0);
	
	private final short cents;
	private final byte suffix;
	private final short prevCents;	//a value of -1 indicates that there is no previous price
	
	public PriceTag(String priceStr) {
		this(priceStr, null);
	}
	
	public PriceTag(String priceStr, String prevPriceStr) {
		cents = parseCents(priceStr);
		suffix = parseSuffix(priceStr);
		if(prevPriceStr == null || prevPriceStr.isBlank()) {
			prevCents = -1;
		} else {
			short prevCents = parseCents(prevPriceStr);
			if(prevCents != cents) {
				this.prevCents = prevCents;
			} else {
				this.prevCents = -1;
			}
		}
	}
	
	public PriceTag(double price, byte suffix, double prevPrice) {
		cents = parseCents(price);
		this.suffix = suffix;
		short prevCents = parseCents(prevPrice);
		if(prevCents == cents) {
			prevCents = -1;
		}
		this.prevCents = prevCents;
	}
	
	/**
	 * Used by read to store the raw fields, with no parsing and no equal-price check.
	 */
	private PriceTag(short cents, byte suffix, short prevCents) {
		this.cents = cents;
		this.suffix = suffix;
		this.prevCents = prevCents;
	}
	
	private short parseCents(String s) {
		if(s.startsWith("$")) {
			s = s.substring(1);
		}
		
		// keep at most two decimal places
		int split = s.indexOf('.');
		// Cutting the string two places past the decimal point also drops any suffix. For example,
		// "3.99/lb" becomes "3.99", which is 399 cents. A suffixed string with no decimal point,
		// such as "3/lb", fails to parse.
		if(split > 0) {
			s = s.substring(0, Math.min(split+3, s.length()));
		}
		
		double dollars;
		try {
			dollars = Double.parseDouble(s);
		} catch(NumberFormatException e) {
			throw new NumberFormatException("Invalid price string: " + s);
		}
		
		return parseCents(dollars);
	}
	
	private short parseCents(double dollars) {
		// Rounds to the nearest cent, so 2.499 gives 250. Totals that are negative or above 32767
		// are rejected so that the cast to short cannot wrap.
		long cents = Math.round(dollars * 100);
		if(cents < 0 || cents > Short.MAX_VALUE) {
			throw new IllegalArgumentException("Price outside representable range: " + dollars);
		}
		return (short)cents;
	}
	
	private byte parseSuffix(String s) {
		if(s.endsWith("/lb")) return SUFFIX_PER_LB;
		if(s.endsWith("/oz")) return SUFFIX_PER_OZ;
		if(s.endsWith(" avg/ea")) return SUFFIX_AVG_EACH;
		return SUFFIX_NONE;
	}
	
	public boolean onSale() {
		return prevCents >= 0;
	}
	
	public double getDiscountAsPercent() {
		// The discount is measured against the previous price. For example, a previous price of
		// 400 and a current price of 300 give 25.0.
		return prevCents < 0 ? 0 : 100d * (prevCents - cents) / prevCents;
	}
	
	public boolean isBlank() {
		return this.equals(BLANK);
	}
	
	public int toCents() {
		return cents;
	}
	
	public double toDollars() {
		return cents / 100d;
	}
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof PriceTag)) return false;
		PriceTag p2 = (PriceTag)o;
		return cents == p2.cents && prevCents == p2.prevCents && suffix == p2.suffix;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(cents, prevCents, suffix);
	}
	
	@Override
	public int compareTo(PriceTag p) {
		// Only the current cents are compared, and higher prices sort first. Both values fit in a
		// short, so the difference cannot overflow an int.
		return p.cents - cents;
	}
	
	@Override
	public String toString() {
		if(prevCents < 0) {
			// Splitting 399 cents into 399 / 100 = 3 and 399 % 100 = 99 prints $3.99 followed by
			// the suffix text.
			return String.format("$%d.%02d%s", cents / 100, cents % 100, getSuffixString());
		} else {
			return String.format("(-%d%%) $%d.%0,2d%s", (int)Math.round(getDiscountAsPercent()), cents / 100, cents % 100, getSuffixString());
		}
	}
	
	private String getSuffixString() {
		switch(suffix) {
		case SUFFIX_NONE:
			return "";
		case SUFFIX_PER_LB:
			return "/lb";
		case SUFFIX_PER_OZ:
			return "/oz";
		case SUFFIX_AVG_EACH:
			return " avg/ea";
		default:
			return "?";
		}
	}
	
	public void write(DataOutput out) throws IOException {
		out.writeShort(cents);
		out.writeByte(suffix);
		out.writeShort(prevCents);
	}
	
	public static PriceTag read(DataInput in) throws IOException {
		// The arguments must be read in the same order write uses: cents, then suffix, then
		// previous cents.
		return new PriceTag(in.readShort(), in.readByte(), in.readShort());
	}
}
