/*
 * Drives two screens through Robolectric with native graphics: the widget picker that the main
 * screen's widget entry opens, and the crop screen started with an image path extra. Each screen
 * is built from the intent the previous activity recorded, or from one the test composes. After
 * clicks the main looper is idled so posted work runs before the checks. The crop test writes a
 * half-blue, half-red PNG, drags it under the crop frame, saves, and decodes the result to see
 * which half was kept.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The widget picker from the tools tab, and the crop screen as its intent starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	@Test
	public void widgetPickerShowsItsSizeTabsAndBackCloses() {
		// setupActivity takes the activity through create, start, resume and visible, so the
		// clicked entry is attached and can handle the click.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.widget_entry).performClick();
		// Robolectric only records started activities, so the picker is built by hand from the
		// intent MainActivity recorded.
		WidgetActivity1 widgets = Robolectric.buildActivity(WidgetActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
		List<String> titles = new ArrayList<>();
		// The title check walks the whole indicator tree, so it holds however deeply the indicator
		// nests its tab views.
		collectTitles(widgets.findViewById(R.id.magic_indicator), titles);
		assertEquals(List.of("小号", "中号", "大号"), titles);
		// The three size tabs exist even though the pager's adapter has no pages here.
		assertEquals(0, ((ViewPager) widgets.findViewById(R.id.pager)).getAdapter().getCount());
		widgets.findViewById(R.id.back_bt).performClick();
		// Finishing may be posted by the back button, so the looper is idled before isFinishing is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(widgets.isFinishing());
	}

	/**
	 * Depth-first, checking a view before its children, so titles are collected in layout order.
	 */
	private static void collectTitles(View view, List<String> titles) {
		if (view.getId() == R.id.title) titles.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTitles(((ViewGroup) view).getChildAt(i), titles);
	}

	@Test
	public void cropSavesTheFramedPartOfTheMovedImage() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		// A missing file leaves the frame empty rather than crashing the screen.
		Robolectric.buildActivity(CorpImgActivity.class, new Intent(host, CorpImgActivity.class).putExtra(CorpImgActivity.imagePathKey,
				new File(host.getFilesDir(), "none.png").getPath())).setup().get().onWindowFocusChanged(true);
		// The left 200 columns become blue and the right 200 stay red, so the blue and red halves
		// meet at the image's centre.
		Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		for (int x = 0; x < 200; x++) for (int y = 0; y < 400; y++) image.setPixel(x, y, Color.BLUE);
		File source = new File(host.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(source)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent start = new Intent(host, CorpImgActivity.class).putExtra(CorpImgActivity.imagePathKey, source.getPath()).putExtra("isPhoto", true);
		CorpImgActivity crop = Robolectric.buildActivity(CorpImgActivity.class, start).setup().get();
		crop.onWindowFocusChanged(true);
		View frame = crop.findViewById(R.id.crop_handler_select);
		// Idling runs the layout work that follows the focus change before the frame's width is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The frame is 140 dp wide, with one pixel of tolerance for rounding; at density 2 that is
		// 280 px.
		assertEquals(crop.getResources().getDisplayMetrics().density * 140, frame.getWidth(), 1);

		ImageView photo = crop.findViewById(R.id.crop_handler_img);
		float[] before = new float[9];
		photo.getImageMatrix().getValues(before);
		// The image is scaled to the frame's height and centred: a quarter of it to the right puts its blue half under the frame.
		drag(photo, frame.getHeight() / 4f);
		float[] after = new float[9];
		photo.getImageMatrix().getValues(after);
		// The translation grows by the drag distance within half a pixel, so one finger pans the
		// image without scaling it.
		assertEquals(before[Matrix.MTRANS_X] + frame.getHeight() / 4f, after[Matrix.MTRANS_X], 0.5);

		crop.findViewById(R.id.save_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The result carries the saved file's path under the same imagePathKey the screen was
		// started with.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra(CorpImgActivity.imagePathKey);
		assertTrue(path.endsWith(".webp"));
		Bitmap saved = BitmapFactory.decodeByteArray(Files.readAllBytes(Paths.get(path)), 0, (int) new File(path).length());
		// Trace: the image is as tall as the frame (h) and centred, so the frame's centre starts
		// over column 200 of 400. Moving the image h/4 right puts the frame's centre over column
		// 100, which is blue.
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	/** One finger moves the image dx pixels to the right. */
	private static void drag(View view, float dx) {
		// All three events share one down time, so the view reads them as a single gesture, with
		// the events 10 ms apart.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
	}
}
