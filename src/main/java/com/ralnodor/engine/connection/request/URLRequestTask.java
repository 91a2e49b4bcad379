/*
 * addRequest puts a request in pending and runs it on a pool thread. The answer comes from the
 * cache or from get, with fresh answers stored back. finish then runs on the main thread through
 * the handler. There it leaves pending, dismisses the loader for page loads, and shows an error or
 * calls processData and postExecute. cancelPendingRequests only marks requests; their threads
 * still finish and finish drops the answer.
 */
package com.ralnodor.engine.connection.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.utils.AlertDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs URLRequests: the answer comes from the cache while it is young enough, else from a GET
 * in the background; processData and postExecute then run on the UI thread.
 */
public class URLRequestTask {
	/**
	 * At most four downloads run at once; more wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private static final Vector<URLRequest> pending = new Vector<URLRequest>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void addRequest(final URLRequest request) {
		pending.add(request);
		executor.execute(new Runnable() {
			public void run() {
				byte[] data = null;
				boolean fresh = false;
				try {
					// The cache is read only when caching is on, the request is not forced and it
					// may be cached.
					CacheItem item = (Constants.isCachingEnabled && !request.forceRequest && request.expSeconds > 0)
							? Cache.getFromCache(request.url) : null;
					if (item != null) {
						data = item.data;
					} else {
						data = get(request.url);
						fresh = true;
						// A forced request still stores its answer, so later unforced requests can
						// use it.
						if (request.expSeconds > 0 && Constants.isCachingEnabled)
							Cache.add(request.url, data, request.expSeconds);
					}
				} catch (IOException e) {
					// On failure data stays null, and finish takes its error path.
					Log.e("URLRequestTask", request.url + ": " + e);
				}
				final byte[] answer = data;
				final boolean isFresh = fresh;
				handler.post(new Runnable() {
					public void run() {
						finish(request, answer, isFresh);
					}
				});
			}
		});
	}

	private static void finish(URLRequest request, byte[] data, boolean isFresh) {
		pending.remove(request);
		boolean page = request instanceof PageRequest && !((PageRequest) request).isAutorefreshOn();
		// The loader is dismissed before the cancelled check, so it closes even for a cancelled
		// page load.
		if (page && Utils.currentActivity != null)
			Utils.currentActivity.dismissLoader();
		if (request.cancelled)
			return;
		if (data == null) {
			if (page) {
				AndroidEngine.histroyRequest = false;
				if (Utils.currentActivity != null)
					new AlertDialog(Utils.currentActivity, Constants.SERVER_ERR_MSG);
			}
			return;
		}
		try {
			// A cancel that arrives during processData still skips postExecute.
			if (request.processData(data, isFresh) && !request.cancelled)
				request.postExecute();
		} catch (RuntimeException e) {
			Log.e("URLRequestTask", Log.getStackTraceString(e));
		}
	}

	/** Cancels the page requests still running; with all, every request. */
	public static void cancelPendingRequests(boolean all) {
		// Holds the Vector's lock while iterating, so adds and removes from other threads wait.
		synchronized (pending) {
			for (URLRequest request : pending) {
				if (all || request instanceof PageRequest)
					request.cancelled = true;
			}
		}
	}

	static byte[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each to connect and to read; a timeout is an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status but 200 becomes an IOException, taking the failure path in addRequest.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Utils.copyStream(in, out);
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on success and on failure, so the connection is always released.
			connection.disconnect();
		}
	}
}
