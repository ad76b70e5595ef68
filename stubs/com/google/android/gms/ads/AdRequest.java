// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. With no ad network to send it to, a request carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

	public static class Builder {

		/**
		 * Both arguments are ignored, unlike the SDK, which keeps the extras bundle.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
