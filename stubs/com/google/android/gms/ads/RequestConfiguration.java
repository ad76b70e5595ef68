// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// Write123 uses. The settings that apply to every ad request.
package com.google.android.gms.ads;

public class RequestConfiguration {
	public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

	final int tagForChildDirectedTreatment;

	RequestConfiguration(int tagForChildDirectedTreatment) {
		this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
	}

	/**
	 * Copies only the child-directed tag, the one setting this class keeps.
	 */
	public Builder toBuilder() {
		return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
	}

	public static class Builder {
		private int tagForChildDirectedTreatment = -1;

		public Builder setTagForChildDirectedTreatment(int tag) {
			tagForChildDirectedTreatment = tag;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(tagForChildDirectedTreatment);
		}
	}
}
