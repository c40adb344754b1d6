/*
 * Clips an image to a rectangle with rounded corners of 8dp, set up once in the constructor.
 */
package com.miredor.alarmclock.calendar.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An ImageView with rounded corners. */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 8dp to pixels; at a density of 2 the corner radius is 16 pixels.
		final float radius = 8 * getResources().getDisplayMetrics().density;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The outline is built from the view's current size when it is asked for, so the
				// rounding follows any resize.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(true);
	}
}
