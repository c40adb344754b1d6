/*
 * Drives the feedback screen under Robolectric and checks what reaches the server. A send with
 * empty content must raise a toast and keep the screen open. A send after picking the third type
 * row and typing text must add exactly one entry to the server's feedback list, with the content,
 * type and package name as posted, and must end with a toast that contains the thank-you text.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackIsStoredByTheServerAndAnEmptyOneIsRefused() throws Exception {
		ReplacementServer server = ServerJobs.server();
		// The count is taken first so the check holds whatever earlier tests left in the server's
		// list, and the new entry is then read at index stored.
		int stored = server.feedback.size();
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		activity.findViewById(R.id.send_bt).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// Measuring and laying out the list creates its row views, and without this getChildAt
		// would have no child to return. Index 2 is the third row.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		list.getChildAt(2).performClick();
		((EditText) activity.findViewById(R.id.content_edit)).setText("闹钟声音太小");
		activity.findViewById(R.id.send_bt).performClick();
		// The entry is read only after the screen starts finishing, which the test treats as the
		// sign that the post has completed.
		ServerJobs.await(activity::isFinishing);

		assertEquals(stored + 1, server.feedback.size());
		Map<String, String> posted = server.feedback.get(stored);
		assertEquals("闹钟声音太小", posted.get("content"));
		assertEquals("音乐助眠", posted.get("type"));
		assertEquals("com.miredor.alarmclock", posted.get("apkname"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("感谢"));
	}
}
