package com.ralnodor.engine.adclient.core;

/**
 * Callbacks from a generated ad view for close, click, removal and the ad request outcome.
 */
public interface JulyAdListener {

    public void adClosed();
    
    public void adClicked();
    
    public void admarvelInterstitialAdClicked();
    
    public void adRemoved();

	/**
	 * This interface will be called when a request to ad server is successful.
	 */
	public void onAdRequestSuccessful();
	
	/**
	 * This interface will be called when a request to ad server is failed.
	 */
	public void onAdRequestFailed();

}
