/*
 * Fetches an image for one rectangle of a render view, shrinks it to fit that rectangle, and
 * stores it in RenderUtil.imageTable under its URL. postExecute then invalidates the rectangle,
 * rounded outward to whole pixels, so the view redraws from the table.
 */
package com.ralnodor.engine.connection.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.render.RenderUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class RenderImageRequest extends URLRequest {
	private final RectF rectF;
	private final WeakReference<View> renderFieldRef;

	public RenderImageRequest(String url, RectF rectF, View renderField){
		super(url, 365*24*60*60, null);
		this.rectF = rectF;
		this.renderFieldRef = new WeakReference<View>(renderField);
	}
	
	public boolean processData(byte[] data, boolean isFresh) {
		boolean filled = false;
		// Returns false when the request is cancelled or the view has been collected.
		if (!cancelled && renderFieldRef.get() != null) {
			
			CacheItem cacheItem = Cache.getFromCache(url);
			Bitmap bitmap = (cacheItem != null) ? cacheItem.getBitmap(data) : null;

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			
			if (bitmap != null) {
				
				final int width = bitmap.getWidth();
				final int height = bitmap.getHeight();
				int desiredWidth = (int)rectF.width();
				int desiredHeight = (int)rectF.height();
				
				// Scaling only shrinks the image. scale drops to fit the width, then drops further
				// if the height still overflows. For a 400x300 image in a 200x100 rect, scale
				// becomes 0.5; the height 300*0.5=150 exceeds 100, so scale becomes 100/300,
				// giving a 133x100 bitmap.
				if (desiredWidth > 0) {
					double scale = 1.0;
					
					if (width > desiredWidth) {
						scale = (double)desiredWidth / width;
					}
					
					// A rect without height scales by the width only.
					if (desiredHeight > 0 && height * scale > desiredHeight) {
						scale = (double) desiredHeight / height;
					}
					
					// An image that already fits is kept as decoded. Scaling is done without
					// filtering.
					if (scale != 1.0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width * scale), (int)(height * scale), false);
						Log.w("Bitmap Scaling", "URL " + url + "is being scaled on client side. Needs to be handled server side");
					}
				}
				
				if(renderFieldRef != null) {
					View renderField = renderFieldRef.get();
					if(renderField != null) {
						// The bitmap is stored only while the view is alive and the table exists.
						// It is held softly so memory pressure can reclaim it.
						if (RenderUtil.imageTable != null) {
							RenderUtil.imageTable.put(url, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
			}
			filled = true;
		}
		return filled;
	}
	
	@Override
	public void postExecute() {
		Rect rect = new Rect();
		rectF.roundOut(rect);
		
		View renderField = renderFieldRef.get();
		if (renderField != null) {
			renderField.invalidate(rect);
		}
	}
	
}
