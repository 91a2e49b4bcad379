/*
 * Callbacks through which the banner and interstitial views report ad loads, failures, clicks,
 * closes and launched ad activities to their owner.
 */
package com.ralnodor.cbssports.ad.admarvel;

import com.admarvel.android.ads.AdMarvelActivity;

public interface JulyAdMarvelDelegate {
	void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity);

	void onAdClicked();

	void onInterstitialAdClosed();

	void onInterstitialAdReceivedSuccessfully();

	void onInterstitialAdReceivedFailed();

	void onInterstitialAdClicked();
}
