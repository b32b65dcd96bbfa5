package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view. It is a plain View that the game layouts inflate,
 * so the layout's background shows its band; with no ad server, loading shows nothing.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the library.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
