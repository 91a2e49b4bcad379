// Stand-in for the Facebook sign-in SDK (outside service, not rebuilt): replaces com.facebook.android.AsyncFacebookRunner (graph requests); no network, answers on a background thread.
package com.facebook.android;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request answers its listener on a background thread with the JSON text of the answer: for "me"
 * the signed-in user, otherwise (or without a valid session) an "error" object.
 */
public class AsyncFacebookRunner {

	private final Facebook fb;

	public interface RequestListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onFileNotFoundException(FileNotFoundException e);

		public void onMalformedURLException(MalformedURLException e);

		public void onFacebookError(FacebookError e);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * Answers locally in this stub, unlike the Facebook SDK, which sends the request to the Graph
	 * API over HTTP; only "me" succeeds, and its answer holds nothing but an id.
	 */
	public void request(final String graphPath, final RequestListener listener) {
		Log.d("AsyncFacebookRunner", "request " + graphPath);
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					JSONObject json = new JSONObject();
					if (!fb.isSessionValid()) {
						json.put("error", new JSONObject().put("type", "OAuthException").put("message", "An active access token is required"));
					} else if ("me".equals(graphPath)) {
						json.put("id", fb.userId());
					} else {
						json.put("error", new JSONObject().put("type", "GraphMethodException").put("message", "Unsupported request: " + graphPath));
					}
					response = json.toString();
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()));
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}
}
