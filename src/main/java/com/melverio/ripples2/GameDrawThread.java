/*
 * Frame loop for one game. About every 40 ms it locks the surface, lets the game step and draw,
 * and posts the frame; while the game is not in play it keeps ticking without drawing. quit sets a
 * volatile flag that is checked after each sleep, so the loop ends within a frame, and an
 * interrupt also ends it. Touches go straight to the game.
 */
package com.melverio.ripples2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameDrawThread extends Thread {

	/**
	 * 1000/25 = 40 ms, i.e. 25 frames a second.
	 */
	private static final long FRAME_TIME = 1000/25;
	private long _lastFrameTime;
	private SurfaceHolder _holder;
	private Game _game;
	private volatile boolean _stop;
	
	public GameDrawThread(SurfaceHolder holder, Game game) {
		_game = game;
		_holder = holder;
	}
	
	@Override
	public void run() {
		while(true) {
			try {
				sleepToFixedTime();
				if(_stop) {
					break;
				}
				
			} catch (InterruptedException e) {
				break;
			}
			if(_game.isInGame()) {
				Canvas c = null;
				try {				
					c = _holder.lockCanvas(null);
					synchronized (_holder){
						drawScreen(c);
					}
				}finally {
					if(c != null){
						_holder.unlockCanvasAndPost(c);
					}
				}
			}
			_lastFrameTime = System.currentTimeMillis();
		}
	}
	
	public void quit() {
		_stop = true;
	}
	
	public void touch(float x, float y) {
		_game.touch(x, y);
	}
	
	private void sleepToFixedTime() throws InterruptedException {
		// Sleeps only the rest of the frame; e.g. if 15 ms have passed since the last frame, it
		// sleeps 25.
		long t = System.currentTimeMillis() - _lastFrameTime;
		if(t < FRAME_TIME) {
			Thread.sleep(FRAME_TIME- t);
		}
	}

	private void drawScreen(Canvas canvas) {
		_game.onDraw(canvas);
	}
}
