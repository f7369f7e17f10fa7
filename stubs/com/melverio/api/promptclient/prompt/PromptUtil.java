package com.melverio.api.promptclient.prompt;

import android.app.Activity;

/**
 * Stand-in for the maker's prompt service, whose server can't be had: with no server, fetch finds
 * no prompt and show has none to show.
 */
public class PromptUtil {
	public static void fetch(Activity activity) {
	}

	public static void show(Activity activity) {
	}
}
