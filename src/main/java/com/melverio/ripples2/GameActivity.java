/*
 * Two-player game screen. Two GameViews, one above the other, are each bound to their own Game
 * playing the same level. The games run on draw threads and report back through a Handler, so
 * score updates and level ends are handled on the UI thread. A level advances only after both
 * games have ended. When the levels run out, the higher total wins, and Play again restarts from
 * the first level with scores cleared. Screen-dependent ball sizes and speeds are set on Element
 * before the games are created.
 */
package com.melverio.ripples2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melverio.api.promptclient.prompt.PromptUtil;

public class GameActivity extends Activity  {
	private static final int GAME_A= 0;
	private static final int GAME_B= 1;

	private Map map = new Map();
	private Game game1;
	private Game game2;
	private Level level;
	private Typeface fontFace;
	private int currentLevel;
	
	/**
	 * REFRESH_BALL repaints both scores; LEVEL_END carries 1 in arg1 for a pass and 0 for a fail.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.REFRESH_BALL:
				refreshScoreBoard();
				break;
			case R.id.LEVEL_END:
				onLevelEnd(message.arg1 >0);
				break;
			default:
				break;
			}
		}
	};
	
	private void refreshScoreBoard() {
		int score1 = game1.getCaughtBall();
		int score2 = game2.getCaughtBall();
		int c1, c2;
		// Leader in green, trailer in red, both yellow on a tie.
		if(score1 > score2) {
			c1 = Color.GREEN;
			c2 = Color.RED;
		} else if (score1 < score2) {
			c1 = Color.RED;
			c2 = Color.GREEN;
		} else {
			c1 = Color.YELLOW;
			c2 = Color.YELLOW;
		}
		String s = getString(R.string.score, score1);
		setText(R.id.score1, s, c1);
		
		s = getString(R.string.score, score2);
		setText(R.id.score2, s, c2);
	}

	private void setText(int textId, int stringId, int color) {
		String s = getString(stringId);
		setText(textId, s, color);
	}

	private void setText(int textId, String s) {
		TextView view = findViewById(textId);
		view.setTypeface(fontFace);
		view.setText(s);
	}
	
	private void setText(int textId, String s, int color) {
		TextView view = findViewById(textId);
		view.setTypeface(fontFace);
		view.setText(s);
		view.setTextColor(color);
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.initGameStyle(this);
		// Loaded once and applied by every setText overload.
		fontFace = Typeface.createFromAsset(getAssets(), "fonts/ARCENA.ttf");
		setContentView(R.layout.main);
		initGlobalParams();
		game1 = new Game(this,GAME_A);
		game2 = new Game(this, GAME_B);
		// currentLevel is read from the intent in initGlobalParams, so this must run after it.
		level = map.getLevel(currentLevel);
		refreshScoreBoard();
		initPlayAgain();
		startGame();
		// Passing false defers to the saved music setting.
		BackgroundMusicManager.startMediaPlayer(this, false);
	}

	@Override
	protected void onDestroy() {
		// Frees both chime players; release takes the same lock as playNewBall.
		game1.release();
		game2.release();
		super.onDestroy();
	}

	private void initPlayAgain() {
		findViewById(R.id.play_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				reset();
			}
		});
	}

	
	private void initGlobalParams() {
		Display d = getWindowManager().getDefaultDisplay();
		float w = Math.min(d.getWidth(), d.getHeight());
		// On a 480x800 display: MAX_RADIUS = 480/6 + 2 = 82. The offset uses integer division,
		// 800/480 = 1, giving MIN_RADIUS 2, RADIUS 6 and velocity 0.012 px/ms. A 1920 px long side
		// gives an offset of 4.
		Element.MAX_RADIUS = (w / 6) + 2;
		float offset = Math.max(d.getWidth(), d.getHeight()) /  480;
		Element.MIN_RADIUS = 2 * offset;
		Element.RADIUS = 6 * offset;
		Element.BALL_VELOCITY = 0.012f * offset;
		Element.SCALE_VELOCITY = Element.BALL_VELOCITY* 1.15f;
		Intent i = getIntent();
		if(i != null) {
			currentLevel = i.getIntExtra("level", 0);
		}
	}

	
	private void startGame() {
		showRoundAnimation();
		startGame(game1, R.id.game1);
		startGame(game2, R.id.game2);
	}

	private void startGame(Game game, int resId) {
		game.setLevel(level);
		GameView view = findViewById(resId);
		view.bindGame(game);
	}
	

	/**
	 * Routes touches at activity level so both players can tap at once. Touches below game1's
	 * height go to game2, with y shifted into its coordinates. The event then goes on to the
	 * window, so the views over the halves, such as Play again, get their taps too.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		GameView view1 = findViewById(R.id.game1);
		GameView view2 = findViewById(R.id.game2);
		GameView view = view1;
		int height = view1.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			// A touch exactly at game1's height still goes to game1.
			if(y > height) {
				view = view2;
				y -=  height;
			}
			view.onTouchScreen(x, y);
			break;
		// The second finger is read at pointer index 1.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			x = event.getX(1);
			y = event.getY(1);
			if(y > height) {
				view = view2;
				y -= height;
			}
			view.onTouchScreen(x, y);
			break;
		default:
		}
		return super.dispatchTouchEvent(event);
	}
	
	private void reset() {
		showView(R.id.play_again, false);
		showView(R.id.result1, false);
		showView(R.id.result2, false);
		// Restarts from the first level with both scores cleared.
		currentLevel = 0;
		level = map.getLevel(currentLevel);
		game1.reset();
		game2.reset();
		refreshScoreBoard();
		startNextLevel(level);
	}
	
	private void startNextLevel(Level level) {
		showRoundAnimation();
		View view = findViewById(R.id.game1);
		// Unlike startGame, which only binds games to views, this calls init directly with the
		// views' current sizes, putting each board back to waiting.
		game1.setLevel(level);
		game1.init(view.getWidth(), view.getHeight());
		view = findViewById(R.id.game2);
		game2.setLevel(level);
		game2.init(view.getWidth(), view.getHeight());
	}

	private void showRoundAnimation() {
		String round = getString(R.string.round, currentLevel +1);
		setText(R.id.round, round);
		UIHelper.showAnimation(this, R.id.round, R.anim.fade, 1000, 3, true);
	}

	public void postRefreshBallText(int id, int caughtBallCount) {
		// arg1 holds the game id and arg2 the count, but the handler repaints both scores from the
		// games themselves.
		Message message = Message.obtain(handler, R.id.REFRESH_BALL,id, caughtBallCount);
		message.sendToTarget();
	}
	
	public void onLevelFailed() {
		postLevelEnd(false);
	}

	public void onLevelPassed() {
		postLevelEnd(true);
	}
	
	private void onLevelEnd(boolean success) {
		// The first game to finish posts an end that changes nothing here; the level moves on when
		// the other's message arrives and both have ended.
		if(game1.isEnd() && game2.isEnd()) {
			currentLevel++;
			level = map.getLevel(currentLevel);
			// A null level is treated as the end of the game.
			if(level == null) {
				showGameEnd();
			} else {
				startNextLevel(level);
			}
		}
	}

	private void showGameEnd() {
		int score1 = game1.getCaughtBall();
		int score2 = game2.getCaughtBall();
		int c1, c2, s1, s2;
		if(score1 > score2) {
			s1 = R.string.win;
			s2 = R.string.lose;
			c1 = Color.GREEN;
			c2 = Color.RED;
		} else if (score1 < score2) {
			s1 = R.string.lose;
			s2 = R.string.win;
			c1 = Color.RED;
			c2 = Color.GREEN;
		} else {
			s1 = R.string.tie; 
			s2 = R.string.tie;
			c1 = Color.YELLOW;
			c2 = Color.YELLOW;
		}
		setText(R.id.result1, s1, c1);
		setText(R.id.result2, s2, c2);
		UIHelper.showAnimation(this, R.id.result1, R.anim.fade_in, 1000, 3, false);
		UIHelper.showAnimation(this, R.id.result2, R.anim.fade_in, 1000, 3, false);
		showView(R.id.play_again, true);
		PromptUtil.show(this);
	}

	private void postLevelEnd(boolean success) {
		// Sent from a draw thread, so onLevelEnd runs on the UI thread.
		Message message = Message.obtain(handler, R.id.LEVEL_END, success? 1:0, 0);
		message.sendToTarget();
	}

	private void showView(int id, boolean show) {
		findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
}
