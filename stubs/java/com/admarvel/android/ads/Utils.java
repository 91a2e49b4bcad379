// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.Utils (only ErrorReason).
package com.admarvel.android.ads;

public class Utils {

	/**
	 * Why an ad request failed; the listeners receive its ordinal as the error code.
	 */
	public enum ErrorReason {
		SITE_ID_OR_PARTNER_ID_NOT_PRESENT, NO_ACTIVITY_TO_DISPLAY
	}
}
