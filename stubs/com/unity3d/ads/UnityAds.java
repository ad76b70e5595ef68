// Stand-in for the Unity Ads SDK, which no registry here serves: only the members that Write123
// uses. There is no ad network here: the calls are logged and no ad is shown.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UnityAds {

	public static void initialize(Context context, String gameId) {
		Log.i("UnityAds", "initialize " + gameId);
	}

	public static void show(Activity activity, String placementId) {
		Log.i("UnityAds", "show " + placementId);
	}
}
