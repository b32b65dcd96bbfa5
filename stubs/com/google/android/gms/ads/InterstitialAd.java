package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad. There is no ad server, so an ad is never loaded:
 * isLoaded stays false and the game goes on to its new-game dialog.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false, unlike the library.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
