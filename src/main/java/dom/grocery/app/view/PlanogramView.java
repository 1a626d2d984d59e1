/*
 * Draws one segment of a planogram as a framed box divided into equal shelf rows, with a red
 * circle on the highlighted product. setPlanogram replaces the planogram and resets the highlight
 * to segment, shelf and item 0. highlight searches every position for a UPC. onDraw uses the three
 * indices to pick which segment's shelves to draw and where to place the circle.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import dom.grocery.Planogram;

/** Displays the layout of products within a grocery fixture. */
public class PlanogramView extends View {
  private Planogram planogram;
  private int highlightSegment, highlightShelf, highlightItem;

  public PlanogramView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPlanogram(Planogram p) {
    this.planogram = p;
    // The highlight of the previous planogram may lie outside this one.
    highlightSegment = highlightShelf = highlightItem = 0;
    invalidate();
  }

  /** Highlights the segment, shelf and item within the internal {@link Planogram} given a matching UPC. */
  public void highlight(long upc) {
    // The scan does not stop at a match, so the last matching position wins. A UPC that is not
    // present leaves the indices unchanged, though a redraw is still requested.
    if (planogram != null && planogram.contains(upc)) {
      for (int i = 0; i < planogram.getSegmentCount(); ++i) {
        for (int j = 0; j < planogram.getShelfCount(i); ++j) {
          for (int k = 0; k < planogram.getProductCount(i, j); ++k) {
            if (planogram.getUPC(i, j, k) == upc) {
              highlightSegment = i;
              highlightShelf = j;
              highlightItem = k;
            }
          }
        }
      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Paint p = new Paint();

    p.setStyle(Paint.Style.FILL);
    p.setColor(Color.WHITE);
    canvas.drawRect(0, 0, getWidth(), getHeight(), p);

    // A null planogram leaves only the white background.
    if (planogram != null) {
      final int margin = 20;

      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(8);
      p.setColor(Color.BLACK);
      canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, p);
      // Splits the inner height into equal rows; with 4 shelves, dividers fall at 1/4, 2/4 and 3/4
      // of it.
      for (int i = 1; i < planogram.getShelfCount(highlightSegment); ++i) {
        float y = (float) i / planogram.getShelfCount(highlightSegment) * (getHeight() - margin * 2) + margin;
        canvas.drawLine(margin, y, getWidth() - margin, y, p);
      }

      p.setStrokeWidth(10);
      p.setColor(Color.RED);
      // Centres the circle in the item's slot; for example, item 1 of 3 gives 1.5 / 3 = 0.5 of the
      // inner width.
      float x = (highlightItem + 0.5f) / planogram.getProductCount(highlightSegment, highlightShelf)
          * (getWidth() - margin * 2) + margin;
      // Shelf 0 is at the bottom: with 4 shelves, shelf 0 maps to 1 - 0.5 / 4 = 0.875 of the inner
      // height from the top.
      float y = (1 - (highlightShelf + 0.5f) / planogram.getShelfCount(highlightSegment)) * (getHeight() - margin * 2) + margin;
      canvas.drawOval(x - margin, y - margin, x + margin, y + margin, p);
    }
  }
}
