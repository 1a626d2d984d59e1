package dom.grocery;

import dom.geom.Polygon2D;
import dom.geom.Vector2D;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The {@code Zone} class represents an area on a floor plan with a distinct label, color, and
 * footprint.
 */
public class Zone {

    Floorplan floorplan;
    private String label;
    private int red;
    private int green;
    private int blue;
    private Polygon2D footprint;

    public Zone(String label, Polygon2D footprint) {
        // The default colour is mid grey, 128 on each channel.
        this(label, footprint, 128, 128, 128);
    }

    public Zone(String label, Polygon2D footprint, int red, int green, int blue) {
        this.setLabel(label);
        this.setColor(red, green, blue);
        this.setFootprint(footprint);
    }

    /**
     * Used by read. It assigns fields without the null and 0-255 checks of the public constructor.
     */
    private Zone(String label, int red, int green, int blue, Polygon2D footprint) {
        this.label = label;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.footprint = footprint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        if (label == null) {
            throw new IllegalArgumentException("Label cannot be null");
        }
        this.label = label;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public void setColor(int red, int green, int blue) {
        if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            throw new IllegalArgumentException(
                    "Invalid rgb values: " + red + " " + green + " " + blue);
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public Polygon2D getFootprint() {
        return footprint;
    }

    public void setFootprint(Polygon2D footprint) {
        if (footprint == null) {
            throw new IllegalArgumentException("Footprint cannot be null");
        }
        this.footprint = footprint;
    }

    /**
     * Writes this Zone to the specified {@code DataOutput}.
     *
     * @param dataOutput the {@code DataOutput} to write to
     * @throws IOException if the output stream encounters an error
     * @see DataOutput
     */
    public void write(DataOutput dataOutput) throws IOException {
        // Field order must match read: label, three colour ints, point count, then x,y float
        // pairs.
        dataOutput.writeUTF(label);
        dataOutput.writeInt(red);
        dataOutput.writeInt(green);
        dataOutput.writeInt(blue);
        // readByte is signed, so a count of 128 or more would read back negative. The limit keeps
        // the stored size within 0-127.
        if (footprint.size() >= 128) {
            throw new IOException("Too many points in footprint path");
        }
        dataOutput.writeByte(footprint.size());
        for (Vector2D point : footprint) {
            // Coordinates are narrowed to float, so a write-read round trip may lose precision.
            dataOutput.writeFloat((float) point.x);
            dataOutput.writeFloat((float) point.y);
        }
    }

    /**
     * Reads a Zone from the specified {@code DataInput}.
     *
     * @param dataInput the {@code DataInput} to read from
     * @return the Zone read
     * @throws IOException if the input stream encounters an error
     * @see DataInput
     */
    public static Zone read(DataInput dataInput) throws IOException {
        String label = dataInput.readUTF();
        int red = dataInput.readInt();
        int green = dataInput.readInt();
        int blue = dataInput.readInt();
        byte pointCount = dataInput.readByte();
        Polygon2D footprint = new Polygon2D();
        for (int i = 0; i < pointCount; i++) {
            footprint.add(new Vector2D(dataInput.readFloat(), dataInput.readFloat()));
        }
        return new Zone(label, red, green, blue, footprint);
    }
}
