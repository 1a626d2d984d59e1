/*
 * Draws a 12-digit UPC as bars with its digits printed underneath. onDraw splits the width into
 * 113 equal modules and prints the digits in pixel space first. It then scales the canvas
 * horizontally so each bar is a one-module rectangle. Guard bars and the bars of the first and
 * last digits reach lower than the rest. setUPC replaces the number and requests a redraw; a value
 * of zero or below draws nothing.
 */
package dom.grocery.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class BarcodeView extends View {
  private static final int TEXT_SIZE = 32;

  /**
   * Row n holds the seven modules of digit n, where true means a bar. Left-side digits draw the
   * true modules and right-side digits draw the false ones.
   */
  private static final boolean[][] UPC_SEQUENCE_TABLE = new boolean[][] {
      {false, false, false,  true,  true, false,  true},
      {false, false,  true,  true, false, false,  true},
      {false, false,  true, false, false,  true,  true},
      {false,  true,  true,  true,  true, false,  true},
      {false,  true, false, false, false,  true,  true},
      {false,  true,  true, false, false, false,  true},
      {false,  true, false,  true,  true,  true,  true},
      {false,  true,  true,  true, false,  true,  true},
      {false,  true,  true, false,  true,  true,  true},
      {false, false, false,  true, false,  true,  true}
  };

  private long upc = 542069133718L;
  private final Paint forePaint;

  public BarcodeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    forePaint = new Paint();

    forePaint.setColor(Color.BLACK);
    forePaint.setStyle(Paint.Style.FILL);
    forePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
    forePaint.setTextSize(TEXT_SIZE);
  }

  public void setUPC(long upc) {
    this.upc = upc;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (upc <= 0) return;

    // The 113 modules are 9 quiet, 3 guard, 42 left, 5 centre, 42 right, 3 guard and 9 quiet. For
    // example, a width of 500 gives barWidth 4 and x = (500 - 452) / 2 = 24, which centres the
    // code.
    final int barWidth = getWidth() / 113;
    final int x = (getWidth() - 113 * barWidth) / 2;
    final float textOffsetY = -forePaint.getFontMetrics().ascent;
    final float charWidth = forePaint.measureText("0");
    // Ordinary bars end where the text ascent begins, so they clear the digits. Long bars stop
    // half an ascent lower.
    final float lineTop = getHeight() - textOffsetY, lineTopGuard = getHeight() - textOffsetY / 2f;
    canvas.translate(x, 0);

    // Output numeric values below.
    final String digits = String.format(Locale.US, "%012d", upc);
    // Digit 1 starts at module 19, and each digit is centred over its seven modules. After digit 5
    // the step is 12 to skip the 5-module centre guard, which puts digit 6 at module 59, where the
    // right-side loop starts.
    int curX = 19;
    canvas.drawText(digits.substring(0, 1), 9 * barWidth - charWidth - 12, getHeight(), forePaint);
    for (int i = 1; i < 11; i++) {
      canvas.drawText(digits.substring(i, i + 1), (curX + 3.5f) * barWidth - 0.5f * charWidth, getHeight(), forePaint);
      curX += i == 5 ? 12 : 7;
    }
    canvas.drawText(digits.substring(11, 12), 104 * barWidth + 12, getHeight(), forePaint);

    // From here x coordinates count modules. The text was drawn before this scale so it is not
    // stretched.
    canvas.scale(barWidth, 1.0f);

    // Output guards.
    canvas.drawRect( 9, 0,  9 + 1, lineTopGuard, forePaint);
    canvas.drawRect(11, 0, 11 + 1, lineTopGuard, forePaint);

    // Left side (digits 0 to 5).
    curX = 12;
    for (int i = 0; i < 6; ++i) {
      final float lineTopCur = i == 0 ? lineTopGuard : lineTop;
      final int n = Integer.parseInt(digits.substring(i, i + 1));
      for (int j = 0; j < 7; ++j) {
        if (UPC_SEQUENCE_TABLE[n][j]) canvas.drawRect(curX, 0, curX + 1, lineTopCur, forePaint);
        curX += 1;
      }
    }

    // Guard.
    canvas.drawRect(55, 0, 55 + 1, lineTopGuard, forePaint);
    canvas.drawRect(57, 0, 57 + 1, lineTopGuard, forePaint);

    // Right side (digits 6 to 11, inverted pattern).
    curX = 59;
    for (int i = 6; i < 12; ++i) {
      final float lineTopCur = i == 11 ? lineTopGuard : lineTop;
      final int n = Integer.parseInt(digits.substring(i, i + 1));
      for (int j = 0; j < 7; ++j) {
        if (!UPC_SEQUENCE_TABLE[n][j]) canvas.drawRect(curX, 0, curX + 1, lineTopCur, forePaint);
        curX += 1;
      }
    }

    // Guards.
    canvas.drawRect(101, 0, 101 + 1, lineTopGuard, forePaint);
    canvas.drawRect(103, 0, 103 + 1, lineTopGuard, forePaint);
  }
}
