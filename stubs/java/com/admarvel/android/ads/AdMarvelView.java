// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.AdMarvelView (banner view and SDK set-up); no network, shows a plain placeholder.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A banner. requestNewAd answers later on the main thread: onRequestAd, then onReceiveAd with a
 * grey "Ad" placeholder shown, or onFailedToReceiveAd when an id is missing.
 */
public class AdMarvelView extends LinearLayout {

	private static final String TAG = "AdMarvelView";

	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdMarvelViewListener listener;

	public interface AdMarvelViewListener {
		void onClickAd(AdMarvelView adMarvelView, String clickUrl);

		void onClose();

		void onExpand();

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);
	}

	public AdMarvelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is fetched in this stub, unlike the AdMarvel SDK, which requests a banner from its
	 * ad server; non-empty ids always succeed, and targetParams only reach the log.
	 */
	public void requestNewAd(final Map<String, String> targetParams, final String partnerId, final String siteId) {
		Log.d(TAG, "requestNewAd partner=" + partnerId + " site=" + siteId + " params=" + targetParams);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRequestAd(AdMarvelView.this);
				if (partnerId == null || siteId == null || partnerId.length() == 0 || siteId.length() == 0) {
					Utils.ErrorReason reason = Utils.ErrorReason.SITE_ID_OR_PARTNER_ID_NOT_PRESENT;
					if (listener != null)
						listener.onFailedToReceiveAd(AdMarvelView.this, reason.ordinal(), reason);
					return;
				}
				TextView placeholder = new TextView(getContext());
				placeholder.setText("Ad");
				placeholder.setGravity(Gravity.CENTER);
				placeholder.setTextColor(Color.WHITE);
				placeholder.setBackgroundColor(Color.GRAY);
				removeAllViews();
				addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if (listener != null)
					listener.onReceiveAd(AdMarvelView.this);
			}
		});
	}

	/**
	 * Drops answers still pending for this view.
	 */
	public void flush() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Answers later with onInitialized for every network that has a publisher id.
	 */
	public static void initialize(Activity activity, Map<SDKAdNetwork, String> publisherIds, final AdMarvelInitializeListener listener) {
		Log.d(TAG, "initialize " + publisherIds);
		for (final Map.Entry<SDKAdNetwork, String> entry : publisherIds.entrySet()) {
			if (entry.getValue() == null || entry.getValue().length() == 0)
				continue;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onInitialized(entry.getKey());
				}
			});
		}
	}

	public static void uninitialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
		Log.d(TAG, "uninitialize " + publisherIds);
	}

	public static void pause(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
		Log.d(TAG, "pause " + publisherIds);
	}

	public static void resume(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
		Log.d(TAG, "resume " + publisherIds);
	}
}
