// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. There is no ad network here, so a load always answers through its callback that
// no ad loaded, and no interstitial is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		// Answered before load returns; the SDK answers asynchronously, later.
		callback.onAdFailedToLoad(new LoadAdError("No ad network: no interstitial for " + adUnitId));
	}

	public abstract void show(Activity activity);
}
