/*
 * Hosts the game's drawing surface: once the surface exists it sizes the bound Game to the view
 * and starts a GameDrawThread on this holder, and it stops that thread when the surface is
 * destroyed. bindGame has to run before the surface is created. Touches reach the game only while
 * a thread is running.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private GameDrawThread _drawThread;

	private Game game;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Synchronized with start and stop, so a touch never lands on a thread that is being swapped
	 * out. Touches that arrive with no thread are dropped.
	 */
	public synchronized void onTouchScreen(float x, float y) {
		if (_drawThread != null) {
			_drawThread.touch(x, y);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The game is initialised with the view's current size on every surface creation, before
		// the new thread starts drawing.
		game.init(getWidth(), getHeight());
		startDrawThread();
	}

	private synchronized void startDrawThread() {
		_drawThread = new GameDrawThread(getHolder(), game);
		_drawThread.start();
	}

	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		stopDrawThread();
	}

	public synchronized void stopDrawThread() {
		if (_drawThread != null) {
			_drawThread.quit();
			_drawThread = null;
		}
	}
	
	/**
	 * Only stores the reference.
	 */
	public void bindGame(Game game){
		this.game = game;
	}
}
