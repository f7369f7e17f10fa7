/*
 * One player's board: it holds a level's balls, steps them each frame and decides pass or fail.
 * After setLevel and init the game waits; the first touch turns the last ball into a growing one
 * at the touch point. Each frame, a growing ball that overlaps a moving ball starts it growing and
 * counts it as caught. Once no ball is still growing or shrinking, the round passes or fails and
 * tells the activity. The chime player is created per game, and the owner must call release.
 */
package com.melverio.ripples2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;

public class Game {
	
	private int width;
	private int height;
	private GameActivity activity;
	private int id;
	private Level level;
	private Element[] elements;
	private int caughtBallCount;
	private MediaPlayer mMediaPlayer;
	
	public Game(GameActivity activity, int id) {
		this.activity = activity;
		this.id = id;
		mMediaPlayer = MediaPlayer.create(activity, R.raw.chime);
	}
	
	public void setLevel(Level level) {
		this.level = level;
	}
	
	private enum Status {
		waiting,
		playing,
		passed,
		failed,
	}
	
	private Status status;
	
	public void onDraw(Canvas canvas) {
		// Returns true only on the frame the status leaves playing, so the final board is drawn
		// before the end is reported.
		boolean dirty = refreshStatus();
		if(dirty) {
			drawElements(canvas);
		}
		if(status == Status.passed) {
			onLevelPassed();
		} else if(status == Status.failed) {
			onLevelFailed();
		} else {
			calcScaling();
			drawElements(canvas);
		}
	}

	private void drawElements(Canvas canvas) {
		canvas.drawColor(Color.BLACK);	
		for(int i =0; i< elements.length; i++) {
			elements[i].onDraw(canvas, width, height);
		}
	}
	
	public boolean isInGame() {
		return status == Status.waiting || status == Status.playing;
	}
	
	public boolean isEnd() {
		return status == Status.passed || status == Status.failed;
	}

	private void onLevelFailed() {
		activity.onLevelFailed();
	}

	private void onLevelPassed() {
		activity.onLevelPassed();
	}
	
	private boolean refreshStatus() {
		if(status == Status.waiting) {
			
		} else if(status == Status.playing) {
			int caughtCount = 0;
			for(int i = 0; i< elements.length; i++) {
				if(elements[i].isScaling() && !elements[i].isDisappeared()) {
					// A ball still growing or shrinking means the chain reaction is not over, so
					// the status stays playing.
					return false;
				}
				if(elements[i].isDisappeared()) {
					caughtCount++;
				}
			}
			// The touched ball also disappears but is not a catch, so it is subtracted; e.g. 6
			// disappeared balls with passCount 5 passes.
			if(caughtCount - 1 >= level.passCount) {//the last one has not been counted.
				status = Status.passed;
			} else {
				status = Status.failed;
			}
			return true;
		}
		return false;
	}
	
	private void calcScaling() {
		if(status == Status.playing) {
			for(int i = 0; i< elements.length; i++) {
				if(elements[i].isScaling() && !elements[i].isDisappeared()) {
					for(int j = 0; j< elements.length; j++) {
						if(!elements[j].isScaling() && !elements[i].isDisappeared() && isIntersect(elements[i], elements[j])) {
							elements[j].setScaling(true);
							onNewBall();
						}
					}
				}
			}
		}
	}

	private void onNewBall() {
		caughtBallCount++;
		// Runs on the draw thread; the count reaches the UI thread through the activity's handler.
		activity.postRefreshBallText(id, caughtBallCount);
		playNewBall();
	}

	/**
	 * Under the same lock as release, so a draw thread still finishing its frame never plays a
	 * released player.
	 */
	private synchronized void playNewBall() {
		if(SettingActivity.isBgMusicOn(activity) && mMediaPlayer != null) {
			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();
		}
	}

	private boolean isIntersect(Element e1, Element e2) {
		float x1 = e1.getCenterX();
		float y1 = e1.getCenterY();
		float x2 = e2.getCenterX();
		float y2 = e2.getCenterY();
		
		// Overlap means the center distance is below the sum of the radii; e.g. centers 10 apart
		// with radii 6 and 5 overlap.
		float d = (float) Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
		return d < (e1.getRadius() + e2.getRadius());
	}
	
	public synchronized void touch(float x, float y) {
		if(status == Status.waiting) {
			status = Status.playing;
			// The last array element serves as the player's ball: it is moved to the touch, made
			// visible and set growing.
			Element e = elements[elements.length -1];
			e.setCenter(x, y);
			e.setDisappear(false);
			e.setScaling(true);
		}			
	}

	public void init(int w, int h) {
		width = w;
		height = h;
		// Rebuilds the balls for this level and size and returns to waiting; caughtBallCount is
		// kept, so scores add up across levels until reset.
		elements = Map.getLevelMap(level, w, h);
		status = Status.waiting;
	}
	
	public int getCaughtBall() {
		return caughtBallCount;
	}
	
	public void reset() {
		caughtBallCount = 0;
	}

	public synchronized void release() {
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
