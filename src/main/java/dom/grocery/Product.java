package dom.grocery;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

/**
 * Represents a product in the grocery store.
 */
public class Product implements Serializable {

    /**
     * These codes are written to storage as one byte by write() and read back by read(), so
     * renumbering them changes what stored products mean.
     */
    public static final byte SIZE_UNIT_NONE = 0, SIZE_UNIT_OZ = 1, SIZE_UNIT_LB = 2, SIZE_UNIT_G = 3,
            SIZE_UNIT_FL_OZ = 4, SIZE_UNIT_GAL = 5, SIZE_UNIT_ML = 6, SIZE_UNIT_L = 7, SIZE_UNIT_FT = 8,
            SIZE_UNIT_SQ_FT = 9;

    /**
     * Unit type codes (0x46 to 0x4A) do not overlap the size unit codes (0 to 9). They are
     * returned only by getSizeUnitType().
     */
    public static final byte SIZE_UNIT_TYPE_NONE = 0x46, SIZE_UNIT_TYPE_WEIGHT = 0x47, SIZE_UNIT_TYPE_VOLUME = 0x48,
            SIZE_UNIT_TYPE_LENGTH = 0x49, SIZE_UNIT_TYPE_AREA = 0x4A;

    /**
     * Stored as one byte by write(), so these values must stay stable.
     */
    public static final byte PRICE_SUFFIX_NONE = 0, PRICE_SUFFIX_PER_POUND = 1, PRICE_SUFFIX_AVG_EACH = 2;

    public static final int MAX_LENGTH_BYTES = 580;


    protected long sku;

    // Delegate these to an online catalog, then record basic data here
    protected String name = "";
    /**
     * Null until set, as for a product made from a scan. write() stores null as an empty string,
     * which read() turns back into null.
     */
    protected String brand;
    /**
     * Null until set. write() stores null as category ID -1, which read() turns back into null.
     */
    protected Category category;
    protected float size;
    protected byte sizeUnit = SIZE_UNIT_NONE;
    /**
     * Stays -1 until a price is assigned; getDisplayPrice() shows -1 as "$-0.01".
     */
    protected int price = -1;
    protected byte priceSuffix = PRICE_SUFFIX_NONE;
    protected String imageURL = "";
    protected long lastSynced; // Last online sync
    protected boolean unlisted; // Product not listed online

    // Scanner data
    protected long lastScanned; // Last scan
    /**
     * -1 on every axis means no coordinate scan yet. scan() without arguments keeps the previous
     * coordinates.
     */
    protected double x = -1, y = -1, z = -1; //  Cartesian coords of product acquisition/last scan
    protected String note = ""; // Note added during the latest scan!


    /**
     * Constructor.
     * @param sku the SKU of this product
     */
    public Product(long sku){ this.sku = sku; }


    /**
     * Constructor for the product a UPC names, whose SKU is the UPC's value.
     * @param upc the UPC of this product
     */
    public Product(UPC upc){ this(upc.toLong()); }


    /**
     * Gets the product's SKU (stock keeping unit).
     * @return the product's SKU
     */
    public long getSKU(){ return this.sku; }


    /**
     * Gets the product's UPC, whose value is the SKU.
     * @return the product's UPC
     */
    public UPC getUPC(){ return new UPC(this.sku); }


    /**
     * Gets the product's name, or an alternative if the product has not been named.
     * @return the product's name
     */
    public String getDisplayName(){ return this.name == null?"Unknown ("+sku+")":this.name; }


    /**
     * Synchronizes this product with an online grocery product.
     * @param unlisted Whether this product is not listed in the grocery store's catalog
     */
    public void sync(boolean unlisted){
        this.lastSynced = System.currentTimeMillis();
        this.unlisted = unlisted;
    }

    /**
     * Synchronizes this product with an online grocery product, where it is assumed it is not a one-off
     * product not listed in the grocery store's catalog.
     */
    public void sync(){ sync(false); }


    /**
     * Gets the last time this product was synchronized with an online grocery product.
     * @return the last time this product was synchronized with an online grocery product
     */
    public long getLastSyncTime(){
        return this.lastSynced;
    }


    /**
     * Gets the product's brand.
     * @return the product's brand
     */
    public String getBrand(){
        return this.brand;
    }


    /**
     * Gets the product's category.
     * @return the product's category
     */
    public Category getCategory(){ return this.category; }


    /**
     * Gets the product's size handled by this class.
     * @return the product's size
     */
    public float getSize(){
        return this.size;
    }

