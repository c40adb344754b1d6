/*
 * Draws a rounded bar along the bottom edge of this view that slides between title views as the
 * pager scrolls. The navigator passes the title list, the page and the offset to onPageScrolled,
 * which stores them and asks for a redraw. onDraw then moves the bar's left and right edges
 * separately between the current and the next title. Mode and sizes are read on every draw, so a
 * setter takes effect at the next redraw.
 */
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import navigatorabs.IPagerIndicator;

import java.util.List;

/**
 * A rounded line at the bottom of the selected title: as wide as the title (mode 0) or lineWidth
 * (mode 2). While scrolling its left edge follows the start interpolator, its right the end one.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * Any mode value other than 2 is drawn as match-edge, because left and right test only for
     * this constant.
     */
    public static final int MODE_EXACTLY = 2;
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<View> titles;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The default height is 3 dp in pixels, for example 9 px at density 3.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        // Only the first color sets the paint.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        this.positionOffset = positionOffset;
        // Drawing happens in onDraw, so this only stores the scroll state and schedules a redraw.
        invalidate();
    }

    private float left(View title) {
        // In exact mode the line is centered on the title: left 100, width 80 and lineWidth 20
        // give a line from 130 to 150.
        return mode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - lineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() + lineWidth) / 2 : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty()) {
            return;
        }
        // Clamping keeps the last page in range; there current and next are the same title, so the
        // bar stays put.
        View current = titles.get(Math.min(position, titles.size() - 1));
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        // With a linear interpolator, left edges 0 and 100 at offset 0.5 give a start of 50;
        // separate start and end interpolators let the two edges move at different rates and
        // stretch the bar mid-scroll.
        float start = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(positionOffset);
        float end = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset);
        // The bar's top sits lineHeight above the view's bottom edge.
        line.set(start, getHeight() - lineHeight, end, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
