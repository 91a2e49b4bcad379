/*
 * Download request that hands the raw bytes, then a decoded bitmap, to its listener, and reports
 * failures to the same listener.
 */
package com.ralnodor.engine.adclient.core;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BackgroundRequest extends AdServerRequest {

	private JulyBackgroundTaskListner backgroundTaskListner = null;

	public BackgroundRequest(String url, Context ctx,
			JulyBackgroundTaskListner adRequestEvent) {
		super(ctx, url,adRequestEvent);
		backgroundTaskListner = adRequestEvent;
		forceRequest = true;
	}

	@Override
	public boolean processData(byte[] data, String key) {
		if (data != null) {
		    
		  backgroundTaskListner.getDownloadedData(data,key);
		  // decodeByteArray returns null for bytes that are not an image, so the listener may
		  // receive a null bitmap.
		  backgroundTaskListner.getBitmapFromData(BitmapFactory.decodeByteArray(data, 0, data.length),key);
		}
		
		return true;
	}

    @Override
    public void failedToDownload() {
        // The listener must be non-null here and in processData.
        backgroundTaskListner.adRequestFailed();
        
    }
}
