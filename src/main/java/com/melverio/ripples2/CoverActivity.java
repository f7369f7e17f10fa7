/*
 * Title screen. On creation it wires the play and more-games buttons, loads the layout's banner ad
 * and fetches prompt data. Pressing play animates the message view, and only when that animation
 * ends does it start the game activity at level 0. Each resume replays the message fade-in and
 * stops any background music.
 */
package com.melverio.ripples2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melverio.api.promptclient.more.MoreHelper;
import com.melverio.api.promptclient.prompt.PromptUtil;

public class CoverActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErrorHandler.register(this);

		UIHelper.initGameStyle(this);
		setContentView(R.layout.cover);
		initPlayButton();
		initMoreButton();
		AdController.loadAd(this);
		PromptUtil.fetch(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtil.addOptionMenu(menu, this);
		return true;
	}

	@Override
	protected void onResume() {
		UIHelper.showAnimation(this, R.id.msg, R.anim.fade_in, 50, 0, true);
		// Stops the track the game screen started, so returning to the cover silences it.
		BackgroundMusicManager.releaseMediaPlayer();
		super.onResume();
	}

	private void initPlayButton() {
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPlay(0);
			}
		});
	}
	
	private void initMoreButton() {
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreHelper.showMoreGames(CoverActivity.this, AdController.INSTANCE);
			}
		});
	}
	
	/**
	 * The level rides in the "level" extra, which GameActivity reads into its current level,
	 * defaulting to 0.
	 */
	private void onClickPlay(final int level) {
		Animation a = AnimationUtils.loadAnimation(this, R.anim.fade);
		// Keeps the animation's end state after it finishes, so the message does not snap back
		// while the game screen opens.
		a.setFillAfter(true);
		a.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(CoverActivity.this, GameActivity.class);
				intent.putExtra("level", level);
				startActivity(intent);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			@Override
			public void onAnimationStart(Animation animation) {		
			}});
		findViewById(R.id.msg).startAnimation(a);
	}
}
