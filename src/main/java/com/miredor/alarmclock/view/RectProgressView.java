package com.miredor.alarmclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A dim cover over a recommended app's icon whose uncovered part from the top grows with the download. */
public class RectProgressView extends View {
	private final Paint paint = new Paint();
	private float progress;

	public RectProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x99000000);
	}

	/** {@code progress} from 0 to 1. */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, getHeight() * progress, getWidth(), getHeight(), paint);
	}
}
