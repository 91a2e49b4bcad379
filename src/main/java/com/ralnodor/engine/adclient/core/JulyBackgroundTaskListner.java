/*
 * Callbacks for ad downloads; as they arrive off the UI thread, an implementer must post any view
 * change to that thread.
 */
package com.ralnodor.engine.adclient.core;

import android.graphics.Bitmap;

/**
 * Results of one BackgroundRequest download, reported on the download thread: the bytes, then
 * the same bytes decoded as a bitmap (null when they are not an image), or a failure.
 */
public interface JulyBackgroundTaskListner {

	public void getDownloadedData(byte[] data, String url);

	public void getBitmapFromData(Bitmap bitmap, String url);

	public void adRequestFailed();
}
