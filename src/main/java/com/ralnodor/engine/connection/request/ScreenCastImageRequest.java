/*
 * Fetches an image for a ScreenCastView, taking it from the cache entry or decoding the raw bytes,
 * and stores it softly in RenderUtil.imageTable under its URL. postExecute then asks the view to
 * lay out again and redraw. The view is held weakly, so once it has been collected both steps do
 * nothing.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.render.RectC;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.render.ScreenCastView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class ScreenCastImageRequest extends URLRequest {
	
	private final WeakReference<ScreenCastView> screenCastRef;

	public ScreenCastImageRequest(String url, ScreenCastView screenCastView, RectC rect){
		// 365 * 24 * 60 * 60 gives an expiry duration of 31,536,000.
		super(url, 365 * 24 * 60 * 60, null);
		this.screenCastRef = new WeakReference<ScreenCastView>(screenCastView);
	}
	
	public boolean processData(byte[] data, boolean isFresh) {
		boolean filled = false;
		// Returns false when the request is cancelled or the view is gone. A decode that yields
		// null still returns true.
		if (!cancelled && screenCastRef.get() != null) {
			CacheItem cacheItem = Cache.getFromCache(url);
			Bitmap bitmap = (cacheItem != null) ? cacheItem.getBitmap(data) : null;

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			
			if (bitmap != null) {
				if(screenCastRef != null){
					ScreenCastView screenCastView = screenCastRef.get();
					if(screenCastView != null && RenderUtil.imageTable != null) {
						RenderUtil.imageTable.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
			}
			filled = true;
		}
		return filled;
	}
	
	public void postExecute() {
		
		ScreenCastView screenCastView = screenCastRef.get();
		if (screenCastView != null) {
			// Layout is requested before the redraw is posted, so the view is measured again along
			// with the redraw.
			screenCastView.requestLayout();
			screenCastView.postInvalidate();
		}
	}
}
