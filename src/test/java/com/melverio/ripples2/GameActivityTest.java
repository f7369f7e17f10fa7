package com.melverio.ripples2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = GameActivityTest.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	/** Stands in for the phone's screen: a surface draws on a bitmap, and each posted frame is kept. */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		volatile Bitmap posted;
		volatile int frames;
		private Bitmap back;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				if(back == null) {
					back = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
				}
				return new Canvas(back);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				if(posted == null || !posted.sameAs(back)) {
					posted = back.copy(Bitmap.Config.ARGB_8888, false);
				}
				frames++;
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView[] halves;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		BackgroundMusicManager.releaseMediaPlayer();
	}

	@After
	public void tearDown() {
		if(halves != null) {
			surfaces(false);
		}
	}

	/** Tells each half that its surface is created, or destroyed, as the host would. */
	private void surfaces(boolean created) {
		for(GameView half : halves) {
			ShadowSurfaceView.FakeSurfaceHolder holder = screen(half).getFakeSurfaceHolder();
			for(SurfaceHolder.Callback callback : holder.getCallbacks()) {
				if(created) {
					callback.surfaceCreated(holder);
				} else {
					callback.surfaceDestroyed(holder);
				}
			}
		}
	}

	private static Screen screen(GameView half) {
		return Shadow.extract(half);
	}

	private void open(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("level", level);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
	}

	/** The chime of the given half's Game, which keeps its player private. */
	private ShadowMediaPlayer chime(String half) throws Exception {
		Field game = GameActivity.class.getDeclaredField(half);
		game.setAccessible(true);
		Field player = Game.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		return shadowOf((MediaPlayer) player.get(game.get(activity)));
	}

	/**
	 * Sets the speeds of the balls that the next map gets, then hands both halves their surfaces,
	 * which makes the map and starts the draw threads.
	 */
	private void startSurfaces(float ballVelocity, float scaleVelocity) {
		Element.BALL_VELOCITY = ballVelocity;
		Element.SCALE_VELOCITY = scaleVelocity;
		// Another level drops the cached map, so the next one is made at these speeds.
		Map.getLevelMap(new Level(0, 0), 20, 20);
		halves = new GameView[] {activity.findViewById(R.id.game1), activity.findViewById(R.id.game2)};
		surfaces(true);
	}

	private void waitFor(BooleanSupplier state) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while(!state.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private void touch(int action, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void assertText(int id, String text, int color) {
		assertEquals(text, text(id));
		assertEquals(color, ((TextView) activity.findViewById(id)).getCurrentTextColor());
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private Element[] currentMap(int level) {
		return Map.getLevelMap(new Map().getLevel(level), halves[0].getWidth(), halves[0].getHeight());
	}

	/** The frames that both halves last posted, when they show the same picture. */
	private Bitmap samePicture() {
		Bitmap top = screen(halves[0]).posted;
		Bitmap bottom = screen(halves[1]).posted;
		return top != null && bottom != null && top.sameAs(bottom) ? top : null;
	}

	/** Whether no ball but skip lies within reach of (x, y); the map's last element is the hidden tap. */
	private static boolean clear(Element[] map, float x, float y, float reach, Element skip) {
		for(int i = 0; i < map.length - 1; i++) {
			if(map[i] != skip && Math.hypot(x - map[i].getCenterX(), y - map[i].getCenterY()) < reach) {
				return false;
			}
		}
		return true;
	}

	/** A ball, other than the given one, that no ball overlaps, so a still tap on it catches it alone. */
	private static Element loneBall(Element[] map, Element other) {
		for(int i = 0; i < map.length - 1; i++) {
			if(map[i] != other && clear(map, map[i].getCenterX(), map[i].getCenterY(), 2 * Element.RADIUS, map[i])) {
				return map[i];
			}
		}
		throw new AssertionError("no lone ball on this map");
	}

	private float[] awayFromBalls(Element[] map) {
		for(int x = 20; x < halves[0].getWidth(); x += 10) {
			for(int y = 20; y < halves[0].getHeight(); y += 10) {
				if(clear(map, x, y, Element.MAX_RADIUS + Element.RADIUS + 1, null)) {
					return new float[] {x, y};
				}
			}
		}
		throw new AssertionError("no room away from the balls");
	}

	@Test
	public void tapsStartRipplesThatCatchBallsForTheirHalfOnly() throws Exception {
		open(0);
		String zero = activity.getString(R.string.score, 0);
		String one = activity.getString(R.string.score, 1);
		assertText(R.id.score1, zero, Color.YELLOW);
		assertText(R.id.score2, zero, Color.YELLOW);
		assertEquals(activity.getString(R.string.round, 1), text(R.id.round));
		// Still balls and ripples that keep their size: a tap catches just the ball under it.
		startSurfaces(0, 0);
		Element[] map = currentMap(0);
		Element a = loneBall(map, null);
		Element b = loneBall(map, a);
		int top = halves[0].getHeight();

		touch(MotionEvent.ACTION_DOWN, a.getCenterX(), a.getCenterY());
		waitFor(() -> text(R.id.score1).equals(one));
		assertText(R.id.score1, one, Color.GREEN);
		assertText(R.id.score2, zero, Color.RED);

		// A second finger, below game1, taps game2 at the other ball.
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = a.getCenterX();
		at[0].y = a.getCenterY();
		at[1].x = b.getCenterX();
		at[1].y = b.getCenterY() + top;
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_2_DOWN, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		waitFor(() -> text(R.id.score2).equals(one));
		assertText(R.id.score1, one, Color.YELLOW);
		assertText(R.id.score2, one, Color.YELLOW);

		// game1 is playing, so a tap on the other ball is ignored there.
		touch(MotionEvent.ACTION_DOWN, b.getCenterX(), b.getCenterY());
		int frames = screen(halves[0]).frames;
		waitFor(() -> screen(halves[0]).frames > frames + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(one, text(R.id.score1));
	}

	/** Taps each half once and waits until the round has moved on. */
	private void playRound(String next) throws InterruptedException {
		int top = halves[0].getHeight();
		touch(MotionEvent.ACTION_DOWN, 100, top / 2);
		touch(MotionEvent.ACTION_DOWN, 300, top + top / 2);
		waitFor(() -> next == null ? shown(R.id.play_again) : text(R.id.round).equals(next));
	}

	@Test
	public void roundsMoveOnWhenBothHalvesEndThenTheLastShowsTheResults() throws Exception {
		open(4);
		// Small, slow ripples: a tap away from the balls catches none, and each frame shows it.
		startSurfaces(0, 0.02f);
		Element.MAX_RADIUS = 10;
		Element[] map = currentMap(4);
		waitFor(() -> samePicture() != null);
		Bitmap round5 = samePicture();
		assertFalse(shown(R.id.result1));

		float[] spot = awayFromBalls(map);
		touch(MotionEvent.ACTION_DOWN, spot[0], spot[1]);
		waitFor(() -> !screen(halves[0]).posted.sameAs(round5));
		// Its ripple is gone, so game1 has ended its round, but game2 has not.
		waitFor(() -> screen(halves[0]).posted.sameAs(round5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.round, 5), text(R.id.round));
		touch(MotionEvent.ACTION_DOWN, spot[0], spot[1] + halves[0].getHeight());
		waitFor(() -> text(R.id.round).equals(activity.getString(R.string.round, 6)));
		// Both halves show one new map.
		waitFor(() -> samePicture() != null && !samePicture().sameAs(round5));

		playRound(null);
		int score1 = Integer.parseInt(text(R.id.score1).replaceAll("\\D", ""));
		int score2 = Integer.parseInt(text(R.id.score2).replaceAll("\\D", ""));
		int sign = Integer.signum(score1 - score2);
		int[] colors = {Color.RED, Color.YELLOW, Color.GREEN};
		String[] results = {activity.getString(R.string.lose), activity.getString(R.string.tie), activity.getString(R.string.win)};
		assertText(R.id.result1, results[1 + sign], colors[1 + sign]);
		assertText(R.id.result2, results[1 - sign], colors[1 - sign]);
		assertTrue(shown(R.id.result1) && shown(R.id.result2));
	}

	@Test
	public void playAgainRestartsAtRoundOneWithZeroScores() throws Exception {
		open(5);
		startSurfaces(0, 1);
		playRound(null);
		View button = activity.findViewById(R.id.play_again);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);

		assertFalse(shown(R.id.play_again));
		assertFalse(shown(R.id.result1));
		assertFalse(shown(R.id.result2));
		String zero = activity.getString(R.string.score, 0);
		assertText(R.id.score1, zero, Color.YELLOW);
		assertText(R.id.score2, zero, Color.YELLOW);
		assertEquals(activity.getString(R.string.round, 1), text(R.id.round));
	}

	@Test
	public void musicPlaysInTheGameWhenOnAndStopsOnTheCover() throws Exception {
		open(0);
		assertTrue(CoverScreensTest.music().isPlaying());
		assertTrue(CoverScreensTest.music().isLooping());
		// Leaving the game releases both halves' chimes.
		ShadowMediaPlayer[] chimes = {chime("game1"), chime("game2")};
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, chimes[0].getState());
		assertEquals(ShadowMediaPlayer.State.END, chimes[1].getState());
		Robolectric.buildActivity(CoverActivity.class).setup();
		assertNull(CoverScreensTest.music());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(SettingActivity.KEY_BG_MUSIC, false).commit();
		open(0);
		assertNull(CoverScreensTest.music());
	}
}
