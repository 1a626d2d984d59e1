/*
 * Renders the floorplan from the application database, scaled to fit the view height. Departments
 * are outlined in blue and fixtures in black; sections are outlined in green only when there are
 * no fixtures. highlight maps a UPC to its planogram and then to its section, and stores the
 * section's centre so onDraw circles it in red. Every outline goes through drawShape, which
 * handles boxes and polygons.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import dom.geometry.Box;
import dom.geometry.Polygon;
import dom.geometry.Shape;
import dom.geometry.Vector;
import dom.grocery.Floorplan;
import dom.grocery.Planogram;
import dom.grocery.app.GroceryApplication;

/** Displays the grocery floorplan. */
public class FloorplanView extends View {
  /**
   * Plan coordinates of the highlight centre. Both start at 0, which means no highlight, so only a
   * centre with a positive coordinate is circled.
   */
  private float highlightX, highlightY;

  public FloorplanView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Highlights the section holding the planogram of the given UPC in the displayed {@link Floorplan}. */
  public void highlight(long upc) {
    // If either lookup returns null, the previous highlight stays and no redraw is requested.
    Planogram p = GroceryApplication.getDatabase().getPlanogram(upc);
    if (p != null) {
      Floorplan.Section section = GroceryApplication.getDatabase().getSection(p);
      if (section != null) {
        // Section shapes are cast to Box here; any other shape throws ClassCastException.
        Box b = (Box) section.getShape();
        highlightX = b.center().getX();
        highlightY = b.center().getY();
        invalidate();
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Paint p = new Paint();

    p.setStyle(Paint.Style.FILL);
    p.setColor(Color.WHITE);
    canvas.drawRect(0, 0, getWidth(), getHeight(), p);

    Floorplan floorplan = GroceryApplication.getDatabase().getFloorplan();
    Box b = floorplan.getBounds();
    // Only the height is fitted, so a wide plan can extend past the right edge. The translate
    // comes after the scale, so it moves in plan units and puts the top-left corner of the bounds
    // at the view origin.
    float scale = getHeight() / b.height();
    canvas.scale(scale, scale);
    canvas.translate(-b.left(), -b.top());

    p.setStyle(Paint.Style.STROKE);
    p.setColor(Color.BLUE);
    for (Floorplan.Department d : floorplan.getDepartments()) {
      drawShape(canvas, d.getShape(), p);
    }

    p.setColor(Color.BLACK);
    for (Floorplan.Fixture f : floorplan.getFixtures()) {
      drawShape(canvas, f.getShape(), p);
    }

    if (floorplan.getFixtures().isEmpty()) {
      p.setColor(Color.GREEN);
      for (Floorplan.Section section : floorplan.getSections()) {
        drawShape(canvas, section.getShape(), p);
      }
    }

    if (highlightX > 0 || highlightY > 0) {
      // The stroke width and the 100-unit radius are in plan units, so they scale together with
      // the plan.
      p.setStrokeWidth(24);
      p.setColor(Color.RED);
      canvas.drawOval(highlightX - 100, highlightY - 100, highlightX + 100, highlightY + 100, p);
    }
  }

  private static void drawShape(Canvas canvas, Shape s, Paint p) {
    if (s instanceof Box) {
      Box b = (Box) s;
      canvas.drawRect(b.left(), b.top(), b.right(), b.bottom(), p);
    }
    else if (s instanceof Polygon) {
      Polygon poly = (Polygon) s;

      Path path = new Path();
      if (!poly.isEmpty()) {
        Vector vector = poly.get(0);
        path.moveTo(vector.getX(), vector.getY());
        for (int i = 1; i < poly.size(); ++i) {
          vector = poly.get(i);
          path.lineTo(vector.getX(), vector.getY());
        }
        // Going back to the first vertex closes the outline. An empty polygon leaves the path
        // empty, so nothing is drawn.
        vector = poly.get(0);
        path.lineTo(vector.getX(), vector.getY());
      }
      canvas.drawPath(path, p);
    }
    else {
      // Any shape other than a Box or a Polygon stops drawing with this exception.
      throw new RuntimeException("No draw implementation for shape: " + s.getClass().getName());
    }
  }
}
