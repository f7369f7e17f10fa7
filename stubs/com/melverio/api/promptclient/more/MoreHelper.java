package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's more-games screen, whose list comes from its server, which can't be
 * had: a dialog whose content is the holder that the ad provider fills.
 */
public class MoreHelper {
	public static void showMoreGames(Activity activity, AdInMore adInMore) {
		LinearLayout holder = new LinearLayout(activity);
		holder.setOrientation(LinearLayout.VERTICAL);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(holder);
		adInMore.showAdInMore(activity, holder);
		dialog.show();
	}
}
