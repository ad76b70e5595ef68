// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