    /**
     * Gets the product's size converted to a universal unit per unit type (oz -> lb, g -> lb, fl oz -> gal,
     * ml -> gal, l -> gal).
     * @return the product's size in a universal unit per unit type
     */
    public float getUniversalSize(){
        // LB, GAL, FT, SQ_FT and NONE are already in the base unit and keep factor 1. Examples: 32
        // oz gives 2 lb, 128 fl oz gives 1 gal, 500 ml gives about 0.132 gal.
        float factor = 1;
        switch(this.sizeUnit){
            case SIZE_UNIT_ML: factor = 0.000264172F; break;
            case SIZE_UNIT_L: factor = 0.264172F; break;
            case SIZE_UNIT_G: factor = 0.00220462F; break;
            case SIZE_UNIT_OZ: factor = 1F/16F; break;
            case SIZE_UNIT_FL_OZ: factor = 1F/128F; break;
        }
        // Results can only be compared between products of the same getSizeUnitType().
        return this.size*factor;
    }


    /**
     * Gets the conventional unit of the product's size.
     * @return the product's size unit number
     */
    public byte getSizeUnit(){
        return this.sizeUnit;
    }


    /**
     * Gets the type of unit (weight, volume, length, area, or none).
     * @return the product's size unit type number
     */
    public byte getSizeUnitType(){
        switch(this.sizeUnit){
            case SIZE_UNIT_OZ:
            case SIZE_UNIT_LB:
            case SIZE_UNIT_G:
                return SIZE_UNIT_TYPE_WEIGHT;
            case SIZE_UNIT_FL_OZ:
            case SIZE_UNIT_GAL:
            case SIZE_UNIT_ML:
            case SIZE_UNIT_L:
                return SIZE_UNIT_TYPE_VOLUME;
            case SIZE_UNIT_FT:
                return SIZE_UNIT_TYPE_LENGTH;
            case SIZE_UNIT_SQ_FT:
                return SIZE_UNIT_TYPE_AREA;
            default:
                return SIZE_UNIT_TYPE_NONE;
        }
    }


    /**
     * Gets a string representation of the product's size in conventional units.
     * @return a string representation of the product's size
     */
    public String getDisplaySize(){
        String unitSuffix = null;
        switch(this.sizeUnit){
            case SIZE_UNIT_NONE: unitSuffix = ""; break;
            case SIZE_UNIT_OZ: unitSuffix = " oz"; break;
            case SIZE_UNIT_LB: unitSuffix = " lb"; break;
            case SIZE_UNIT_G: unitSuffix = " g"; break;
            case SIZE_UNIT_FL_OZ: unitSuffix = " fl oz"; break;
            case SIZE_UNIT_GAL: unitSuffix = " gal"; break;
            case SIZE_UNIT_ML: unitSuffix = " ml"; break;
            case SIZE_UNIT_L: unitSuffix = " l"; break;
            case SIZE_UNIT_FT: unitSuffix = " ft"; break;
            case SIZE_UNIT_SQ_FT: unitSuffix = " sq ft"; break;
            // An unknown unit code gets "?" with no leading space, for example "12?".
            default: unitSuffix = "?";
        }
        // Sizes within 0.001 of a whole number print without decimals: 16.0 oz gives "16 oz",
        // while 12.5 oz gives "12.5 oz".
        if(Math.abs(Math.round(this.size)-this.size) < 0.001) return (int)this.size+unitSuffix;
        return this.size+unitSuffix;
    }


    /**
     * Gets the product's price in hundredths of the grocery store's currency (typically US cents).
     * @return the product's price in hundredths of the grocery store's currency (typically US cents)
     */
    public int getPrice(){
        return this.price;
    }


    /**
     * Gets the string representation of the product's price.
     * @return the string representation of the product's price
     */
    public String getDisplayPrice(){
        String suffix = null;
        switch(this.priceSuffix){
            case PRICE_SUFFIX_NONE: suffix = ""; break;
            case PRICE_SUFFIX_PER_POUND: suffix = "/lb"; break;
            case PRICE_SUFFIX_AVG_EACH: suffix = " avg/ea"; break;
            default: suffix = "?";
        }
        // Price is in hundredths: 349 with PRICE_SUFFIX_PER_POUND gives "$3.49/lb". The format
        // uses the default locale, so the decimal separator follows it.
        return String.format("$%.2f%s", this.price/100f, suffix);
    }


    /**
     * Gets the URL of the product's image.
     * @return the URL of the product's image
     */
    public String getImageURL(){
        return this.imageURL;
    }


    /**
     * Gets whether the product is not listed online.
     * @return whether the product is not listed online
     */
    public boolean isUnlisted(){
        return this.unlisted;
    }


