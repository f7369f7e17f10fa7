/*
 * Places and loads banner ads for the game. Both interface callbacks build a banner, center it in
 * the given holder layout and request an ad. The static loadAd(Activity) instead fills a banner
 * already declared in the activity's layout under R.id.ad. Every request carries the same keyword
 * set and has testing turned off.
 */
package com.melverio.ripples2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melverio.api.promptclient.more.AdInMore;
import com.melverio.api.scoreclient.AdInScore;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.HashSet;
import java.util.Set;

public class AdController implements AdInScore, AdInMore {
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final long serialVersionUID = 1L;
	/**
	 * Filled once in the static block below and sent with every ad request.
	 */
	public static final Set<String> KEYWORDS = new HashSet<String>();
	static {
		KEYWORDS.add("entertainment");
		KEYWORDS.add("fun");
	}

	/**
	 * Shared instance that the cover screen hands to the more-games helper as its ad callback.
	 */
	public static final AdController INSTANCE = new AdController();

	public AdController() {
	}

	public void showAdInMore(Activity self, LinearLayout holder) {
		showAdInLayout(self, holder);
	}

	public void showAdInScore(Activity self, LinearLayout holder) {
		showAdInLayout(self, holder);
	}

	private void showAdInLayout(Activity self, LinearLayout holder) {
		AdView ad = new AdView(self, AdSize.BANNER, AdController.AD_UNIT_ID);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.setGravity(Gravity.CENTER_HORIZONTAL);
		holder.addView(ad, params);
		loadAd(ad);
	}

	public static void loadAd(Activity activity) {
		AdView ad = activity.findViewById(R.id.ad);
		loadAd(ad);
	}

	private static void loadAd(AdView ad) {
		ad.setVisibility(View.VISIBLE);
		AdRequest req = new AdRequest();
		req.setTesting(false);
		req.setKeywords(KEYWORDS);
		ad.loadAd(req);
	}
}
