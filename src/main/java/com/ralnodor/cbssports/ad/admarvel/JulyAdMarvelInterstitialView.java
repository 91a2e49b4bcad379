/*
 * Requests AdMarvel interstitials, either once at app launch or on page changes, and shows each
 * one as soon as it arrives. Page requests use static ids, a cap and an interval set by
 * AdMarvelAdParams, with static counters that setCallLimits resets. Each request adds INT_TYPE and
 * a SESSION_ID from JulyAdSession to targetParams. The SDK listener callbacks pass the outcome to
 * the JulyAdMarvelDelegate. All static state is shared by every instance.
 */
package com.ralnodor.cbssports.ad.admarvel;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils;

import java.util.HashMap;
import java.util.Map;

public class JulyAdMarvelInterstitialView extends LinearLayout implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	public static int noOfAdMarvelCalls, adMarvelInterval;

	/**
	 * callNumber counts page requests that get past the id check; callLimit counts interstitials
	 * actually requested.
	 */
	private static int callNumber = 0, callLimit = 0; // used to show the
														// no of times ad
														// is called.

	private Context ctx;

	Map<String, String> targetParams = new HashMap<String, String>();

	private AdMarvelInterstitialAds adMarvelInterstitial;

	private JulyAdMarvelDelegate julyDelegate;

	public static String partnerId, siteId;

	public JulyAdMarvelInterstitialView(Context ctx, JulyAdMarvelDelegate delegate) {
		super(ctx);
		try {

			if (ctx != null)
				this.ctx = ctx;
			if (delegate != null)
				julyDelegate = delegate;
		} catch (Exception e) {
			e.printStackTrace();
			julyDelegate.onInterstitialAdReceivedFailed();
		}
	}

	/**
	 * The launch request skips the cap and interval counters. Passing true lets getADSessionId
	 * advance the session number.
	 */
	public boolean requestAppLaunchInterstitialAd() {

		adMarvelInterstitial = new AdMarvelInterstitialAds(ctx, -1, 7499117, 65280, 0);
		targetParams.put("INT_TYPE", "AppOpen");
		int sessionId = JulyAdSession.getADSessionId(ctx, true);
		System.out.println("SESSSSSSSSSSSSSSSIONN IDDD  launchhhh:::  " + sessionId);
		targetParams.put("SESSION_ID", sessionId + "");
		adMarvelInterstitial.requestNewInterstitialAd(ctx, targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
		AdMarvelInterstitialAds.setListener(this);
		return true;
	}

	public boolean requestPageInterstitialAd() {
		try {
			// It returns early only when both ids are null; one id alone lets the request go
			// ahead.
			if (siteId == null && partnerId == null)
				return false;

			// callNumber increases even when a later check rejects the call. With adRate 2 and
			// pageFrequency 3, calls 3 and 6 request ads, and every call after that fails the cap
			// check.
			callNumber++;
			if (callLimit >= noOfAdMarvelCalls) {
				return false;
			}
			// A zero interval throws ArithmeticException here; the catch below reports it to the
			// delegate as a failed ad.
			if ((callNumber % adMarvelInterval) != 0) {
				return false;
			}
			adMarvelInterstitial = new AdMarvelInterstitialAds(ctx, -1, 7499117, 65280, 0);
			int sessionId = JulyAdSession.getADSessionId(ctx, false);
			System.out.println("SESSSSSSSSSSSSSSSIONN IDDD inter page:::  " + sessionId);
			targetParams.put("INT_TYPE", "ScreenChange");
			targetParams.put("SESSION_ID", sessionId + "");
			adMarvelInterstitial.requestNewInterstitialAd(ctx, targetParams, partnerId, siteId);
			AdMarvelInterstitialAds.setListener(this);
			// The cap counts only requests actually sent, so rejected calls never use up the cap.
			callLimit++;
		} catch (Exception e) {
			e.printStackTrace();
			julyDelegate.onInterstitialAdReceivedFailed();
			return false;
		}
		return true;
	}

	public static int getAdRate() {

		return noOfAdMarvelCalls;

	}

	public static int getPageFrequency() {

		return adMarvelInterval;

	}

	/**
	 * Resets both counters, so the cap and interval start again from the first page.
	 */
	public static void setCallLimits() {
		callLimit = 0;
		callNumber = 0;

	}

	/**
	 * Shows the received ad at once, then tells the delegate it succeeded.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork adNetwork, String siteId, AdMarvelAd adMarvelAd) {
		Log.e("AdMArvelInterstitialAd", "onReceiveInterstitialAd");
		// The ad has been received for display.
		adMarvelInterstitial.displayInterstitial(ctx, adNetwork, siteId, adMarvelAd);
		julyDelegate.onInterstitialAdReceivedSuccessfully();
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity) {

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
		julyDelegate.onAdmarvelActivityLaunched(adMarvelActivity);
	}

	@Override
	public void onCloseInterstitialAd() {
		julyDelegate.onInterstitialAdClosed();

	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork adNetwork, String siteId, int errorCode, Utils.ErrorReason errorReason) {
		Log.e("AdMArvelInterstitialAd", "onFailedToReceiveAd");
		julyDelegate.onInterstitialAdReceivedFailed();
	}

	@Override
	public void onRequestInterstitialAd() {
		Log.e("AdMArvelInterstitialAd", "onRequestInterstitialAd");

	}

}
