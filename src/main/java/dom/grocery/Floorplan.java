/*
 * Holds a store floor layout: a bounding box plus lists of departments (named polygons), fixtures
 * and sections (named rectangles placed by origin, width, depth and angle in degrees). The static
 * readers build one: read decodes the binary layout that write produces, and readFromXML scans XML
 * text for tags by position; both fill the lists and set bounds. Fixtures and sections build their
 * shape once in the constructor through getRotatedBox, so the binary form stores only their
 * placement numbers. In XML, sections are nested inside fixtures and placed relative to them.
 */
package dom.grocery;

import dom.geometry.Box;
import dom.geometry.Polygon;
import dom.geometry.Shape;
import dom.geometry.Vector;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Floorplan {

    public static class Department {

        private String name;
        private Shape shape;

        public Department(String name, Shape shape) {
            this.name = name;
            this.shape = shape;
        }

        public String getName() {
            return name;
        }

        public Shape getShape() {
            return shape;
        }
    }

    public static class Fixture {

        private String name;
        private Vector origin;
        private float width;
        private float depth;
        private float angle;
        private Shape shape;

        /**
         * The shape is built from the same x and y as origin, so the stored placement and the
         * shape agree from construction on.
         */
        public Fixture(String name, float x, float y, float width, float depth, float angle) {
            this.name = name;
            this.origin = new Vector(x, y);
            this.width = width;
            this.depth = depth;
            this.angle = angle;
            this.shape = getRotatedBox(new Vector(x, y), width, depth, angle);
        }

        public String getName() {
            return name;
        }

        /**
         * UNIT_Y is turned by the angle, negated and converted from degrees to radians; for angle
         * 90 the rotation argument is -π/2.
         */
        public Vector forward() {
            return Vector.UNIT_Y.rot((float) (-angle / 180 * Math.PI));
        }

        public Shape getShape() {
            return shape;
        }
    }

    public static class Section {

        private String name;
        private Vector origin;
        private float width;
        private float depth;
        private float angle;
        private Shape shape;

        public Section(String name, float x, float y, float width, float depth, float angle) {
            this.name = name;
            this.origin = new Vector(x, y);
            this.width = width;
            this.depth = depth;
            this.angle = angle;
            this.shape = getRotatedBox(origin, width, depth, angle);
        }

        /**
         * Places a section on a fixture with the fixture's angle and an origin moved along
         * forward() by the depth difference. A fixture depth of 24 and a section depth of 30 move
         * the origin 6 units along forward(), and a depth of 18 moves it 6 units the other way.
         * Equal depths reuse the fixture origin.
         */
        public Section(String name, Fixture fixture, float width, float depth) {
            this.name = name;
            this.origin = fixture.origin.add(fixture.forward().mul(depth - fixture.depth));
            this.width = width;
            this.depth = depth;
            this.angle = fixture.angle;
            this.shape = getRotatedBox(origin, width, depth, angle);
        }

        public String getName() {
            return name;
        }

        public Shape getShape() {
            return shape;
        }
    }

    /**
     * Null until read or readFromXML sets it; write dereferences it first.
     */
    protected Box bounds;
    protected List<Department> departments;
    protected List<Fixture> fixtures;
    protected List<Section> sections;

    /**
     * The static readers create through this and then set bounds and fill the lists.
     */
    protected Floorplan() {
        departments = new ArrayList<>();
        fixtures = new ArrayList<>();
        sections = new ArrayList<>();
    }

    public Box getBounds() {
        return bounds;
    }

    /**
     * Returns a copy, as the other two list getters do, so callers cannot add or remove entries;
     * the element objects themselves are shared.
     */
    public List<Department> getDepartments() {
        return new ArrayList<>(departments);
    }

    public List<Fixture> getFixtures() {
        return new ArrayList<>(fixtures);
    }

    public List<Section> getSections() {
        return new ArrayList<>(sections);
    }

    /**
     * Layout: bounds as four floats (left, top, width, height), then each list as an int count
     * followed by its records. read must consume the fields in exactly this order. Names go
     * through writeUTF, which throws UTFDataFormatException when a name's modified UTF-8 form
     * exceeds 65535 bytes.
     */
    public void write(DataOutput out) throws IOException {
        // Write bounds
        out.writeFloat(bounds.left());
        out.writeFloat(bounds.top());
        out.writeFloat(bounds.width());
        out.writeFloat(bounds.height());

        // Write departments
        out.writeInt(departments.size());
        for (Department department : departments) {
            out.writeUTF(department.name);
            // Department shapes must be Polygons, as both readers create them; any other Shape
            // makes this cast throw ClassCastException.
            Polygon polygon = (Polygon) department.shape;
            out.writeInt(polygon.size());
            for (int i = 0; i < polygon.size(); i++) {
                Vector point = polygon.get(i);
                out.writeFloat(point.getX());
                out.writeFloat(point.getY());
            }
        }

        // Write fixtures
        out.writeInt(fixtures.size());
        // Only the placement numbers are written; the Fixture constructor rebuilds the shape on
        // read.
        for (Fixture fixture : fixtures) {
            out.writeUTF(fixture.name);
            out.writeFloat(fixture.origin.getX());
            out.writeFloat(fixture.origin.getY());
            out.writeFloat(fixture.width);
            out.writeFloat(fixture.depth);
            out.writeFloat(fixture.angle);
        }

        // Write sections
        out.writeInt(sections.size());
        // The stored origin is the already shifted one, so read rebuilds sections with the plain
        // constructor and keeps no link to a fixture.
        for (Section section : sections) {
            out.writeUTF(section.name);
            out.writeFloat(section.origin.getX());
            out.writeFloat(section.origin.getY());
            out.writeFloat(section.width);
            out.writeFloat(section.depth);
            out.writeFloat(section.angle);
        }
    }

    /**
     * Java evaluates arguments left to right, so the chained readFloat and readUTF calls below
     * consume fields in stream order. A truncated stream ends in EOFException from DataInput.
     */
    public static Floorplan read(DataInput in) throws IOException {
        Floorplan floorplan = new Floorplan();

        // Read bounds
        floorplan.bounds = new Box(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());

        // Read departments
        int departmentsLength = in.readInt();
        for (int i = 0; i < departmentsLength; i++) {
            String name = in.readUTF();
            Polygon polygon = new Polygon();
            int pointsLength = in.readInt();
            for (int j = 0; j < pointsLength; j++) {
                polygon.add(new Vector(in.readFloat(), in.readFloat()));
            }
            floorplan.departments.add(new Department(name, polygon));
        }

        // Read fixtures
        int fixturesLength = in.readInt();
        for (int i = 0; i < fixturesLength; i++) {
            floorplan.fixtures.add(new Fixture(in.readUTF(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
        }

        // Read sections
        int sectionsLength = in.readInt();
        for (int i = 0; i < sectionsLength; i++) {
            floorplan.sections.add(new Section(in.readUTF(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
        }

        return floorplan;
    }

    /**
     * Lines are joined without separators, so a tag broken across lines still matches. Each value
     * is found with indexOf starting after the previous one, so tags must appear in the expected
     * order. A missing tag can make substring throw StringIndexOutOfBoundsException, and a
     * non-numeric value throws NumberFormatException.
     */
    public static Floorplan readFromXML(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        reader.close();
        String str = stringBuilder.toString();

        Floorplan floorplan = new Floorplan();

        // Read bounds
        int xStartIndex = str.indexOf("<X>");
        int xEndIndex = str.indexOf("</X>", xStartIndex);
        // The +3, +6, +7 and +14 offsets here and below skip the opening tag; they equal the
        // lengths of <X>, <Name>, <XSize> or <YSize>, and <FixtureWidth> or <FixtureDepth>.
        float x = Float.parseFloat(str.substring(xStartIndex + 3, xEndIndex));
        int yStartIndex = str.indexOf("<Y>", xEndIndex);
        int yEndIndex = str.indexOf("</Y>", yStartIndex);
        float y = Float.parseFloat(str.substring(yStartIndex + 3, yEndIndex));
        int xSizeStartIndex = str.indexOf("<XSize>", yEndIndex);
        int xSizeEndIndex = str.indexOf("</XSize>", xSizeStartIndex);
        float width = Float.parseFloat(str.substring(xSizeStartIndex + 7, xSizeEndIndex));
        int ySizeStartIndex = str.indexOf("<YSize>", xSizeEndIndex);
        float height = Float.parseFloat(str.substring(ySizeStartIndex + 7, str.indexOf("</YSize>", ySizeStartIndex)));

        floorplan.bounds = new Box(x, y, width, height);

        // Read departments
        int departmentsStartIndex = str.indexOf("<Departments>");
        int departmentStartIndex = str.indexOf("<Department>", departmentsStartIndex);
        // indexOf returns -1 once no further <Department> exists, which ends the loop.
        while (departmentStartIndex > 0) {
            int nameStartIndex = str.indexOf("<Name>", departmentStartIndex);
            int nameEndIndex = str.indexOf("</Name>", nameStartIndex);
            String name = str.substring(nameStartIndex + 6, nameEndIndex);
            // Points are taken only between this department's name and the next </Point3s>, which
            // keeps a later department's points out of this polygon.
            int pointEndIndex = str.indexOf("</Point3s>", nameEndIndex);
            int pointStartIndex = str.indexOf("<Point3>", nameEndIndex);
            Polygon polygon = new Polygon();
            while (pointStartIndex > 0 && pointStartIndex < pointEndIndex) {
                int departmentXStartIndex = str.indexOf("<X>", pointStartIndex);
                int departmentXEndIndex = str.indexOf("</X>", departmentXStartIndex);
                float departmentX = Float.parseFloat(str.substring(departmentXStartIndex + 3, departmentXEndIndex));
                int departmentZStartIndex = str.indexOf("<Z>", departmentXEndIndex);
                int departmentZEndIndex = str.indexOf("</Z>", departmentZStartIndex);
                float departmentZ = Float.parseFloat(str.substring(departmentZStartIndex + 3, departmentZEndIndex));
                // The file's Z becomes y measured back from the bounds height: with height 500 and
                // Z 120, y is 380.
                float departmentY = floorplan.bounds.height() - departmentZ;
                polygon.add(new Vector(departmentX, departmentY));
                pointStartIndex = str.indexOf("<Point3>", departmentZEndIndex);
            }
            floorplan.departments.add(new Department(name, polygon));
            // The search resumes after this department's </Point3s>.
            departmentStartIndex = str.indexOf("<Department>", pointEndIndex);
        }

        // Read fixtures
        int fixturesStartIndex = str.indexOf("<FloorplanFixtures>");
        int fixtureStartIndex = str.indexOf("<FloorplanFixture>", fixturesStartIndex);
        while (fixtureStartIndex > 0) {
            int fixtureXStartIndex = str.indexOf("<X>", fixtureStartIndex);
            int fixtureXEndIndex = str.indexOf("</X>", fixtureXStartIndex);
            float fixtureX = Float.parseFloat(str.substring(fixtureXStartIndex + 3, fixtureXEndIndex));
            int fixtureZStartIndex = str.indexOf("<Z>", fixtureXEndIndex);
            int fixtureZEndIndex = str.indexOf("</Z>", fixtureZStartIndex);
            float fixtureZ = Float.parseFloat(str.substring(fixtureZStartIndex + 3, fixtureZEndIndex));
            // The name is searched from the <Z> position, so in a fixture it must follow the
            // coordinates.
            int fixtureNameStartIndex = str.indexOf("<Name>", fixtureZStartIndex);
            int fixtureNameEndIndex = str.indexOf("</Name>", fixtureNameStartIndex);
            String fixtureName = str.substring(fixtureNameStartIndex + 6, fixtureNameEndIndex);
            int fixtureWidthStartIndex = str.indexOf("<FixtureWidth>", fixtureNameEndIndex);
            int fixtureWidthEndIndex = str.indexOf("</FixtureWidth>", fixtureWidthStartIndex);
            float fixtureWidth = Float.parseFloat(str.substring(fixtureWidthStartIndex + 14, fixtureWidthEndIndex));
            int fixtureDepthStartIndex = str.indexOf("<FixtureDepth>", fixtureWidthEndIndex);
            int fixtureDepthEndIndex = str.indexOf("</FixtureDepth>", fixtureDepthStartIndex);
            float fixtureDepth = Float.parseFloat(str.substring(fixtureDepthStartIndex + 14, fixtureDepthEndIndex));
            // Angle is searched from the <FixtureDepth> start and is kept in degrees.
            int fixtureAngleStartIndex = str.indexOf("<Angle>", fixtureDepthStartIndex);
            int fixtureAngleEndIndex = str.indexOf("</Angle>", fixtureAngleStartIndex);
            float fixtureAngle = Float.parseFloat(str.substring(fixtureAngleStartIndex + 7, fixtureAngleEndIndex));

            // Fixture y is bounds.bottom() minus Z: a bottom of 500 and a Z of 120 give 380.
            Fixture fixture = new Fixture(fixtureName, fixtureX, floorplan.bounds.bottom() - fixtureZ, fixtureWidth, fixtureDepth, fixtureAngle);
            floorplan.fixtures.add(fixture);

            // Read sections
            int sectionsStartIndex = str.indexOf("<Sections>", fixtureStartIndex);
            // A <Sections> block belongs to this fixture only if it starts before this fixture's
            // </Angle>; a block starting after it is left for a later fixture.
            if (sectionsStartIndex > 0 && sectionsStartIndex < fixtureAngleEndIndex) {
                int sectionsEndIndex = str.indexOf("</Sections>", sectionsStartIndex);
                int sectionStartIndex = str.indexOf("<Section>", sectionsStartIndex);
                while (sectionStartIndex > 0 && sectionStartIndex < sectionsEndIndex) {
                    int sectionNameStartIndex = str.indexOf("<Name>", sectionStartIndex);
                    int sectionNameEndIndex = str.indexOf("</Name>", sectionNameStartIndex);
                    String sectionName = str.substring(sectionNameStartIndex + 6, sectionNameEndIndex);
                    int sectionWidthStartIndex = str.indexOf("<Width>", sectionNameEndIndex);
                    int sectionWidthEndIndex = str.indexOf("</Width>", sectionWidthStartIndex);
                    float sectionWidth = Float.parseFloat(str.substring(sectionWidthStartIndex + 7, sectionWidthEndIndex));
                    int sectionDepthStartIndex = str.indexOf("<Depth>", sectionWidthEndIndex);
                    int sectionDepthEndIndex = str.indexOf("</Depth>", sectionDepthStartIndex);
                    float sectionDepth = Float.parseFloat(str.substring(sectionDepthStartIndex + 7, sectionDepthEndIndex));

                    // Each section takes its angle and shifted origin from the fixture just read.
                    Section section = new Section(sectionName, fixture, sectionWidth, sectionDepth);
                    floorplan.sections.add(section);
                    sectionStartIndex = str.indexOf("<Section>", sectionDepthEndIndex);
                }
            }

            // The next fixture is searched after </Angle>, so the scan moves forward past this
            // fixture's fields.
            fixtureStartIndex = str.indexOf("<FloorplanFixture>", fixtureAngleEndIndex);
        }

        return floorplan;
    }

    /**
     * Width runs from origin along the rotated x axis and depth along the rotated negative y axis.
     * For angle 0, origin (10, 50), width 4 and depth 2 give a Box at x 10, y 48, 4 wide and 2
     * deep.
     */
    private static Shape getRotatedBox(Vector origin, float width, float depth, float angle) {
        // The four right angles are compared exactly and give an axis-aligned Box; values such as
        // -90 or 450 go to the polygon branch.
        if (angle == 0) {
            return new Box(origin.getX(), origin.getY() - depth, width, depth);
        } else if (angle == 90) {
            return new Box(origin.getX() - depth, origin.getY() - width, depth, width);
        } else if (angle == 180) {
            return new Box(origin.getX() - width, origin.getY(), width, depth);
        } else if (angle == 270) {
            return new Box(origin.getX(), origin.getY(), depth, width);
        } else {
            // Corners are added as origin, origin plus right, the far corner, then origin plus
            // forward, so the polygon runs around its edge without crossing.
            float rad = (float) (-angle / 180 * Math.PI);
            Vector forward = new Vector(0, -depth).rot(rad);
            Vector right = new Vector(width, 0).rot(rad);
            Polygon polygon = new Polygon();
            polygon.add(origin);
            polygon.add(origin.add(right));
            polygon.add(origin.add(right).add(forward));
            polygon.add(origin.add(forward));
            return polygon;
        }
    }
}
