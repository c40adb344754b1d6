/*
 * Text view that rules a line one pixel above the bottom of each text line and keeps ruling at
 * line-height steps down to the bottom edge, then draws the text on top. The colour is set once in
 * the constructor, and no method changes it.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RuledTextView extends AppCompatTextView {

    public static int DEFAULT_LINE_GAP = 8;
    private Paint linePaint;
    private Rect lineBounds;


    public RuledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * This is where the hard work is done.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = lineBounds;
        Paint paint = linePaint;
        int baseline = 0;
        for (int i = 0; i < count; i++) {
            getLineBounds(i, r);
            // Drawn one pixel up so the rule stays inside this line's bounds rather than on the
            // next line's top edge.
            baseline = r.bottom-1;
            canvas.drawLine(r.left, baseline, r.right, baseline, paint);
        }

        // Now see how many extra lines will fit.
        int height = getHeight();
        while (true) {
            baseline += getLineHeight();
            // Uses > rather than >=, so a rule landing exactly on the view height is still drawn.
            if (baseline > height) {
                break;
            }
            canvas.drawLine(r.left, baseline, r.right, baseline, paint);
        }

        super.onDraw(canvas);
    }


}
