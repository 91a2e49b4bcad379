/*
 * Callbacks for banner and interstitial ad receipt or failure, clicks, expand and collapse,
 * launched video and interstitial activities, and interstitial close.
 */
package com.ralnodor.engine.adclient.core;

public interface JulyAdDelegate {

	public void onReceiveAd();
	public void onFailedToReceiveAd();
	public void onFailedToReceiveInterstitialAd();
	public void onReceiveInterstitialAd();
	public void onAdClick();
	public void onAdExpand();
	public void onAdCollapse();
	public void onAdmarvelVideoActivityLaunched();
	public void onAdmarvelInterstitialActivityLaunched();
	public void onInterstitialAdClosed();

}
