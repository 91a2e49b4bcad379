/*
 * Holds the answer bytes with an absolute expiry in ms, which Cache checks; getBitmap decodes with
 * BitmapFactory, which gives null for bytes that are not an image.
 */
package com.ralnodor.engine.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One cached answer and when it expires.
 */
public class CacheItem {
	public final byte[] data;
	final long expiresAt;

	CacheItem(byte[] data, long expiresAt) {
		this.data = data;
		this.expiresAt = expiresAt;
	}

	/** Decodes the given data, or the cached data when none is given. */
	public Bitmap getBitmap(byte[] bytes) {
		if (bytes == null)
			bytes = data;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
