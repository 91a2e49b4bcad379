// Stand-in for the Facebook sign-in SDK (outside service, not rebuilt): replaces com.facebook.android.Facebook (sign-in and dialogs); no network, answers later on the main thread.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Holds the session (access token and its expiry time in ms, 0 meaning never). authorize signs in
 * with a token made from the app id and the time; dialog publishes a post. Both answer their
 * listener later on the main thread, never inside the call.
 */
public class Facebook {

	private static final String TAG = "Facebook";

	/** Lifetime of a token authorize gives, in seconds. */
	private static final long TOKEN_LIFETIME = 7200;

	private static int postCounter = 0;

	private String accessToken = null;

	private long accessExpires = 0;

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** The signed-in user's id, made from the access token. */
	String userId() {
		return Integer.toString(accessToken.hashCode() & 0x7fffffff);
	}

	/**
	 * Signs in with no login step and ignores context and permissions, unlike the Facebook SDK,
	 * where the user logs in to Facebook, which issues the token.
	 */
	public void authorize(Context context, final String appId, String[] permissions, final DialogListener listener) {
		Log.d(TAG, "authorize " + appId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appId == null || appId.length() == 0) {
					listener.onFacebookError(new FacebookError("Invalid application id"));
					return;
				}
				long now = System.currentTimeMillis();
				String token = appId + "|" + Long.toString(now, 36) + "." + Integer.toHexString((appId + now).hashCode());
				setAccessToken(token);
				setAccessExpires(now + TOKEN_LIFETIME * 1000);
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", Long.toString(TOKEN_LIFETIME));
				listener.onComplete(values);
			}
		});
	}

	/**
	 * "feed" and "stream.publish" publish the params as a post of the signed-in user and answer
	 * its "post_id"; other actions answer onError.
	 */
	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
		Log.d(TAG, "dialog " + action + " " + parameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!"feed".equals(action) && !"stream.publish".equals(action)) {
					listener.onError(new DialogError("Unsupported dialog: " + action));
				} else if (!isSessionValid()) {
					listener.onFacebookError(new FacebookError("An active access token is required"));
				} else {
					Bundle values = new Bundle();
					values.putString("post_id", userId() + "_" + (++postCounter));
					listener.onComplete(values);
				}
			}
		});
	}
}
