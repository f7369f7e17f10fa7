/*
 * Robolectric tests for the cover screen, the uncaught-exception handler, the menu, the more-games
 * dialog, the music setting and saved progress. Before each test, setUp gives every media source a
 * fixed duration and drops the shared background track, because that track lives in a static field
 * that would otherwise carry over from an earlier test. music() reads that static track by
 * reflection; GameActivityTest also calls it. launch() starts the cover through the package's
 * launcher intent, so the tests follow the same path as a user tapping the app icon.
 */
package com.melverio.ripples2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoverScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every track gets a 1000 ms duration and a preparation delay of 0, so the shadow player
		// has a known source and prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		BackgroundMusicManager.releaseMediaPlayer();
	}

	/** The background track that BackgroundMusicManager holds, or null. */
	static MediaPlayer music() throws Exception {
		// The field is private and static, so it is read by reflection and get(null) needs no
		// instance.
		Field field = BackgroundMusicManager.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	private CoverActivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Checks that the launcher entry is the cover itself before building it with that same
		// intent; setup() takes it through create, start, resume and visible.
		assertEquals(CoverActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(CoverActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherOpensTheCoverWithItsTextButtonsAndBanner() {
		CoverActivity cover = launch();
		assertTrue((cover.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(cover.getActionBar());
		CoverView msg = cover.findViewById(R.id.msg);
		assertEquals(cover.getString(R.string.intro), msg.getText().toString());
		assertNotNull(msg.getAnimation());
		AdView ad = cover.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(AdController.KEYWORDS, ad.getRequest().getKeywords());
		// The banner must be 50 dp tall once converted to pixels, within 1 px; at density 2.0 that
		// is 100 px.
		assertEquals(50 * cover.getResources().getDisplayMetrics().density, ad.getHeight(), 1);
		int screenHeight = cover.getWindow().getDecorView().getHeight();
		// Each button must be laid out with a height and end within the window's height, so the
		// banner does not push it off the screen.
		for(int id : new int[] {R.id.play, R.id.more}) {
			View button = cover.findViewById(id);
			assertTrue(button.isShown());
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(button.getHeight() > 0 && at[1] + button.getHeight() <= screenHeight);
		}
		// Launching the cover is enough to install ErrorHandler as the process-wide default.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorHandler);
	}

	@Test
	public void errorHandlerLogsThenHandsOnAndIsRegisteredOnce() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// The recording handler goes in before the activity is created, so the ErrorHandler that
		// creation registers wraps it as the one to hand on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).create().get();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			// A second register leaves the existing ErrorHandler in place, so the default stays
			// the same object.
			ErrorHandler.register(cover);
			assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
			// Clears earlier log lines so that the single entry counted next can only come from
			// the handler.
			ShadowLog.clear();
			RuntimeException error = new RuntimeException("boom");
			handler.uncaughtException(Thread.currentThread(), error);
			assertEquals(List.of(error), handedOn);
			// Exactly one log line is written, and it carries the thrown error itself.
			assertEquals(1, ShadowLog.getLogs().size());
			assertSame(error, ShadowLog.getLogs().get(0).throwable);
		} finally {
			// The default handler is global to the JVM, so it is put back even when an assertion
			// fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void playFadesTheTextThenOpensTheGameAtLevelZero() {
		CoverActivity cover = launch();
		cover.findViewById(R.id.play).performClick();
		// Nothing starts on the click itself; the game opens only after the text has faded.
		assertNull(shadowOf(cover).getNextStartedActivity());
		// Moves the main looper's clock on by 2 s so that the delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent game = shadowOf(cover).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// A default of -1 tells a missing extra apart from level 0.
		assertEquals(0, game.getIntExtra("level", -1));

		// Calling showGame directly passes its level through unchanged, here 3.
		UIHelper.showGame(cover, 3);
		game = shadowOf(cover).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("level", -1));
	}

	@Test
	public void moreShowsTheMoreGamesDialogWithOneBanner() {
		launch().findViewById(R.id.more).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// The dialog's content view is the holder, so its first child is the holder and the banner
		// is inside it.
		LinearLayout holder = (LinearLayout) content.getChildAt(0);
		assertEquals(1, holder.getChildCount());
		AdView ad = (AdView) holder.getChildAt(0);
		assertEquals(AdController.KEYWORDS, ad.getRequest().getKeywords());
	}

	@Test
	public void menuOffersOptionsAndShare() {
		CoverActivity cover = launch();
		RoboMenu menu = new RoboMenu(cover);
		// A RoboMenu is filled directly, without an action bar, to read each item's title and
		// intent.
		assertTrue(cover.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		MenuItem options = menu.getItem(0);
		assertEquals(cover.getString(R.string.options), options.getTitle().toString());
		assertEquals(SettingActivity.class.getName(), options.getIntent().getComponent().getClassName());
		MenuItem share = menu.getItem(1);
		assertEquals(cover.getString(R.string.share), share.getTitle().toString());
		Intent send = share.getIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(cover.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(cover.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void musicCheckBoxStopsAndStartsTheTrack() throws Exception {
		// With no saved preference, music counts as on.
		assertTrue(SettingActivity.isBgMusicOn(context));
		BackgroundMusicManager.startMediaPlayer(context, false);
		assertTrue(music().isPlaying());
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// Runs pending main-thread work so the preference list is built before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		// Clicking position 0 flips the music box: the first click releases the track and saves
		// off.
		settings.getListView().performItemClick(null, 0, 0);
		assertNull(music());
		assertFalse(SettingActivity.isBgMusicOn(context));

		// The second click starts a new looping track and saves true under "bg_music".
		settings.getListView().performItemClick(null, 0, 0);
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bg_music", false));
		assertTrue(SettingActivity.isBgMusicOn(context));
	}

	@Test
	public void progressReadsBackTheSavedLevel() {
		// With nothing saved, progress reads back as 0.
		assertEquals(0, ProgressUtil.getProgress(context));
		ProgressUtil.saveProgress(context, 4);
		assertEquals(4, ProgressUtil.getProgress(context));
	}
}
