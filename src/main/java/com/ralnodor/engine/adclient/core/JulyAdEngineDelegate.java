/*
 * Declares the same ten callbacks as JulyAdDelegate, covering ad and interstitial receipt or
 * failure, clicks, expand, collapse, launched activities and interstitial close.
 */
package com.ralnodor.engine.adclient.core;

public interface JulyAdEngineDelegate {

	public void onReceiveAd();
	
	public void onFailedToReceiveAd();
	
	public void onReceiveInterstitialAd();
	
	public void onFailedToReceiveInterstitialAd();
	
	public void onAdClick();
	
	public void onAdExpand();  
	
	public void onAdCollapse();
	
	public void onAdmarvelVideoActivityLaunched();
	public void onAdmarvelInterstitialActivityLaunched();
	public void onInterstitialAdClosed();

}
