/*
 * Turns downloaded image bytes into a Bitmap for one ImageView. processData decodes the bytes into
 * the bitmap field, and postExecute later sets that field on the view, so the field carries the
 * image between the two calls.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;

public class ImageRequest extends URLRequest {
	private final ImageView imageView;
	private Bitmap bitmap = null;

	public ImageRequest(String url, int expDuration, ImageView imageView) {
		super(url, expDuration, null);
		this.imageView = imageView;
	}

	public boolean processData(byte[] data, boolean isFresh) {
		boolean filled = false;
		if (!cancelled) {
			try {
				
				CacheItem cacheItem = Cache.getFromCache(url);
				// A cache entry for the URL can supply the bitmap; otherwise the raw bytes are
				// decoded.
				bitmap = (cacheItem != null) ? cacheItem.getBitmap(data) : null;
				
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// filled is true even when decoding yields null; only cancellation or a thrown
				// exception returns false.
				filled = true;
			} catch (Exception e) {
				Log.e ("ImageRequest",Log.getStackTraceString(e));
			}
		}
		return filled;
	}

	@Override
	public void postExecute() {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// The field is cleared so the same bitmap is set only once.
			bitmap = null;
		}
	}

}
