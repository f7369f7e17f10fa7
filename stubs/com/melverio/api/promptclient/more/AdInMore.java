package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Stand-in for the maker's client library, which can't be had: what the more-games screen calls
 * to put an ad in its holder.
 */
public interface AdInMore extends Serializable {
	void showAdInMore(Activity self, LinearLayout holder);
}
