/*
 * Subclasses supply processData. URLRequestTask reads url, expSeconds and forceRequest to choose
 * between the cache and a GET. It checks cancelled before each callback.
 */
package com.ralnodor.engine.connection.request;

import com.ralnodor.engine.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * One GET that URLRequestTask runs: the answer goes to processData and, when that returns true,
 * to postExecute, both on the UI thread.
 */
public abstract class URLRequest {
	protected String url;
	/** How long an answer may come from the cache. */
	protected int expSeconds;
	/**
	 * Set by URLRequestTask.cancelPendingRequests and read on the UI thread before the callbacks.
	 */
	public boolean cancelled = false;
	public boolean forceRequest = false;
	/**
	 * Weak, so a queued request does not keep a closed activity; null when no activity was given.
	 */
	protected WeakReference<BaseActivity> parentActivityRef;

	public URLRequest(String url, int expSeconds, BaseActivity parentActivity) {
		this.url = url;
		this.expSeconds = expSeconds;
		if (parentActivity != null)
			parentActivityRef = new WeakReference<BaseActivity>(parentActivity);
	}

	public String getUrl() {
		return url;
	}

	/** isFresh is false when the data came from the cache. Returns true to have postExecute called. */
	public abstract boolean processData(byte[] data, boolean isFresh);

	public void postExecute() {
	}
}
