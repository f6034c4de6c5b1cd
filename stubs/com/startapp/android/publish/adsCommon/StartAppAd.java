// Stand-in for the StartApp ad SDK, which no registry serves: with no ad server, it counts the ads
// it was asked to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public static int adsShown;

	public static void disableSplash() {
	}

	/**
	 * Both showAd and onBackPressed only add to adsShown here, where the StartApp SDK would show
	 * an ad.
	 */
	public static void showAd(Context context) {
		adsShown++;
	}

	public static void onBackPressed(Context context) {
		adsShown++;
	}
}
