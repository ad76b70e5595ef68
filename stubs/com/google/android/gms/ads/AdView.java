// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. The banner is a plain strip (its colour and height come from the layout); with
// no ad network here, loading it only logs the call and reports the strip as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd");
		if (listener != null) {
			// Called at once, inside loadAd; the SDK reports a load later, asynchronously.
			listener.onAdLoaded();
		}
	}

	public void pause() {
		Log.i("AdView", "pause");
	}

	public void resume() {
		Log.i("AdView", "resume");
	}

	public void destroy() {
		Log.i("AdView", "destroy");
	}
}
