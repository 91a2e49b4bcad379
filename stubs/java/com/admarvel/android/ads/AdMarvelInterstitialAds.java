// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.AdMarvelInterstitialAds (full-screen ads); no network, shows a plain placeholder.
package com.admarvel.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * requestNewInterstitialAd answers later on the main thread with onReceiveInterstitialAd, or with
 * onFailedToReceiveInterstitialAd when an id is missing. displayInterstitial shows a grey "Ad"
 * dialog over the given activity for SHOW_MILLIS (a tap or back closes it sooner), then answers
 * onCloseInterstitialAd; with no activity to show it on, it answers the failure instead.
 */
public class AdMarvelInterstitialAds {

	private static final String TAG = "AdMarvelInterstitialAds";

	public static final long SHOW_MILLIS = 2000;

	private static AdMarvelInterstitialAdListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface AdMarvelInterstitialAdListener {
		void onReceiveInterstitialAd(SDKAdNetwork adNetwork, String siteId, AdMarvelAd adMarvelAd);

		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity);

		void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity);

		void onCloseInterstitialAd();

		void onFailedToReceiveInterstitialAd(SDKAdNetwork adNetwork, String siteId, int errorCode, Utils.ErrorReason errorReason);

		void onRequestInterstitialAd();
	}

	public AdMarvelInterstitialAds(Context context, int backgroundColor, int textBackgroundColor, int textFontColor, int textBorderColor) {
	}

	/**
	 * The listener is shared by all instances and read when an answer is given.
	 */
	public static void setListener(AdMarvelInterstitialAdListener adListener) {
		listener = adListener;
	}

	/**
	 * No request leaves the device in this stub, unlike the AdMarvel SDK, which fetches the ad
	 * from its ad server; any non-empty ids succeed, and targetParams only reach the log.
	 */
	public void requestNewInterstitialAd(Context context, final Map<String, String> targetParams, final String partnerId, final String siteId) {
		Log.d(TAG, "requestNewInterstitialAd partner=" + partnerId + " site=" + siteId + " params=" + targetParams);
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdMarvelInterstitialAdListener l = listener;
				if (l == null)
					return;
				l.onRequestInterstitialAd();
				if (partnerId == null || siteId == null || partnerId.length() == 0 || siteId.length() == 0) {
					fail(l, siteId, Utils.ErrorReason.SITE_ID_OR_PARTNER_ID_NOT_PRESENT);
				} else {
					l.onReceiveInterstitialAd(SDKAdNetwork.ADMARVEL, siteId, new AdMarvelAd());
				}
			}
		});
	}

	/**
	 * Only a grey "Ad" text is shown, and adNetwork and adMarvelAd are ignored, unlike the SDK,
	 * which shows the creative it received.
	 */
	public void displayInterstitial(Context context, SDKAdNetwork adNetwork, final String siteId, AdMarvelAd adMarvelAd) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						fail(listener, siteId, Utils.ErrorReason.NO_ACTIVITY_TO_DISPLAY);
				}
			});
			return;
		}
		Log.d(TAG, "displayInterstitial site=" + siteId);
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView placeholder = new TextView(context);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.GRAY);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				handler.removeCallbacksAndMessages(null);
				if (listener != null)
					listener.onCloseInterstitialAd();
			}
		});
		dialog.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, SHOW_MILLIS);
	}

	private static void fail(AdMarvelInterstitialAdListener l, String siteId, Utils.ErrorReason reason) {
		l.onFailedToReceiveInterstitialAd(SDKAdNetwork.ADMARVEL, siteId, reason.ordinal(), reason);
	}
}
