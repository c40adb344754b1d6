/*
 * Edit text that rules a horizontal line under each line of text and keeps ruling empty rows down
 * to the bottom edge, then draws the text over them. The constructor sets line spacing to 1.5
 * times the font height, and the rule offset in onDraw is derived back from that factor.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RuledEditText extends AppCompatEditText {
    private static final float LINE_SPACING_MULTIPLIER = 1.5f;
    
    private Paint linePaint;
    private Rect lineBounds;

    private int minLinesLimit = 0;
    
    public RuledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setLineSpacing(0, LINE_SPACING_MULTIPLIER);
        
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0x7F84B5DE);
    }
    
    /**
     * This is where the hard work is done.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = lineBounds;
        Paint paint = linePaint;
        // getLineHeight includes the 1.5 spacing, so dividing by it gives the unspaced height, and
        // the offset is a third of that. For example, a line height of 60 gives 60 / 1.5 × 0.5 / 3
        // × 2 ≈ 13.3 px above each line bottom.
        float offset = getLineHeight() / LINE_SPACING_MULTIPLIER * 0.5f / 3f * 2f;
        int baseline = 0;
        for (int i = 0; i < count; i++) {
            getLineBounds(i, r);
            baseline = r.bottom;
            canvas.drawLine(r.left, baseline - offset, r.right, baseline - offset, paint);
        }

        // One rule is always drawn a row below the last text line, even if it falls past the
        // bottom edge.
        baseline += getLineHeight();
        canvas.drawLine(r.left, baseline - offset, r.right, baseline - offset, paint);
        // Now see how many extra lines will fit.
        int height = getHeight();
        while (true) {
            baseline += getLineHeight();
            if (baseline >= height) {
                break;
            }
            canvas.drawLine(r.left, baseline - offset, r.right, baseline - offset, paint);
        }
        super.onDraw(canvas);

        if (minLinesLimit > baseline / getLineHeight()) {
            setMinLines(minLinesLimit);
        }

    }

    public void setLineColor(int lineColor) {
        // invalidate makes onDraw run again so the new colour shows.
        linePaint.setColor(lineColor);
        invalidate();
    }
}
