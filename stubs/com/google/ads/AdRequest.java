package com.google.ads;

import java.util.Set;

/**
 * Stand-in for the ad service's request (the service is not rebuilt here): it holds what the app
 * sets on it.
 */
public class AdRequest {
	private Set<String> keywords;

	/**
	 * No request leaves this stand-in, so test mode changes nothing.
	 */
	public void setTesting(boolean testing) {
	}

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	public Set<String> getKeywords() {
		return keywords;
	}
}
