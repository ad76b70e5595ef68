// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. The banner's callbacks; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
