/*
 * Helpers build MainScreen, click a button, take the Intent it started and build the target
 * activity from that Intent, chaining the same way into the player, so each test walks the
 * navigation a user would. setUp refills the static rows of Media before every test and gives each
 * path a duration in ShadowMediaPlayer, so rows a test clears never leak into the next. Assertions
 * read views, toasts, dialogs, shadow player state and the SQLite tables the app writes, and the
 * main looper is advanced by hand to run posted work and playback time.
 */
package com.zentenia.ultimateplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every job of the app, started from MainScreen and following the Intents the screens start.
 * The media store is a small provider for authority "media"; each track is one minute long.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** The device's audio: rows of title, _data and artist. */
	public static class Media extends ContentProvider {
		/**
		 * Fixed order of a stored row; query maps each requested column name to its index here, so
		 * a name not listed gives -1 and an ArrayIndexOutOfBoundsException.
		 */
		static final List<String> COLUMNS = Arrays.asList("title", "_data", "artist");
		/**
		 * Static because Robolectric creates the provider instance itself, so tests reach the data
		 * through the class; setUp replaces the list each time.
		 */
		static List<String[]> rows = new ArrayList<>();

		/**
		 * Ignores selection, arguments and sort order and returns every row in list order with
		 * only the projected columns, e.g. projection {artist, title} gives {X, Alpha}, {Y, Beta},
		 * {Z, Gamma}.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[COLUMNS.indexOf(projection[i])];
				}
				c.addRow(values);
			}
			return c;
		}

		/**
		 * The other provider operations change nothing, so the rows change only when a test edits
		 * Media.rows.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		// A call a real player would refuse, such as one after release(), fails the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// Registers Media under authority media before any activity is built, so the screens'
		// queries reach it.
		Robolectric.setupContentProvider(Media.class, "media");
		// Wrapped in a new ArrayList because tests call clear(), which the fixed-size list from
		// Arrays.asList refuses.
		Media.rows = new ArrayList<>(Arrays.asList(new String[] {"Alpha", "/music/a.mp3", "X"},
				new String[] {"Beta", "/music/b.mp3", "Y"}, new String[] {"Gamma", "/music/c.mp3", "Z"}));
		for (String[] row : Media.rows) {
			// Each path needs media info before a player is given it; 60000 is the duration and 0
			// the preparation delay, so preparing completes at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row[1]), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	/**
	 * Consumes the next Intent the given activity started, checks it names the expected class,
	 * then builds that activity with this Intent and brings it up through setup().
	 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		// Null here means the activity started nothing, and the next line then fails with a
		// NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup();
	}

	/**
	 * A new MainScreen on every call, so each screen is reached from a fresh launcher.
	 */
	private static <T extends Activity> T open(int button, Class<T> screen) {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(button).performClick();
		return follow(main, screen).get();
	}

	/**
	 * Opens All Songs and taps the row at position, so position indexes Media.rows in order (0
	 * Alpha, 1 Beta, 2 Gamma); the controller is returned so tests can drive the lifecycle.
	 */
	private static ActivityController<PlayingActivity> play(int position) {
		AllSongsScreen songs = open(R.id.btnAllSongs, AllSongsScreen.class);
		click(songs, R.id.listView1, position);
		return follow(songs, PlayingActivity.class);
	}

	/**
	 * A null view is passed, so the item listener must work from the position alone.
	 */
	private static void click(Activity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(null, position, 0);
	}

	/**
	 * Stops at once when the list has no adapter, so a screen that found nothing gives an empty
	 * list instead of failing.
	 */
	private static List<Object> items(ListView lv) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			items.add(lv.getAdapter().getItem(i));
		}
		return items;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the ImageView's drawable was created from, to compare with R.drawable
	 * values.
	 */
	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void press(Activity a, int button) {
		a.findViewById(button).performClick();
		// Runs what the click posted to the main looper without moving the clock, before the test
		// asserts.
		idle(0);
	}

	/**
	 * Moves the main looper's clock forward and runs every task due by then, which drives both
	 * posted UI updates and the shadow player's playback, e.g. idle(3500) advances a playing track
	 * by 3500 ms.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Dialog longPress(int position) {
		AllSongsScreen songs = open(R.id.btnAllSongs, AllSongsScreen.class);
		ListView lv = (ListView) songs.findViewById(R.id.listView1);
		// Calls the long-click listener directly instead of simulating a touch; whatever dialog
		// was shown last is returned, which may be an older one when the press opens none.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Types the name and taps the add button, returning the same screen so callers can read its
	 * list afterwards.
	 */
	private static PlayListScreen addPlayList(String name) {
		PlayListScreen lists = open(R.id.btnPlayLists, PlayListScreen.class);
		((EditText) lists.findViewById(R.id.editText1)).setText(name);
		lists.findViewById(R.id.button1).performClick();
		return lists;
	}

	@Test
	public void startOpensEachScreen() {
		open(R.id.btnAllSongs, AllSongsScreen.class);
		open(R.id.btnPlayLists, PlayListScreen.class);
		open(R.id.btnRecent, RecentScreen.class);
		open(R.id.btnAboutUs, AboutUsScreen.class);
	}

	@Test
	public void allSongsListsTitlesOrToastsWhenNone() {
		AllSongsScreen songs = open(R.id.btnAllSongs, AllSongsScreen.class);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), items((ListView) songs.findViewById(R.id.listView1)));
		// Emptying the rows makes the next query return nothing; only a screen built after this
		// shows the toast.
		Media.rows.clear();
		open(R.id.btnAllSongs, AllSongsScreen.class);
		assertEquals("No Media Found in Device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapPlaysSongAndRecordsIt() {
		PlayingActivity p = play(1).get();
		// No idling is needed: the track is already started once setup() returns.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p.mp).getState());
		assertEquals(DataSource.toDataSource("/music/b.mp3"), shadowOf(p.mp).getDataSource());
		assertEquals("Beta", text(p, R.id.songTitle));
		assertEquals(R.drawable.adele, image(p, R.id.img_music));
		assertEquals(R.drawable.btn_pause, image(p, R.id.btnPlay));
		// Read through the activity's own db field; the first column holds the title and the
		// second the path.
		Cursor c = p.db.rawQuery("select * from recent", null);
		assertTrue(c.moveToFirst());
		assertEquals("Beta", c.getString(0));
		assertEquals("/music/b.mp3", c.getString(1));
	}

	@Test
	public void playPauseToggles() {
		ActivityController<PlayingActivity> player = play(0);
		PlayingActivity p = player.get();
		// Playback starts on open, so the first press pauses.
		press(p, R.id.btnPlay);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(p.mp).getState());
		assertEquals(R.drawable.btn_play, image(p, R.id.btnPlay));
		press(p, R.id.btnPlay);
		assertTrue(p.mp.isPlaying());
		assertEquals(R.drawable.btn_pause, image(p, R.id.btnPlay));
		// Turning the device while paused destroys this screen; its progress task stops with it.
		press(p, R.id.btnPlay);
		// Recreate destroys and rebuilds the activity; idling 200 ms then runs any update still
		// queued, and the ASSERT behavior from setUp fails the test if one touches a released
		// player.
		player.recreate();
		idle(200);
	}

	@Test
	public void forwardAndBackwardSeekFiveSecondsWithinTheTrack() {
		PlayingActivity p = play(0).get();
		// Paused, so the position moves only through the seeks below.
		press(p, R.id.btnPlay);
		// Backward at 0 stays at 0 rather than going negative.
		press(p, R.id.btnBackward);
		assertEquals(0, p.mp.getCurrentPosition());
		press(p, R.id.btnForward);
		assertEquals(5000, p.mp.getCurrentPosition());
		press(p, R.id.btnBackward);
		assertEquals(0, p.mp.getCurrentPosition());
		// 57000 plus 5000 would pass the 60000 ms end, so Forward must land on the end instead.
		p.mp.seekTo(57000);
		idle(0);
		press(p, R.id.btnForward);
		assertEquals(60000, p.mp.getCurrentPosition());
	}

	@Test
	public void nextAndPreviousWrapAtBothEnds() {
		PlayingActivity p = play(0).get();
		// Previous from the first track wraps to the last (Gamma), and Next from the last wraps
		// back to Alpha.
		press(p, R.id.btnPrevious);
		assertEquals("Gamma", text(p, R.id.songTitle));
		press(p, R.id.btnNext);
		assertEquals("Alpha", text(p, R.id.songTitle));
		press(p, R.id.btnNext);
		assertEquals("Beta", text(p, R.id.songTitle));
		press(p, R.id.btnPrevious);
		// Checks the player, not just the label, moved from Beta back to Alpha's path.
		assertEquals(DataSource.toDataSource("/music/a.mp3"), shadowOf(p.mp).getDataSource());
	}

	@Test
	public void repeatAndShuffleExcludeEachOther() {
		PlayingActivity p = play(0).get();
		press(p, R.id.btnRepeat);
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat_focused, image(p, R.id.btnRepeat));
		// Turning shuffle on turns repeat off, as the repeat image reverts.
		press(p, R.id.btnShuffle);
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_shuffle_focused, image(p, R.id.btnShuffle));
		assertEquals(R.drawable.btn_repeat, image(p, R.id.btnRepeat));
		// Turning repeat on turns shuffle off in turn, so the next Repeat press is the one that
		// switches it off.
		press(p, R.id.btnRepeat);
		assertEquals(R.drawable.btn_shuffle, image(p, R.id.btnShuffle));
		press(p, R.id.btnRepeat);
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_repeat, image(p, R.id.btnRepeat));
		press(p, R.id.btnShuffle);
		press(p, R.id.btnShuffle);
		assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_shuffle, image(p, R.id.btnShuffle));
	}

	@Test
	public void progressShowsTimesAndDraggingSeeks() {
		ActivityController<PlayingActivity> player = play(0);
		PlayingActivity p = player.get();
		// 3500 ms shows as 0:03, and 3500 * 100 / 60000 = 5.83 truncates to 5 on the bar.
		idle(3500);
		assertEquals("0:03", text(p, R.id.songCurrentDurationLabel));
		assertEquals("1:00", text(p, R.id.songTotalDurationLabel));
		SeekBar bar = (SeekBar) p.findViewById(R.id.songProgressBar);
		assertEquals(5, bar.getProgress());
		bar.setProgress(50);
		// setProgress alone does not seek; the activity's stop-tracking handler does, as at the
		// end of a drag, and 50 of 60000 ms maps to 30000.
		p.onStopTrackingTouch(bar);
		idle(0);
		assertEquals(30000, p.mp.getCurrentPosition());
		// Home while playing releases the player, and no progress update may reach it after that.
		player.pause();
		// Runs any update queued before pause; with the ASSERT behavior one reaching the released
		// player fails the test.
		idle(200);
		assertTrue(p.isFinishing());
	}

	@Test
	public void completionPlaysNextWrappingOrRepeatsOrShuffles() {
		// Starts on the last track, so its end wraps to Alpha.
		PlayingActivity p = play(2).get();
		// A full 60000 ms plays the track to its end and runs the completion.
		idle(60000);
		assertEquals("Alpha", text(p, R.id.songTitle));
		press(p, R.id.btnRepeat);
		idle(60000);
		assertEquals("Alpha", text(p, R.id.songTitle));
		assertTrue(p.mp.isPlaying());
		// Shuffle on turns repeat off, so each end now picks the next track by shuffle.
		press(p, R.id.btnShuffle);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			idle(60000);
			// The label and the position field must agree for every pick.
			assertEquals(Media.rows.get(p.position)[0], text(p, R.id.songTitle));
			// Positions are joined as digits, e.g. plain next order from Alpha would give
			// 120120120120.
			order.append(p.position);
		}
		// Neither the plain next order nor one track over and over.
		assertTrue(order.toString(), !order.toString().equals("120120120120") && !order.toString().matches("(.)\\1*"));
	}

	@Test
	public void playlistButtonOpensAllSongsAndBackLeaves() {
		PlayingActivity p = play(0).get();
		press(p, R.id.btnPlaylist);
		// The playlist button only has to start All Songs; follow checks that.
		follow(p, AllSongsScreen.class);
		p = play(0).get();
		// Back finishes the player instead of leaving it open behind.
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void pausedPlayerComesBackFromPlaylistButton() {
		ActivityController<PlayingActivity> player = play(0);
		PlayingActivity p = player.get();
		press(p, R.id.btnPlay);
		press(p, R.id.btnPlaylist);
		// Leaving for All Songs and coming back runs the full pause, stop, restart, start and
		// resume cycle on the same instance.
		player.pause().stop().restart().start().resume();
		// The track was paused before leaving, so this press resumes it and 2500 ms later the
		// label reads 0:02.
		press(p, R.id.btnPlay);
		idle(2500);
		assertEquals("0:02", text(p, R.id.songCurrentDurationLabel));
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}

	@Test
	public void longPressAddsSongToPlayList() {
		// With no playlist yet, the long press shows a toast instead of the dialog.
		longPress(0);
		assertEquals("No Play List in database", ShadowToast.getTextOfLatestToast());
		addPlayList("Road");
		Dialog d = longPress(1);
		assertEquals("Add To Play List", shadowOf(d).getTitle());
		ListView lists = (ListView) d.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Road"), items(lists));
		// Picks Road, the only row, storing the path of the song long-pressed at position 1.
		lists.performItemClick(null, 0, 0);
		assertEquals("Song Added in Road", ShadowToast.getTextOfLatestToast());
		// Opened by name from the application, the same database the app writes; columns are
		// playlist name then path.
		Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("playlist", 0, null)
				.rawQuery("select * from songs", null);
		assertTrue(c.moveToFirst());
		assertEquals("Road", c.getString(0));
		assertEquals("/music/b.mp3", c.getString(1));
	}

	@Test
	public void playListsAddTrimmedNameAndRefuseBlank() {
		open(R.id.btnPlayLists, PlayListScreen.class);
		assertEquals("No Play List in database", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces are trimmed before the name is stored and listed.
		PlayListScreen lists = addPlayList("  Road  ");
		assertEquals(Arrays.asList("Road"), items((ListView) lists.findViewById(R.id.listView1)));
		((EditText) lists.findViewById(R.id.editText1)).setText("   ");
		lists.findViewById(R.id.button1).performClick();
		assertEquals("Please Enter PlayList Name", ShadowToast.getTextOfLatestToast());
		assertEquals(1, items((ListView) lists.findViewById(R.id.listView1)).size());
	}

	@Test
	public void playListShowsItsSongsAndPlaysThem() {
		PlayListScreen lists = addPlayList("Road");
		click(lists, R.id.listView1, 0);
		SeprateScreenForPlayList road = follow(lists, SeprateScreenForPlayList.class).get();
		assertEquals("Road", text(road, R.id.seprate_textview));
		// A new playlist has no songs yet, so opening it shows this toast.
		assertEquals("There is no Songs in Play List ", ShadowToast.getTextOfLatestToast());

		((ListView) longPress(2).findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Reopened so the playlist screen queries again and finds Gamma's path under Road.
		lists = open(R.id.btnPlayLists, PlayListScreen.class);
		click(lists, R.id.listView1, 0);
		road = follow(lists, SeprateScreenForPlayList.class).get();
		// Songs in a playlist are listed by the last segment of their path, not by title, and the
		// player title below shows the same.
		assertEquals(Arrays.asList("c.mp3"), items((ListView) road.findViewById(R.id.septate_list_view)));
		click(road, R.id.septate_list_view, 0);
		PlayingActivity p = follow(road, PlayingActivity.class).get();
		assertEquals(DataSource.toDataSource("/music/c.mp3"), shadowOf(p.mp).getDataSource());
		assertEquals("c.mp3", text(p, R.id.songTitle));
	}

	@Test
	public void recentListsEveryPlayAndPlaysFromIt() {
		open(R.id.btnRecent, RecentScreen.class);
		assertEquals("NO Recent Played", ShadowToast.getTextOfLatestToast());
		play(1);
		play(0);
		RecentScreen recent = open(R.id.btnRecent, RecentScreen.class);
		// Recent lists plays in the order they happened: Beta was played before Alpha.
		assertEquals(Arrays.asList("Beta", "Alpha"), items((ListView) recent.findViewById(R.id.listView1)));
		click(recent, R.id.listView1, 1);
		PlayingActivity p = follow(recent, PlayingActivity.class).get();
		press(p, R.id.btnNext);
		assertEquals(DataSource.toDataSource("/music/b.mp3"), shadowOf(p.mp).getDataSource());
	}

	@Test
	public void aboutUsShows() {
		AboutUsScreen about = open(R.id.btnAboutUs, AboutUsScreen.class);
		// The text is read as the first child of android.R.id.content, so the text view must be
		// the root of what the screen shows.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	public void interstitialShowsOnceLoadedAndNotAgainWhenClosed() {
		play(0);
		Dialog ad = ShadowDialog.getLatestDialog();
		// By the time play returns, the ad has loaded and its dialog is showing.
		assertTrue(ad.isShowing());
		ad.dismiss();
		idle(0);
		// Still the same dialog after dismissing and idling, so closing the ad shows no second
		// one.
		assertSame(ad, ShadowDialog.getLatestDialog());
	}

	@Test
	public void utilitiesFormatTimesAndShares() {
		Utilities u = new Utilities();
		assertEquals("0:00", u.milliSecondsToTimer(0));
		assertEquals("3:07", u.milliSecondsToTimer(187999));
		// 3725000 ms is 1 h 2 min 5 s, past an hour, so the hour form is used.
		assertEquals("1:02:05", u.milliSecondsToTimer(3725000));
		// A zero total is guarded and gives 0 instead of dividing by zero.
		assertEquals(0, u.getProgressPercentage(0, 0));
		assertEquals(50, u.getProgressPercentage(30000, 60000));
		assertEquals(100, u.getProgressPercentage(60000, 60000));
		assertEquals(0, u.progressToTimer(0, 60000));
		assertEquals(60000, u.progressToTimer(100, 60000));
	}
}
