/*
 * Drives the sleep-sound screens, the player and MusicService under Robolectric. Robolectric only
 * records service intents, so runService hands each queued intent to one lazily created
 * MusicService and runs the main looper; tests call it after any step that should start or change
 * playback. The shadow media player reports every data source it loads into played, which is how
 * tests see which sound was actually loaded. Icon states are read back as the drawable resource a
 * view's background came from. setUp clears the repository and broadcast singletons and the App
 * statics, so no test sees another's state.
 */
package com.miredor.alarmclock.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.MusicRepository;
import app.model.MusicTrack;
import app.model.Playlist;
import app.model.SongRecord;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Every data source a media player was given, in order; the last entry is the sound loaded
	 * most recently.
	 */
	private final List<DataSource> played = new ArrayList<>();
	/**
	 * Created on the first service intent and kept, so later intents reach the same service and
	 * its player.
	 */
	private ServiceController<MusicService> service;
	/**
	 * Increases with each delivered intent, as the system's start ids do.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		// Clears the repository singleton so it is rebuilt for this test's application and data.
		Field instance = MusicRepository.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The broadcast manager singleton would otherwise keep receivers registered by an earlier
		// test.
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		// Resets the shared playback state; the player test relies on repeat mode 0 wrapping
		// through the list.
		App.currentMusic = null;
		App.repeatMode = 0;
		App.sleepTimerEnabled = false;
		App.sleepTimerOption = -1;
		App.playStopEnabled = false;
		// Each source is recorded and reported as a 45888 ms sound that prepares at once; the
		// stop-after-this-sound test waits just past that length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(45888, 0);
		});
	}

	/** Hands every intent the app started to the one MusicService, as the system would. */
	private MusicService runService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains every intent started so far, including any the service itself starts while
		// handling one.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(MusicService.class).create();
			service.get().onStartCommand(intent, 0, ++startId);
			runMainLooper();
		}
		// Null when the app never started the service.
		return service == null ? null : service.get();
	}

	/**
	 * Runs what is due on the main looper, at most 500 tasks: while a sound plays, each second's
	 * update draws frames that move the clock on to the next update, so idling would never end.
	 */
	private static void runMainLooper() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && !looper.isIdle(); i++)
			looper.runOneTask();
	}

	private DataSource rawSource(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// Track file paths are raw resource names, resolved here to the same data source the
		// player gets, so the two compare equal with played entries.
		return DataSource.toDataSource(app.getResources().openRawResourceFd(app.getResources().getIdentifier(name, "raw", app.getPackageName())));
	}

	private static void click(View root, int id) {
		(id == View.NO_ID ? root : root.findViewById(id)).performClick();
		runMainLooper();
	}

	private static int background(View root, int id) {
		// The drawable resource the background was created from, which shows the icon state a view
		// is in.
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static RecyclerView list(View root, int id) {
		RecyclerView list = root.findViewById(id);
		// A RecyclerView only makes view holders during layout, so it is laid out in a tall 1080
		// by 4000 box before rows are looked up.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	@Test
	public void sleepHomeShowsBannersRecommendedCategoriesAndMiniPlayer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.findViewById(R.id.tool_page);
		// The tool tab's icon sits inside the clickable tab view, so its parent is clicked.
		click((View) main.findViewById(R.id.tab_item_tool_icon).getParent(), View.NO_ID);
		// The third child of the tool switch selects the sleep page.
		click(((android.view.ViewGroup) main.findViewById(R.id.tool_switch)).getChildAt(2), View.NO_ID);
		assertEquals(3, ((android.view.ViewGroup) root.findViewById(R.id.indicator)).getChildCount());
		assertEquals(6, list(root, R.id.selected_recyclerView).getAdapter().getItemCount());
		RecyclerView grid = list(root, R.id.recyclerView);
		assertEquals(MusicRepository.getMoodTracks().size(), grid.getAdapter().getItemCount());
		// The mini player stays hidden until something plays.
		assertEquals(View.GONE, root.findViewById(R.id.music_play_layout).getVisibility());

		list(root, R.id.type_recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
		// Picking category 1 fills the grid with that category, at most 16 sounds.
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
		// Lets delayed main-looper work run for 600 ms before the queued service intents are
		// handed over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(runService() != null);
		assertEquals(View.VISIBLE, root.findViewById(R.id.music_play_layout).getVisibility());
		// A stop icon means the service reports the sound as playing.
		assertEquals(R.drawable.music_stop_blue_icon, background(root, R.id.music_play_icon));
	}

	@Test
	public void allSoundsPlaysTheTappedRawFileOrReturnsItWhenPicking() {
		AllMusicActivity all = Robolectric.setupActivity(AllMusicActivity.class);
		View root = all.getWindow().getDecorView();
		assertEquals(6, list(root, R.id.type_recyclerView).getAdapter().getItemCount());
		// Category row 3, then grid row 2, so the tapped sound is track 2 of category 3.
		list(root, R.id.type_recyclerView).findViewHolderForAdapterPosition(3).itemView.performClick();
		RecyclerView grid = list(root, R.id.recyclerView);
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		MusicTrack track = MusicRepository.getTracksByCategory(3).get(2);
		assertEquals(track.songId, App.currentMusic.songId);

		assertTrue(runService() != null);
		// The service loaded that track's raw file last.
		assertEquals(rawSource(track.filePath), played.get(played.size() - 1));
		assertEquals(R.drawable.music_stop_blue_icon, background(root, R.id.music_play_icon));
		assertEquals(track.songId, MusicRepository.getInstance(all).getRecentRecords().get(0).songId);

		// With addMusic set, the screen picks instead of plays: a tapped row is returned as the
		// result and the screen finishes.
		AllMusicActivity pick = Robolectric.buildActivity(AllMusicActivity.class,
				new Intent(all, AllMusicActivity.class).putExtra("addMusic", true)).setup().get();
		list(pick.getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(pick).getResultCode());
		MusicTrack picked = shadowOf(pick).getResultIntent().getParcelableExtra("musicInfo");
		// In pick mode the grid starts on the mood tracks, so row 1 is mood track 1.
		assertEquals(MusicRepository.getMoodTracks().get(1).songId, picked.songId);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void curatedListShowsTheRecommendedSoundsAndOpensThePlayer() {
		JXSYActivity curated = Robolectric.setupActivity(JXSYActivity.class);
		RecyclerView grid = list(curated.getWindow().getDecorView(), R.id.selected_recyclerView);
		// The curated screen lists 10 recommended sounds.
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
			// Record ids fall along the list, so the first id is newest; for 10001, 10002 and
			// 10003 they are 3, 2 and 1.
			record.recordId = songIds.length - i;
			records.add(record);
			tracks.add(MusicRepository.findTrackById(songIds[i]));
		}
		// Stored as the repository's recent plays, which the player then walks through.
		MusicRepository.getInstance(RuntimeEnvironment.getApplication()).saveRecentRecords(records);
		return tracks;
	}

	@Test
	public void playerFollowsTheQueueAndRepeatModeAndKeepsFavorites() {
		List<MusicTrack> queue = recents(10001, 10002, 10003);
		MusicPalyActivity player = Robolectric.buildActivity(MusicPalyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicPalyActivity.class).putExtra("musicInfo", queue.get(0))).setup().get();
		View root = player.getWindow().getDecorView();
		MusicService playing = runService();
		assertEquals(rawSource(queue.get(0).filePath), played.get(played.size() - 1));
		// Playing keeps the service in the foreground with a notification.
		assertTrue(shadowOf(playing).getLastForegroundNotification() != null);
		assertEquals(R.drawable.music_stop_icon, background(root, R.id.play_icon));

		click(root, R.id.playing_next);
		runService();
		assertEquals(queue.get(1).songId, App.currentMusic.songId);
		assertEquals(rawSource(queue.get(1).filePath), played.get(played.size() - 1));
		// From the second sound, two steps go to the third and then wrap to the first.
		click(root, R.id.playing_next);
		click(root, R.id.playing_next);
		runService();
		assertEquals("list repeat wraps to the first", queue.get(0).songId, App.currentMusic.songId);
		// Previous from the first sound wraps to the last.
		click(root, R.id.playing_pre);
		runService();
		assertEquals(queue.get(2).songId, App.currentMusic.songId);

		// Two clicks move repeat mode from 0 to 2, shown by the random-repeat icon.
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

		// Tapping play while playing pauses, so the play icon returns.
		click(root, R.id.play_icon);
		runService();
		assertEquals(R.drawable.music_play_icon, background(root, R.id.play_icon));

		int favorite = App.currentMusic.songId;
		// The first tap adds the sound to favorites and the second removes it.
		click(root, R.id.collect_icon);
		assertTrue(MusicRepository.getInstance(player).isFavorite(favorite));
		assertEquals(R.drawable.music_collected_icon, background(root, R.id.collect_icon));
		click(root, R.id.collect_icon);
		assertFalse(MusicRepository.getInstance(player).isFavorite(favorite));
	}

	@Test
	public void playRequestForAnotherSoundSwitchesAndAFailedLastSoundStopsTheList() {
		List<MusicTrack> queue = recents(10001, 10002, 10003);
		// Set before the service sees any intent.
		App.repeatMode = 1;
		Application app = RuntimeEnvironment.getApplication();
		// Both intents are queued before runService, so the service handles them in order and the
		// second, for another sound, switches playback to it.
		app.startService(new Intent(app, MusicService.class).setAction("ACTION_PLAY_NEW").putExtra("musicInfo", queue.get(0)));
		app.startService(new Intent(app, MusicService.class).setAction("ACTION_PLAY").putExtra("musicInfo", queue.get(1)));
		runService();
		assertEquals(rawSource(queue.get(1).filePath), played.get(played.size() - 1));

		// Setting this source now throws before the media info provider is asked, so a failed load
		// never reaches played.
		ShadowMediaPlayer.addException(rawSource(queue.get(2).filePath), new java.io.IOException());
		int plays = played.size();
		app.startService(new Intent(app, MusicService.class).setAction("ACTION_NEXT"));
		runService();
		// No further source was loaded after the last sound failed.
		assertEquals(plays, played.size());
	}

	/** Opens the player on the first of the queue, lets the service play it, and opens the sleep timer from the menu. */
	private Dialog openSleepTimer(View player) {
		runService();
		click(player, R.id.menu_icon);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(menu, R.id.item_regular_time);
		return ShadowDialog.getLatestDialog();
	}

	private View openPlayer(List<MusicTrack> queue) {
		// Opens the player on the queue's first sound and returns its decor view.
		return Robolectric.buildActivity(MusicPalyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MusicPalyActivity.class).putExtra("musicInfo", queue.get(0))).setup().get().getWindow().getDecorView();
	}

	@Test
	public void sleepTimerThatEndsStopsPlayback() {
		View player = openPlayer(recents(10001, 10002));
		Dialog timer = openSleepTimer(player);
		// Turns the sleep timer on, and the first option then sets its length.
		click(timer.getWindow().getDecorView(), R.id.switch_bt);
		list(timer.getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
		MusicService service = runService();
		// The countdown shows under two minutes left.
		assertTrue(((TextView) timer.findViewById(R.id.timing_text)).getText().toString().matches("00:0[01]:[0-5][0-9]"));
		assertEquals(R.drawable.music_stop_icon, background(player, R.id.play_icon));

		// 61 seconds later the timer has ended: playback is paused and the service stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(R.drawable.music_play_icon, background(player, R.id.play_icon));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopAfterThisSoundStopsAtItsEndInsteadOfPlayingTheNext() {
		View player = openPlayer(recents(10001, 10002));
		Dialog timer = openSleepTimer(player);
		// Turns on stopping after the current sound.
		click(timer.getWindow().getDecorView(), R.id.play_stop_switch);
		assertTrue(App.playStopEnabled);
		// 46 seconds is past the 45888 ms sound, so it has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		runService();
		// The queue did not move on to 10002, and the player shows play.
		assertEquals(10001, App.currentMusic.songId);
		assertEquals(R.drawable.music_play_icon, background(player, R.id.play_icon));
	}

	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_text)).getText().toString());
		return names;
	}

	@Test
	public void favoritesPlayReorderDeleteAndAdd() {
		MusicRepository repository = MusicRepository.getInstance(RuntimeEnvironment.getApplication());
		// Three sounds are made favorites, which the count of 3 below confirms.
		for (int id : new int[]{10001, 10002, 10003})
			repository.toggleFavorite(id, false);
		org.robolectric.android.controller.ActivityController<MyLikeActivity> controller = Robolectric.buildActivity(MyLikeActivity.class).setup();
		MyLikeActivity like = controller.get();
		View root = like.getWindow().getDecorView();
		RecyclerView rows = list(root, R.id.recyclerView);
		assertEquals("3个音频", ((TextView) root.findViewById(R.id.song_num_text)).getText().toString());

		// One click here gives repeat mode 2, kept both in App and in local storage.
		click(root, R.id.repeat_icon);
		click(root, R.id.all_play_bt);
		Intent playAll = shadowOf(like).getNextStartedActivity();
		// Play-all opens the player on the favorites list by its fixed id.
		assertEquals(MusicRepository.favoritesId, playAll.getLongExtra("playlistId", -1));
		assertEquals(2, App.repeatMode);
		assertEquals(2, new storage.LocalStorage(like).getRepeatMode());

		// Dragging works in edit mode only; the order is kept once the list closes.
		assertEquals(0, like.touchCallback.getMovementFlags(rows, rows.findViewHolderForAdapterPosition(2)));
		click(root, R.id.edit_bt);
		// Drags the third row to the top through the touch callback, as a drag would.
		like.touchCallback.onMove(rows, rows.findViewHolderForAdapterPosition(2), rows.findViewHolderForAdapterPosition(0));
		// Laid out again so the moved rows have fresh view holders.
		rows = list(root, R.id.recyclerView);
		// Releasing the row keeps the new order, which is read back and checked after the screen
		// is rebuilt.
		like.touchCallback.clearView(rows, rows.findViewHolderForAdapterPosition(0));
		List<String> order = names(rows);
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MyLikeActivity.class).setup();
		like = controller.get();
		root = like.getWindow().getDecorView();
		rows = list(root, R.id.recyclerView);
		assertEquals(order, names(rows));
		// 10003 was the row dragged to the top.
		assertEquals(MusicRepository.findTrackById(10003).musicName, order.get(0));
		// A row released below the first is kept as well.
		click(root, R.id.edit_bt);
		// Moves the second row down to third, so the order becomes first, third, second.
		like.touchCallback.onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(2));
		rows = list(root, R.id.recyclerView);
		like.touchCallback.clearView(rows, rows.findViewHolderForAdapterPosition(2));
		controller.pause().stop().destroy();
		like = Robolectric.setupActivity(MyLikeActivity.class);
		root = like.getWindow().getDecorView();
		assertEquals(Arrays.asList(order.get(0), order.get(2), order.get(1)), names(list(root, R.id.recyclerView)));

		click(root, R.id.edit_bt);
		// Checks the top row, 10003, for deletion.
		click(list(root, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView, R.id.check);
		click(root, R.id.del_bt);
		assertFalse(repository.isFavorite(10003));
		assertEquals(2, list(root, R.id.recyclerView).getAdapter().getItemCount());

		click(root, R.id.bottom_add_bt);
		Intent pick = shadowOf(like).getNextStartedActivity();
		assertTrue(pick.getBooleanExtra("addMusic", false));
		// Returns the picked sound 10030 as the picker would, and the screen adds it to favorites.
		shadowOf(like).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("musicInfo", MusicRepository.findTrackById(10030)));
		assertTrue(repository.isFavorite(10030));
		assertEquals("3个音频", ((TextView) root.findViewById(R.id.song_num_text)).getText().toString());

		// A fresh screen with all three favorites selected and deleted.
		root = Robolectric.setupActivity(MyLikeActivity.class).getWindow().getDecorView();
		click(root, R.id.edit_bt);
		click(root, R.id.all_selected_bt);
		click(root, R.id.del_bt);
		assertEquals("0个音频", ((TextView) root.findViewById(R.id.song_num_text)).getText().toString());
		// The edit button stays visible with the list empty.
		assertEquals(View.VISIBLE, root.findViewById(R.id.edit_bt).getVisibility());
	}

	/** Types name into a new-playlist dialog and confirms. */
	private static void createPlaylist(View screen, String name) {
		click(screen, R.id.add_bt);
		Dialog create = ShadowDialog.getLatestDialog();
		((TextView) create.findViewById(R.id.label_edit)).setText(name);
		click(create.getWindow().getDecorView(), R.id.ok_bt);
	}

	private static List<Playlist> playlists() {
		// Copies the playlists out of the repository's map so tests can index and stream them.
		return new ArrayList<>(MusicRepository.getInstance(RuntimeEnvironment.getApplication()).getCollectionMap().values());
	}

	@Test
	public void playlistNamesMustBeNewAndNotEmpty() {
		View screen = Robolectric.setupActivity(MyPlayListActivity.class).getWindow().getDecorView();
		// An empty name creates nothing.
		createPlaylist(screen, "");
		assertTrue(playlists().isEmpty());
		createPlaylist(screen, "Night");
		// The second "Night" is refused with a toast, so one playlist remains.
		createPlaylist(screen, "Night");
		assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, playlists().size());
		// Names are cut to 12 characters, so "A name longer than twelve" becomes "A name longe".
		createPlaylist(screen, "A name longer than twelve");
		assertTrue(playlists().stream().anyMatch(p -> p.playlistName.equals("A name longe")));
	}

	@Test
	public void playlistGetsTheCurrentSoundOnceOpensPlaysAndIsDeleted() {
		MyPlayListActivity lists = Robolectric.setupActivity(MyPlayListActivity.class);
		createPlaylist(lists.getWindow().getDecorView(), "Night");
		View player = openPlayer(recents(10030));
		runService();
		// Adds the playing sound to the first playlist twice through the player menu; the second
		// try is refused.
		for (int i = 0; i < 2; i++) {
			click(player, R.id.menu_icon);
			click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.item_playlist);
			list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
		}
		assertEquals("播单已存在该歌曲", ShadowToast.getTextOfLatestToast());
		Playlist night = playlists().get(0);
		assertEquals(java.util.Collections.singletonList(10030), night.songIds);

		// A new list screen, so the playlist just created is shown.
		lists = Robolectric.setupActivity(MyPlayListActivity.class);
		list(lists.getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent open = shadowOf(lists).getNextStartedActivity();
		PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class, open).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals(1, list(root, R.id.recyclerView).getAdapter().getItemCount());
		click(root, R.id.all_play_bt);
		Intent play = shadowOf(detail).getNextStartedActivity();
		// Play-all opens the player on this playlist by its id.
		assertEquals(night.playlistId, play.getLongExtra("playlistId", -1));
		Robolectric.buildActivity(MusicPalyActivity.class, play).setup();
		runService();
		assertEquals(10030, App.currentMusic.songId);

		// A row's edit button opens a dialog whose delete removes the sound from the playlist.
		click(list(root, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView, R.id.edit_bt);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.del_bt);
		assertTrue(playlists().get(0).songIds.isEmpty());

		// The edit text of the list screen opens the playlist manager, where every playlist is
		// selected and deleted.
		click(lists.getWindow().getDecorView(), R.id.edit_text);
		PlayListManagerctivity manager = Robolectric.buildActivity(PlayListManagerctivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
		click(manager.getWindow().getDecorView(), R.id.all_selected_bt);
		click(manager.getWindow().getDecorView(), R.id.del_bt);
		assertTrue(playlists().isEmpty());
	}

	@Test
	public void queueDeletesOnlySoundsNotPlayingAndPlaysTheChosenOne() {
		List<MusicTrack> recent = recents(10001, 10002, 10003);
		Application app = RuntimeEnvironment.getApplication();
		// Plays 10001 first so the queue has a sound that is playing.
		app.startService(new Intent(app, MusicService.class).setAction("ACTION_PLAY_NEW").putExtra("musicInfo", recent.get(0)));
		runService();
		View all = Robolectric.setupActivity(AllMusicActivity.class).getWindow().getDecorView();
		// Opens the queue dialog over the recent plays.
		click(all, R.id.music_more_icon);
		RecyclerView rows = list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView);
		assertEquals(3, rows.getAdapter().getItemCount());
		// The playing sound cannot be deleted.
		click(rows.findViewHolderForAdapterPosition(0).itemView, R.id.del_bt);
		assertEquals("正在播放无法删除", ShadowToast.getTextOfLatestToast());
		// Row 2 is 10003, which is not playing and is deleted.
		click(rows.findViewHolderForAdapterPosition(2).itemView, R.id.del_bt);
		ShadowDialog.getLatestDialog().dismiss();
		runService();
		// The deletion left the recent plays, which hold the queue.
		assertEquals(2, MusicRepository.getInstance(app).getRecentRecords().size());
		for (int i = 0; i < 3; i++) {
			app.startService(new Intent(app, MusicService.class).setAction("ACTION_NEXT"));
			runService();
			assertTrue("the deleted sound left the queue", App.currentMusic.songId != 10003);
		}

		click(all, R.id.music_more_icon);
		// Tapping row 1 of the queue plays that sound, 10002.
		list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
		runService();
		assertEquals(10002, App.currentMusic.songId);
		assertEquals(rawSource(App.currentMusic.filePath), played.get(played.size() - 1));
	}
}
