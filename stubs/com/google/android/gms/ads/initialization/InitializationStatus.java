// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. What initializing the SDK reports; the stand-in has no adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
