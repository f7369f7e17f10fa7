/*
 * Holds at most one looping background track per process, in a static field guarded by the class
 * lock. Start does nothing while a player exists, and release clears the field so a later start
 * can create a new one.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.media.MediaPlayer;

public class BackgroundMusicManager {
	private static MediaPlayer mMediaPlayer = null;
	public static synchronized void startMediaPlayer(Context context, boolean on) {
		if((on || SettingActivity.isBgMusicOn(context))
				&& mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.bg);
			if(mMediaPlayer != null) {
				mMediaPlayer.setLooping(true);
				mMediaPlayer.start();
			}
		}
	}
	
	public static synchronized void releaseMediaPlayer() {
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
