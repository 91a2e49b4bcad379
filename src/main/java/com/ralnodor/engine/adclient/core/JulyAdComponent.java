/*
 * Callbacks an ad component receives for an ad's click, close and removal, for load success or
 * failure, for an activity check and for interstitial clicks.
 */
package com.ralnodor.engine.adclient.core;

import android.view.View;

import com.admarvel.android.ads.AdMarvelActivity;

public interface JulyAdComponent {

	public void adClicked();
	
	public void adClosed();
	
	public void adIsRemoving();
	
	public void checkForAdMarvelActivity(AdMarvelActivity adMarvelActivity);
	
	public void adReceivedSuccessfully(View view);
	
	public void adReceivedFailed();
	
	public void interstitialAdClicked();
	
}
