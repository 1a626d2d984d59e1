/*
 * Checks the two tag value types on their own: SizeTag parsing, formatting, unit conversion,
 * ordering, byte round trip and rejected input, and PriceTag parsing into cents, sale discounts,
 * formatting, ordering and round trip. Each test builds tags from text or from numbers and
 * compares the results with fixed expectations. The round trips write to a byte array and read
 * back through the type's static read.
 */
package dom.grocery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TagsTest {

    @Test
    public void sizeTagsParseFormatConvertAndOrder() throws IOException {
        SizeTag floz = new SizeTag("12 fl oz");
        // A delta of 0 requires the parsed value to be exactly 12.
        assertEquals(12, floz.getValue(), 0);
        assertEquals(SizeTag.UNIT_FL_OZ, floz.getUnit());
        assertEquals("12 fl oz", floz.toString());
        assertEquals("12.5 oz", new SizeTag(12.5, "oz").toString());
        assertEquals(SizeTag.UNIT_ML, new SizeTag("500 ml").getUnit());
        // A bare zero with no unit counts as blank, but the same zero with a unit does not.
        assertTrue(new SizeTag("0").isBlank());
        assertFalse(new SizeTag("0 oz").isBlank());

        // One pound converts to 453.592 grams, checked to within a thousandth.
        assertEquals(453.592, new SizeTag(1, SizeTag.UNIT_LB).toMetric().getValue(), 1e-3);
        assertEquals(SizeTag.UNIT_OZ, new SizeTag(100, SizeTag.UNIT_G).toImperial().getUnit());
        // toImperial turns a metric weight into ounces: 100 g becomes about 3.5274 oz.
        assertEquals(3.5274, new SizeTag(100, SizeTag.UNIT_G).toImperial().getValue(), 1e-4);
        SizeTag grams = new SizeTag(100, SizeTag.UNIT_G);
        // A tag that is already metric comes back as the same object from toMetric, not as a new
        // one.
        assertSame(grams, grams.toMetric());

        // larger sizes first, across units of one kind
        List<SizeTag> sizes = new ArrayList<>(List.of(new SizeTag("8 oz"), new SizeTag("1 lb"), new SizeTag("20 oz")));
        Collections.sort(sizes);
        // Sizes are compared after conversion, so 1 lb counts as 16 oz and falls between 20 oz and
        // 8 oz.
        assertEquals("[20 oz, 1 lb, 8 oz]", sizes.toString());
        // A negative compareTo puts the first tag earlier, so 1 gal (128 fl oz) ranks above 64 fl
        // oz, and 500 mL (about 16.9 fl oz) ranks above 16 fl oz.
        assertTrue(new SizeTag("1 gal").compareTo(new SizeTag("64 fl oz")) < 0);
        assertTrue(new SizeTag("500 mL").compareTo(new SizeTag("16 fl oz")) < 0);
        // Equal amounts in different metric units compare as 0, and unit spellings such as L and
        // mL are both accepted.
        assertTrue(new SizeTag("1 L").compareTo(new SizeTag("1000 mL")) == 0);
        // metric volumes get the unitless common measure too
        SizeTag litre = new SizeTag("1 L").toUniversal();
        assertEquals(SizeTag.UNIT_NONE, litre.getUnit());
        assertEquals(SizeTag.UNIT_NONE, new SizeTag("1000 mL").toUniversal().getUnit());
        assertEquals(new SizeTag("1000 mL").toUniversal().getValue(), litre.getValue(), 1e-3);
        // 33.814 fl oz is about one litre, so imperial and metric volumes meet on the same
        // unitless value.
        assertEquals(new SizeTag("33.814 fl oz").toUniversal().getValue(), litre.getValue(), 1e-3);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        floz.write(new DataOutputStream(bytes));
        // write emits exactly BYTELENGTH bytes.
        assertEquals(SizeTag.BYTELENGTH, bytes.size());
        assertEquals(floz, SizeTag.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        // Equal tags also hash alike, so a set keeps only one of two tags parsed from the same
        // text.
        assertEquals(1, new HashSet<>(List.of(floz, new SizeTag("12 fl oz"))).size());
        byte[] badUnit = bytes.toByteArray();
        // Byte 4 of the written form is overwritten with 12, and read must reject the result with
        // IllegalArgumentException.
        badUnit[4] = 12;
        assertThrows(IllegalArgumentException.class, () -> SizeTag.read(new DataInputStream(new ByteArrayInputStream(badUnit))));

        // A non-numeric amount, an unknown unit word and an unknown unit code are all refused at
        // construction.
        assertThrows(IllegalArgumentException.class, () -> new SizeTag("twelve oz"));
        assertThrows(IllegalArgumentException.class, () -> new SizeTag("12 cups"));
        assertThrows(IllegalArgumentException.class, () -> new SizeTag(1, (byte) 10));
    }

    @Test
    public void priceTagsParseSalesFormatAndOrder() throws IOException {
        PriceTag perPound = new PriceTag("$3.49/lb");
        // The amount is held as whole cents, so $3.49/lb gives 349, and the /lb suffix survives
        // formatting.
        assertEquals(349, perPound.toCents());
        assertEquals("$3.49/lb", perPound.toString());
        // Digits past the cents are dropped, not rounded: $1.999 gives 199.
        assertEquals(199, new PriceTag("$1.999").toCents());
        assertEquals("$5.00 avg/ea", new PriceTag("$5.00 avg/ea").toString());

        // The second string is the regular price, so $2.00 against $2.50 is a cut of 0.50/2.50,
        // which is 20%, shown as a prefix.
        PriceTag sale = new PriceTag("$2.00", "$2.50");
        assertTrue(sale.onSale());
        assertEquals(20, sale.getDiscountAsPercent(), 1e-9);
        assertEquals("(-20%) $2.00", sale.toString());
        // A sale price equal to the regular price is not a sale.
        assertFalse(new PriceTag("$2.00", "$2.00").onSale());
        // Zero cents with no suffix counts as blank.
        assertTrue(new PriceTag(0, PriceTag.SUFFIX_NONE, 0).isBlank());

        // higher prices first
        List<PriceTag> prices = new ArrayList<>(List.of(new PriceTag("$1"), new PriceTag("$3"), new PriceTag("$2")));
        Collections.sort(prices);
        assertEquals("[$3.00, $2.00, $1.00]", prices.toString());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sale.write(new DataOutputStream(bytes));
        assertEquals(sale, PriceTag.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

        // Non-numeric text fails with NumberFormatException, while $400 and a negative cent value
        // fail with IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> new PriceTag("$abc"));
        assertThrows(IllegalArgumentException.class, () -> new PriceTag("$400"));
        assertThrows(IllegalArgumentException.class, () -> new PriceTag(-1, PriceTag.SUFFIX_NONE, 0));
    }
}
