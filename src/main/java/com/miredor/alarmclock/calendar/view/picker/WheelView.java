/*
 * Draws a list of numbers from a NumericWheelAdapter as a vertical wheel, measured to hold the
 * visible rows. currentItem is the one shared state: setCurrentItem wraps or clamps it, onDraw
 * centres it, and dragging moves it one row at a time. Nothing is drawn and setCurrentItem does
 * nothing until an adapter with items is set.
 */
package com.miredor.alarmclock.calendar.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker: the current item in the middle, drawn larger, with its neighbours above and
 * below; dragging up or down moves one item per row height. Sizes are in dp.
 */
public class WheelView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private NumericWheelAdapter adapter;
	/**
	 * When cyclic, indexes wrap past either end instead of stopping there.
	 */
	private boolean cyclic;
	/**
	 * An odd count puts equal rows above and below the middle; with 5, two on each side.
	 */
	private int visibleItems = 5;
	private int currentItem;
	/**
	 * Height of one row in dp; also the drag distance that moves one item.
	 */
	private int itemHeight = 40;
	private int valueSize = 22;
	private int textSize = 16;
	/**
	 * Last touch Y and the drag not yet turned into steps, shared between touch events.
	 */
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setItemHeight(int height) {
		itemHeight = height;
		requestLayout();
	}

	public void setValueSize(int size) {
		valueSize = size;
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// Wraps into 0..count-1; with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11 and 12 gives 0.
		if (cyclic)
			index = (index % count + count) % count;
		// Without wrapping, out-of-range indexes are clamped to the first or last item.
		currentItem = Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one row per visible item; 5 rows of 40dp at a density of 2 is 400 pixels, which
		// resolveSize may cut to fit the parent.
		int height = (int) (itemHeight * visibleItems * density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		float rowHeight = itemHeight * density;
		float middle = getHeight() / 2f;
		// With 5 visible items the offsets run from -2 to 2 around the current item.
		for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			paint.setTextSize((offset == 0 ? valueSize : textSize) * density);
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size lowers the baseline so the text sits roughly centred
			// on its row.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, middle + offset * rowHeight + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up makes dragged positive, which steps to later items.
				dragged += lastY - event.getY();
				lastY = event.getY();
				float rowHeight = itemHeight * density;
				// Each full row of drag is one step and the rest is kept; at a density of 2 a row
				// is 80 pixels, so a 170-pixel upward drag moves two items and keeps 10. The loop
				// still uses up the drag at the ends or without an adapter, where setCurrentItem
				// does not move.
				while (Math.abs(dragged) >= rowHeight) {
					int step = dragged > 0 ? 1 : -1;
					setCurrentItem(currentItem + step);
					dragged -= step * rowHeight;
				}
				break;
		}
		return true;
	}
}
