/*
 * forceRequest always skips the cache read, and processData returning false means postExecute
 * never runs; the answer is dropped.
 */
package com.ralnodor.engine.connection.request;

import com.ralnodor.engine.activity.BaseActivity;

/**
 * A GET whose answer is not used.
 */
public class BackgroundRequest extends URLRequest {

	public BackgroundRequest(String url, int expSeconds, BaseActivity parentActivity) {
		super(url, expSeconds, parentActivity);
		forceRequest = true;
	}

	@Override
	public boolean processData(byte[] data, boolean isFresh) {
		return false;
	}
}
