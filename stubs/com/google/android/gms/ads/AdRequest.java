package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (Google Mobile Ads is not served here). It carries
 * nothing: there is no ad server to send it to.
 */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
