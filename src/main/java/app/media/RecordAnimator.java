/*
 * Drives two optional views: the record turns without end at a steady speed, one full turn every
 * 20 seconds, and the needle rests at -30 degrees and swings to 0 while playing. Each call acts
 * only on the views that are attached, and release detaches both.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** Turns the player's record while a sound plays and lays the needle on it. */
public class RecordAnimator {
	private static final float NEEDLE_OFF = -30f;
	private ObjectAnimator rotation;
	private ImageView needle;

	public void attachRecord(ImageView record) {
		rotation = ObjectAnimator.ofFloat(record, "rotation", 0f, 360f);
		rotation.setDuration(20000);
		rotation.setRepeatCount(ValueAnimator.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
	}

	public void attachNeedle(ImageView needle) {
		this.needle = needle;
		needle.setRotation(NEEDLE_OFF);
	}

	/** Starts or resumes; does nothing while already turning. */
	public void start() {
		if (rotation != null) {
			// A paused animator resumes from its current angle; a new or cancelled one starts
			// again from 0 degrees.
			if (rotation.isPaused())
				rotation.resume();
			else if (!rotation.isStarted())
				rotation.start();
		}
		if (needle != null)
			needle.animate().rotation(0f).setDuration(300);
	}

	public void pause() {
		if (rotation != null)
			rotation.pause();
		if (needle != null)
			needle.animate().rotation(NEEDLE_OFF).setDuration(300);
	}

	public void stop() {
		if (rotation != null)
			rotation.cancel();
		if (needle != null)
			needle.setRotation(NEEDLE_OFF);
	}

	public void release() {
		stop();
		rotation = null;
		needle = null;
	}
}
