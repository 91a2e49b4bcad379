/*
 * Runs once when the app starts. It shows a full-screen splash image, decides whether this is a
 * plain launcher start, registers for push messages and starts the ad SDK. It then queues the
 * first page request through URLRequestTask. init and reintializeConstants fill the shared static
 * Constants: the engine, the page activity class, the server choice, the start URL and the base
 * URL. These shared fields are what later screens and requests read.
 */
package com.ralnodor.cbssports.activity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.ralnodor.cbssports.activity.CBSEngine;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.connection.request.PageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.pushnotification.C2DMPushRegisterMessaging;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: shows the splash image, sets the app's constants, registers for push messages
 * and loads the first page (Constants.url, or the URL of a push or a deep link).
 */
public class SplashScreenActivity extends BaseActivity {

	/**
	 * Static handle on the running splash activity, set at the start of every onCreate.
	 */
	public static Activity splashScreenActivity;
	/**
	 * Set by a start from the launcher (no push, no deep link): it begins at the home page with an
	 * empty history, and its first page asks to rate the app.
	 */
	public static boolean launcherStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		splashScreenActivity = this;
		// A launcher start needs all three conditions: the MAIN action, no data URI and no push
		// extra; a deep link or a push intent gives false.
		launcherStart = Intent.ACTION_MAIN.equals(getIntent().getAction()) && getIntent().getData() == null
				&& !getIntent().hasExtra("PUSH_INTENT_DATA");
		// Published before super.onCreate so shared code can name the splash class without
		// depending on this package.
		Constants.splashScreenActivity = SplashScreenActivity.class;
		// A launcher start drops the URL, previous URL and history left in static fields by an
		// earlier session, so reintializeConstants sets the server's start URL again instead of
		// keeping the old one.
		if (launcherStart) {
			Constants.url = null;
			Utils.prevUrl = null;
			AndroidEngine.historyUrls.clear();
		}
		super.onCreate(savedInstanceState);

		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		splash.setImageResource(R.drawable.splashscreen);
		setContentView(splash);

		// Push registration runs on every creation of the splash screen, not only on a launcher
		// start.
		C2DMPushRegisterMessaging.register(this, C2DMPushRegisterMessaging.senderID);

		Map<SDKAdNetwork, String> publisherIds = new HashMap<SDKAdNetwork, String>();
		publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_MEDIALETS_PUBLISHER_ID");
		// The listener may report several networks; only the one registered here sets the flag
		// that CBSPageActivity reads.
		AdMarvelView.initialize(this, publisherIds, new AdMarvelInitializeListener() {
			public void onInitialized(SDKAdNetwork adNetwork) {
				if (SDKAdNetwork.MEDIALETS.equals(adNetwork))
					CBSPageActivity.medialetsInitialized = true;
			}
		});

		// after super.onCreate, which applies a push or deep-link URL
		URLRequestTask.addRequest(new PageRequest(Constants.url, false, false, this));
	}

	@Override
	protected void init() {
		// The engine is static, so it is created once per process and reused by later starts.
		if (Constants.engine == null)
			Constants.engine = new CBSEngine();
		Constants.customActivity = CBSPageActivity.class;
		reintializeConstants(Constants.setupLive);
	}

	/**
	 * Sets the start URL and the base URL from the settings of the live or the test server. A
	 * start URL already set for that server (by a push or a deep link too) is kept; a launcher
	 * start clears it first.
	 */
	public static void reintializeConstants(boolean setupLive) {
		// Example: with the URL set by a deep link and the live server kept, it returns at once
		// and the link is loaded; with setupLive changed, the start URL is replaced by that
		// server's URL.
		if (Constants.url != null && Constants.setupLive == setupLive)
			return;
		Context context = Utils.applicationContext;
		Constants.setupLive = setupLive;
		// Needs Utils.applicationContext to be set already, or the getString call fails.
		Constants.url = context.getString(setupLive ? R.string.live_server_url : R.string.test_server_url);
		Constants.baseUrl = "http://" + Uri.parse(Constants.url).getEncodedAuthority();
	}
}
