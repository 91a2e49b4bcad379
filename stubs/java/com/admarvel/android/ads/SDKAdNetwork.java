// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.SDKAdNetwork.
package com.admarvel.android.ads;

/**
 * The ad networks an ad can come from.
 */
public enum SDKAdNetwork {
	ADMARVEL, MEDIALETS
}
