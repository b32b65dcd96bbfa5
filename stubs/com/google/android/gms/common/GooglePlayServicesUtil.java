package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check. It answers SUCCESS so that the app's ad code
 * runs against the ad stand-ins.
 */
public class GooglePlayServicesUtil {

	/**
	 * Fixed; the library checks the device.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
