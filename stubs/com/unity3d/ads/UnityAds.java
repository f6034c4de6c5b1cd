// Stand-in for the Unity Ads 3 SDK, which no registry serves: with no ad server, no placement is
// ready until marked loaded, as a fetched ad would be; showing one tells the listeners.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
	public enum UnityAdsError { }

	public enum FinishState { COMPLETED }

	public static final Set<String> loaded = new HashSet<>();
	private static final List<IUnityAdsListener> listeners = new ArrayList<>();

	public static void initialize(Activity activity, String gameId, boolean testMode) {
	}

	public static boolean isReady(String placementId) {
		return loaded.contains(placementId);
	}

	public static void addListener(IUnityAdsListener listener) {
		listeners.add(listener);
	}

	/**
	 * Calls each listener's start and then a COMPLETED finish at once, where Unity Ads would first
	 * play the ad.
	 */
	public static void show(Activity activity, String placementId) {
		if (!isReady(placementId)) {
			return;
		}
		for (IUnityAdsListener listener : listeners) {
			listener.onUnityAdsStart(placementId);
			listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		}
	}
}
