/*
 * Saves and reads one int, the player's progress, under the "level" key in the app's default
 * shared preferences.
 */
package com.melverio.ripples2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ProgressUtil {
	public static final String LEVEL = "level";
	public static final String OK = "ok";

	public static void saveProgress(Context context, int level) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(LEVEL, level);

		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	public static int getProgress(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when nothing has been saved yet.
		return sp.getInt(LEVEL, 0);
	}

}
