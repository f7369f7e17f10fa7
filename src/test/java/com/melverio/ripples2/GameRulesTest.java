/*
 * Robolectric tests for how single elements move and grow, how a Game counts caught balls and ends
 * a level, and how Map hands out copies of a level's layout. Element's speeds and radii are static
 * fields, so each test sets the values it relies on instead of trusting an earlier test. Balls and
 * Games are driven by hand: frame() or Game.onDraw draws onto an off-screen canvas, and the loops
 * stop on the state being checked or fail after 30 s. EndRecorder takes the place of the game
 * screen, so a Game's pass or fail callback is just recorded.
 */
package com.melverio.ripples2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameRulesTest {
	/**
	 * The canvas is SIZE by SIZE px, and SIZE is passed as the wall width and height, so a ball
	 * bounces at 0 and 1000 on each axis.
	 */
	private static final int SIZE = 1000;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));

	/** Records how a level that it hosts ends. */
	public static class EndRecorder extends GameActivity {
		/**
		 * Holds the last outcome; tests reset it to null before each level.
		 */
		String end;

		@Override
		public void onLevelPassed() {
			end = "passed";
		}

		@Override
		public void onLevelFailed() {
			end = "failed";
		}
	}

	private void frame(Element e) throws InterruptedException {
		// Sleeps 10 ms so that real time passes between each pair of draws.
		Thread.sleep(10);
		e.onDraw(canvas, SIZE, SIZE);
	}

	@Test
	public void ballsReflectOffEachWall() throws Exception {
		float r = 6;
		// A ball 1 px from the left, right, top and bottom walls, heading into it.
		float[][] cases = {{r + 1, 500, (float) Math.PI}, {SIZE - r - 1, 500, 0}, {500, r + 1, (float) (Math.PI * 1.5)}, {500, SIZE - r - 1, (float) (Math.PI * 0.5)}};
		for(float[] c : cases) {
			Element e = new Element(c[0], c[1], r, 0.5f, c[2], 0, Color.RED);
			e.draw(canvas);
			frame(e);
			float x = e.getCenterX();
			float y = e.getCenterY();
			float gap = Math.min(Math.min(x, SIZE - x), Math.min(y, SIZE - y));
			// After one frame the ball is farther from every wall than its start, which it can
			// only be if it turned back.
			assertTrue(gap > r + 1);
			frame(e);
			float moved = Math.min(Math.min(e.getCenterX(), SIZE - e.getCenterX()), Math.min(e.getCenterY(), SIZE - e.getCenterY()));
			assertTrue("moves away from the wall", moved > gap);
			assertTrue("keeps its line", e.getCenterX() == x || e.getCenterY() == y);
		}
	}

	@Test
	public void rippleGrowsToMaxRadiusThenShrinksAndDisappears() throws Exception {
		// With a growing radius of 6 and a top of 40, the radius must rise to exactly 40, then
		// never rise again, and end at 2 or less.
		Element.MAX_RADIUS = 40;
		Element.MIN_RADIUS = 2;
		Element e = new Element(100, 100, 6, 0.5f, 0, 0.2f, Color.RED);
		e.setScaling(true);
		e.draw(canvas);
		float last = 6;
		boolean shrinking = false;
		long end = System.currentTimeMillis() + 30000;
		while(!e.isDisappeared()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			frame(e);
			assertTrue(e.getRadius() <= 40);
			if(shrinking) {
				assertTrue(e.getRadius() <= last);
			} else if(e.getRadius() == 40) {
				shrinking = true;
			} else {
				assertTrue(e.getRadius() >= last);
			}
			last = e.getRadius();
		}
		assertTrue(shrinking);
		assertTrue(last <= 2);
		// A scaling element stays where it was: only its radius changes.
		assertEquals(100, e.getCenterX(), 0);
		assertEquals(100, e.getCenterY(), 0);
	}

	/** A game of one ball on a level, tapped dx px right of the ball's centre. */
	private static Game tap(EndRecorder host, Level level, float dx) {
		// The host is the only link to the level's end; index 0 is passed to the Game unchanged.
		Game game = new Game(host, 0);
		game.setLevel(level);
		game.init(300, 300);
		// Map returns the cached layout for this level, so element 0 is the same ball that the
		// Game placed.
		Element ball = Map.getLevelMap(level, 300, 300)[0];
		game.touch(ball.getCenterX() + dx, ball.getCenterY());
		return game;
	}

	@Test
	public void levelPassesAtPassCountWithoutCountingTheTappedRipple() throws Exception {
		EndRecorder host = Robolectric.buildActivity(EndRecorder.class).create().get();
		Element.MAX_RADIUS = 30;
		Element.SCALE_VELOCITY = 1;
		// A level of one ball is played with pass counts 1 and 2: the tap's own ripple is not
		// counted, so catching the one ball passes the first and fails the second.
		for(int passCount = 1; passCount <= 2; passCount++) {
			host.end = null;
			Game game = tap(host, new Level(1, passCount), 0);
			long end = System.currentTimeMillis() + 30000;
			while(!game.isEnd()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(2);
				game.onDraw(canvas);
			}
			assertEquals(1, game.getCaughtBall());
			assertEquals(passCount == 1 ? "passed" : "failed", host.end);
		}
	}

	@Test
	public void circlesThatOnlyTouchDoNotCatch() {
		EndRecorder host = Robolectric.buildActivity(EndRecorder.class).create().get();
		// Ripples that keep their size.
		Element.SCALE_VELOCITY = 0;
		// Centres exactly 2 × RADIUS apart only touch and catch nothing; moving the tap 0.5 px
		// closer makes the circles overlap, and the ball is caught on the first draw.
		Game touching = tap(host, new Level(1, 0), 2 * Element.RADIUS);
		touching.onDraw(canvas);
		assertEquals(0, touching.getCaughtBall());
		Game overlapping = tap(host, new Level(1, 0), 2 * Element.RADIUS - 0.5f);
		overlapping.onDraw(canvas);
		assertEquals(1, overlapping.getCaughtBall());
	}

	@Test
	public void bothHalvesGetEqualButSeparateCopiesOfOneLevelMap() {
		Level level = new Level(8, 2);
		Element[] first = Map.getLevelMap(level, 480, 400);
		Element[] second = Map.getLevelMap(level, 480, 400);
		// Eight balls plus one last element, the hidden tap, which starts out disappeared.
		assertEquals(9, first.length);
		assertTrue(first[8].isDisappeared());
		for(int i = 0; i < first.length; i++) {
			// The same Level object gives equal positions in distinct objects, so the two halves
			// never share an element.
			assertNotSame(first[i], second[i]);
			assertEquals(first[i].getCenterX(), second[i].getCenterX(), 0);
			assertEquals(first[i].getCenterY(), second[i].getCenterY(), 0);
			assertFalse(first[i].isScaling());
		}
		// Moving a ball in one copy leaves the layout that Map hands out next unchanged.
		first[0].setCenter(-1, -1);
		assertNotEquals(-1, Map.getLevelMap(level, 480, 400)[0].getCenterX(), 0);
		Element[] other = Map.getLevelMap(new Level(8, 2), 480, 400);
		boolean differs = false;
		for(int i = 0; i < other.length; i++) {
			differs |= other[i].getCenterX() != second[i].getCenterX();
		}
		assertTrue("another level gets its own map", differs);
	}
}
