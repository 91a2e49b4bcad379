// Stand-in for the Flurry analytics SDK (outside service, not rebuilt): replaces com.flurry.android.FlurryAgent; sends nothing, logs and records each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every call is logged and added to calls as "method argument".
 */
public class FlurryAgent {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Unlike the Flurry SDK, which reports sessions and events to its analytics service, this
	 * record is the only effect; calls is never cleared here.
	 */
	private static void record(String call) {
		Log.d("FlurryAgent", call);
		calls.add(call);
	}

	public static void setContinueSessionMillis(long millis) {
		record("setContinueSessionMillis " + millis);
	}

	public static void onStartSession(Context context, String apiKey) {
		record("onStartSession " + apiKey);
	}

	public static void setUserId(String userId) {
		record("setUserId " + userId);
	}

	public static void onPageView() {
		record("onPageView");
	}

	public static void onEvent(String eventId) {
		record("onEvent " + eventId);
	}

	public static void onEndSession(Context context) {
		record("onEndSession");
	}
}
