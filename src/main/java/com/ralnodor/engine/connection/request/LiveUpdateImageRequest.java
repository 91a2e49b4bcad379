/*
 * Fetches an image for one region of a view and stores the decoded Bitmap in
 * Utils.drawableImageMap under its URL. postExecute then invalidates that region so the view
 * redraws from the map. The view is held weakly, so once it has been collected nothing is decoded.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.utils.Utils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class LiveUpdateImageRequest extends URLRequest {

	private final RectF rectF;
	private final WeakReference<View> viewReference;

	public LiveUpdateImageRequest(String url, RectF rectF, View renderField){
		// 365*24*60*60 gives an expiry duration of 31,536,000.
		super(url, 365*24*60*60, null);
		this.rectF = rectF;
        viewReference =new WeakReference<View>(renderField);
	}
	
	@Override
	public boolean processData(byte[] data, boolean isFresh) {
		boolean filled = false;
		// Returns false, with nothing stored, when the request is cancelled or the view is gone.
		if (!cancelled && viewReference.get() != null ){
            
			CacheItem cacheItem = Cache.getFromCache(url);
			Bitmap bitmap = (cacheItem != null) ? cacheItem.getBitmap(data) : null;
			
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			
			// A soft reference lets memory pressure reclaim the map's bitmap. When the map is
			// null, storing is skipped but filled still becomes true.
			if (bitmap != null && Utils.drawableImageMap!=null){
				Utils.drawableImageMap.put(url, new SoftReference<Bitmap>(bitmap));
                
			}
			filled = true;
		}

		return filled;
	}
	
	@Override
	public void postExecute() {
		Rect rect = new Rect();
		rectF.roundOut(rect);
		
        View view = viewReference.get();
		if (view != null) {
			view.invalidate(rect);
		}
	}

}
