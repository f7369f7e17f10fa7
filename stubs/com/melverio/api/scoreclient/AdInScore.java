package com.melverio.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Stand-in for the maker's score client library, which can't be had: what a score screen calls
 * to put an ad in its holder.
 */
public interface AdInScore extends Serializable {
	void showAdInScore(Activity self, LinearLayout holder);
}