    /**
     * Marks an acquisition by the scanner at the given physical coordinates.
     * @param x the physical x coordinate of the scanner
     * @param y the physical y coordinate of the scanner
     * @param z the physical z coordinate of the scanner
     */
    public void scan(double x, double y, double z){
        this.x = x;
        this.y = y;
        this.z = z;
        this.lastScanned = System.currentTimeMillis();
    }

    /**
     * Marks an acquisition by the scanner.
     */
    public void scan(){ this.lastScanned = System.currentTimeMillis(); }


    /**
     * Gets the last recorded scan time.
     * @return the last recorded scan time
     */
    public long getLastScanTime(){
        return this.lastScanned;
    }


    /**
     * Gets the x-coordinate of the last scan.
     * @return the x-coordinate of the last scan, or -1 if not yet scanned
     */
    public double getX(){
        return this.x;
    }


    /**
     * Gets the y-coordinate of the last scan.
     * @return the y-coordinate of the last scan, or -1 if not yet scanned
     */
    public double getY(){
        return this.y;
    }


    /**
     * Gets the height from the scans since the storewide coordinate origin.
     * @return the height from the scans since the storewide coordinate origin, or -1 if not yet scanned
     */
    public double getZ(){
        return this.z;
    }


    /**
     * Gets the note written during the last scan.
     * @return the note written during the last scan
     */
    public String getNote(){
        return this.note;
    }


    @Override
    public String toString(){
        // %014d zero-pads the SKU to 14 characters: SKU 123 gives "[00000000000123]".
        return String.format(Locale.getDefault(), "[%014d] %s", this.sku, this.name);
    }


    /*
    -- Storage --
    {8 bytes} [long] SKU
    {?? bytes} [UTF] Display name
    {8 bytes} [long] Last sync
    {?? bytes} [UTF] Brand
    {4 bytes} [int] Category ID
    {4 bytes} [float] Size
    {1 bytes} [byte] Size unit (SIZE_UNIT_OZ, ...)
    {4 bytes} [int] Price (hundredth of a whole unit)
    {1 bytes} [byte] Price suffix (PRICE_SUFFIX_*)
    {?? bytes} [UTF] Image URL
    {1 byte} [boolean] Unlisted
    {8 bytes} [long] Last scanned
    {24 bytes} [double[3]] x, y, z
    {?? bytes} [UTF] Note
     */

    /**
     * Writes this product definition into a data output.
     * @param output a data output
     * @throws IOException if a data write error occurs
     */
    public void write(DataOutput output) throws IOException {

        // Field order must match read() and the storage layout above exactly. Each writeUTF field
        // is limited to 65535 encoded bytes.
        output.writeLong(this.sku); // 8
        output.writeUTF(this.name); // ??
        output.writeLong(this.lastSynced); // 8
        output.writeUTF(this.brand == null ? "" : this.brand); // ??
        output.writeInt(this.category == null ? -1 : this.category.getID()); // 4
        output.writeFloat(this.size); // 4
        output.writeByte(this.sizeUnit); // 1
        output.writeInt(this.price); // 4
        output.writeByte(this.priceSuffix); // 1
        output.writeUTF(this.imageURL); // ??
        output.writeBoolean(this.unlisted); // 1
        output.writeLong(this.lastScanned); // 8
        output.writeDouble(this.x); // 8
        output.writeDouble(this.y); // 8
        output.writeDouble(this.z); // 8
        output.writeUTF(this.note); // ??

    }


    /**
     * Reads a product definition from a data input.
     * @param input a data input
     * @param tree a category tree to look up the category in (null to only get the category ID and create a cheap
     *             object)
     * @return a product object
     * @throws IOException if a data read error occurs
     */
    public static Product read(DataInput input, CategoryTree tree) throws IOException {

        // Reads fields in exactly the order write() emits them. Any change must be made in both
        // methods.
        Product p = new Product(input.readLong());
        p.name = input.readUTF();
        p.lastSynced = input.readLong();
        p.brand = input.readUTF();
        if(p.brand.isEmpty()) p.brand = null;
        // Take the category from the tree if it contains it, otherwise create one from its ID only
        int categoryID = input.readInt();
        // Without a tree, or with an ID the tree lacks, the product gets a Category holding only
        // the ID.
        if(categoryID == -1) p.category = null;
        else if(tree != null && tree.contains(categoryID)) p.category = tree.get(categoryID);
        else p.category = new Category(categoryID);
        p.size = input.readFloat();
        p.sizeUnit = input.readByte();
        p.price = input.readInt();
        p.priceSuffix = input.readByte();
        p.imageURL = input.readUTF();
        p.unlisted = input.readBoolean();
        p.lastScanned = input.readLong();
        p.x = input.readDouble();
        p.y = input.readDouble();
        p.z = input.readDouble();
        p.note = input.readUTF();
        return p;

    }

}
