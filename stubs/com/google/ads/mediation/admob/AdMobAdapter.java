// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. AdMob's adapter class, which names whose extras a request bundle carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
