/*
 * Queues an ad server request from the constructor. processData parses the answer on the download
 * thread and posts show to the UI thread. show adds the primary view and starts a timer of the
 * response's timeout. onAdRequestFailed swaps in the fallback at most once, whether the primary
 * view or that timer reports first. Ad views call back through JulyAdListener, and adRemoved
 * clears the view.
 */
package com.ralnodor.engine.adclient.core;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * An in-house ad: fetches the ad server's XML (see XMLAdHandler) from the URL and shows its
 * primary view. The fallback takes its place when the primary gives no view, reports a failure
 * or shows no image within the response's timeout (ms). The ad goes when its view reports
 * adRemoved.
 */
public class JulyAdView extends LinearLayout implements JulyAdListener {

	private static final String TAG = JulyAdView.class.getName();

	/**
	 * Created with the view, so its posts run on the thread that built the view, the UI thread.
	 */
	private final Handler handler = new Handler();
	private AdResponseWithFallBack response;
	/**
	 * Ensures the fallback replaces the primary at most once.
	 */
	private boolean fallBackShown = false;

	public JulyAdView(Context context, String url) {
		super(context);
		AdServerRequestTask.addRequest(new AdServerRequest(context, url, null) {
			@Override
			public boolean processData(byte[] data, String key) {
				try {
					final AdResponseWithFallBack parsed = XMLAdHandler.parse(data);
					// the views must be built on the UI thread
					handler.post(new Runnable() {
						public void run() {
							show(parsed);
						}
					});
				} catch (Exception e) {
					// A malformed answer is only logged, and the view stays empty.
					Log.w(TAG, e);
				}
				return true;
			}

			@Override
			public void failedToDownload() {
			}
		});
	}

	private void show(AdResponseWithFallBack parsed) {
		response = parsed;
		View primary = response.getPrimaryView(getContext(), this);
		// A null view happens, for example, when the type attribute names no known generator.
		if (primary == null) {
			onAdRequestFailed();
			return;
		}
		addView(primary);
		// Example: with the default timeout of 3000 ms, a primary whose image is not there after
		// three seconds gives way to the fallback.
		handler.postDelayed(new Runnable() {
			public void run() {
				// the ad views add their image views once their images are there
				if (getChildCount() > 0 && ((ViewGroup) getChildAt(0)).getChildCount() == 0)
					onAdRequestFailed();
			}
		}, response.getTimeOut());
	}

	public void onAdRequestFailed() {
		// Without a fallback the failed primary stays as it is.
		if (fallBackShown || !response.hasFallBack())
			return;
		fallBackShown = true;
		removeAllViews();
		View fallback = response.getFallBackView(getContext(), this);
		if (fallback != null)
			addView(fallback);
	}

	/** Called on the splash view's timer thread, or on the UI thread by a non-sticky ad. */
	public void adRemoved() {
		handler.post(new Runnable() {
			public void run() {
				removeAllViews();
			}
		});
	}

	public void adClosed() {
	}

	public void adClicked() {
	}

	public void admarvelInterstitialAdClicked() {
	}

	public void onAdRequestSuccessful() {
	}
}
