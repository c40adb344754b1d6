package com.miredor.alarmclock.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.media.MusicRepository;
import app.model.MusicTrack;
import app.model.SongRecord;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private final List<DataSource> played = new ArrayList<>();
	private ServiceController<MusicService> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		Field instance = MusicRepository.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		App.currentMusic = null;
		App.repeatMode = 0;
		App.sleepTimerEnabled = false;
		App.sleepTimerOption = -1;
		App.playStopEnabled = false;
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(45888, 0);
		});
	}

	/** Hands every intent the app started to the one MusicService, as the system would. */
	private MusicService runService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(MusicService.class).create();
			service.withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return service == null ? null : service.get();
	}

	private DataSource rawSource(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return DataSource.toDataSource(app.getResources().openRawResourceFd(app.getResources().getIdentifier(name, "raw", app.getPackageName())));
	}

	private static void click(View root, int id) {
		(id == View.NO_ID ? root : root.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(View root, int id) {
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static RecyclerView list(View root, int id) {
		RecyclerView list = root.findViewById(id);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	@Test
	public void sleepHomeShowsBannersRecommendedCategoriesAndMiniPlayer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.findViewById(R.id.tool_page);
		click((View) main.findViewById(R.id.tab_item_tool_icon).getParent(), View.NO_ID);
		assertEquals(3, ((android.view.ViewGroup) root.findViewById(R.id.indicator)).getChildCount());
		assertEquals(6, list(root, R.id.selected_recyclerView).getAdapter().getItemCount());
		RecyclerView grid = list(root, R.id.recyclerView);
		assertEquals(MusicRepository.getMoodTracks().size(), grid.getAdapter().getItemCount());
		assertEquals(View.GONE, root.findViewById(R.id.music_play_layout).getVisibility());

		list(root, R.id.type_recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(Math.min(16, MusicRepository.getTracksByCategory(1).size()), grid.getAdapter().getItemCount());

		click(root, R.id.all_text);
		assertEquals(AllMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(root, R.id.more_text);
		assertEquals(JXSYActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A tap in the grid plays the sound and opens the player; the mini player follows the service.
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicPalyActivity.class.getName(), player.getComponent().getClassName());
		Robolectric.buildActivity(MusicPalyActivity.class, player).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertTrue(runService() != null);
		assertEquals(View.VISIBLE, root.findViewById(R.id.music_play_layout).getVisibility());
		assertEquals(R.drawable.music_stop_blue_icon, background(root, R.id.music_play_icon));
	}

	@Test
	public void allSoundsPlaysTheTappedRawFileOrReturnsItWhenPicking() throws Exception {
		AllMusicActivity all = Robolectric.setupActivity(AllMusicActivity.class);
		View root = all.getWindow().getDecorView();
		assertEquals(6, list(root, R.id.type_recyclerView).getAdapter().getItemCount());
		list(root, R.id.type_recyclerView).findViewHolderForAdapterPosition(3).itemView.performClick();
		RecyclerView grid = list(root, R.id.recyclerView);
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		MusicTrack track = MusicRepository.getTracksByCategory(3).get(2);
		assertEquals(track.songId, App.currentMusic.songId);

		assertTrue(runService() != null);
		assertEquals(rawSource(track.filePath), played.get(played.size() - 1));
		assertEquals(R.drawable.music_stop_blue_icon, background(root, R.id.music_play_icon));
		assertEquals(track.songId, MusicRepository.getInstance(all).getRecentRecords().get(0).songId);

		AllMusicActivity pick = Robolectric.buildActivity(AllMusicActivity.class,
				new Intent(all, AllMusicActivity.class).putExtra("addMusic", true)).setup().get();
		list(pick.getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(pick).getResultCode());
		MusicTrack picked = shadowOf(pick).getResultIntent().getParcelableExtra("musicInfo");
		assertEquals(MusicRepository.getMoodTracks().get(1).songId, picked.songId);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void curatedListShowsTheRecommendedSoundsAndOpensThePlayer() {
		JXSYActivity curated = Robolectric.setupActivity(JXSYActivity.class);
		RecyclerView grid = list(curated.getWindow().getDecorView(), R.id.selected_recyclerView);
		assertEquals(10, grid.getAdapter().getItemCount());
		grid.findViewHolderForAdapterPosition(4).itemView.performClick();
		MusicTrack track = MusicRepository.getRecommendedTracks().get(4);
		Intent player = shadowOf(curated).getNextStartedActivity();
		assertEquals(MusicPalyActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(track.songId, ((MusicTrack) player.getParcelableExtra("musicInfo")).songId);
		assertEquals(track.songId, MusicRepository.getInstance(curated).getRecentRecords().get(0).songId);
	}

	/** The recent plays, newest first: the queue the player plays through. */
	private List<MusicTrack> recents(int... songIds) {
		List<SongRecord> records = new ArrayList<>();
		List<MusicTrack> tracks = new ArrayList<>();
		for (int i = 0; i < songIds.length; i++) {
			SongRecord record = new SongRecord();
			record.songId = songIds[i];
			record.recordId = songIds.length - i;
			records.add(record);
			tracks.add(MusicRepository.findTrackById(songIds[i]));
		}
		MusicRepository.getInstance(RuntimeEnvironment.getApplication()).saveRecentRecords(records);
		return tracks;
	}

	@Test
	public void playerFollowsTheQueueAndRepeatModeAndKeepsFavorites() throws Exception {
		List<MusicTrack> queue = recents(10001, 10002, 10003);
		MusicPalyActivity player = Robolectric.buildActivity(MusicPalyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicPalyActivity.class).putExtra("musicInfo", queue.get(0))).setup().get();
		View root = player.getWindow().getDecorView();
		MusicService playing = runService();
		assertEquals(rawSource(queue.get(0).filePath), played.get(played.size() - 1));
		assertTrue(shadowOf(playing).getLastForegroundNotification() != null);
		assertEquals(R.drawable.music_stop_icon, background(root, R.id.play_icon));

		click(root, R.id.playing_next);
		runService();
		assertEquals(queue.get(1).songId, App.currentMusic.songId);
		assertEquals(rawSource(queue.get(1).filePath), played.get(played.size() - 1));
		click(root, R.id.playing_next);
		click(root, R.id.playing_next);
		runService();
		assertEquals("list repeat wraps to the first", queue.get(0).songId, App.currentMusic.songId);
		click(root, R.id.playing_pre);
		runService();
		assertEquals(queue.get(2).songId, App.currentMusic.songId);

		click(root, R.id.repeat_icon);
		click(root, R.id.repeat_icon);
		runService();
		assertEquals(2, App.repeatMode);
		assertEquals(R.drawable.music_random_repeat_icon, background(root, R.id.repeat_icon));
		for (int i = 0; i < 5; i++) {
			int before = App.currentMusic.songId;
			click(root, R.id.playing_next);
			runService();
			assertTrue("shuffle never repeats the sound", before != App.currentMusic.songId);
		}

		click(root, R.id.play_icon);
		runService();
		assertEquals(R.drawable.music_play_icon, background(root, R.id.play_icon));

		int favorite = App.currentMusic.songId;
		click(root, R.id.collect_icon);
		assertTrue(MusicRepository.getInstance(player).isFavorite(favorite));
		assertEquals(R.drawable.music_collected_icon, background(root, R.id.collect_icon));
		click(root, R.id.collect_icon);
		assertFalse(MusicRepository.getInstance(player).isFavorite(favorite));
	}
}
