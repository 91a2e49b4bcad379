/*
 * Shows a single image ad in a vertical LinearLayout for a limited time, then tells the listener
 * it is gone. The constructor reads the ad attributes from the key/value map, then either decodes
 * the image from AdCacheUtil or queues a BackgroundRequest with this view as its listener. Both
 * paths display through the displayImage handler, which adds a clickable ImageView and posts a
 * task that fires adRemoved and recycles the bitmap after stickytime seconds. A tap sends the
 * click pixel, calls adClicked and opens the click URL through the openInUrl handler.
 */
package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.adclient.cache.AdCacheUtil;
import com.ralnodor.engine.adclient.core.AdServerRequestTask;
import com.ralnodor.engine.adclient.core.BackgroundRequest;
import com.ralnodor.engine.adclient.core.JulyAdListener;
import com.ralnodor.engine.adclient.core.JulyBackgroundTaskListner;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * This class creates ad view for NonSticky ads
 */
public class JulyNonStickyAdView extends LinearLayout implements JulyBackgroundTaskListner {

	private static final String CLASSNAME = JulyBasicNewAdView.class.getName();
	private JulyAdListener julyAdListner;
	private Bitmap bmForBasicImage = null;
	private String imageUrl;

	private Context cntxt;
	private String pixelurl;
	private String clickurl;
	private String clickpixel;
	/**
	 * Seconds the ad stays up; null until parse finds a "stickytime" entry, then defaulted to 5 in
	 * the constructor.
	 */
	private Long stickytime = null;

	public JulyNonStickyAdView(Context context,
			Map<String, String> keyValue, JulyAdListener julyAdListner) {
		super(context);
		this.cntxt = context;
		this.julyAdListner=julyAdListner;
		this.pixelurl = null;
		this.clickurl = null;
		// parse runs outside the try below, so a non-numeric "stickytime" makes Long.valueOf throw
		// NumberFormatException out of the constructor.
		parse(keyValue);
		this.stickytime = stickytime != null ? stickytime : 5;

		/*
		 * Uses the cached image if present, otherwise requests the image
		 * download in the background.
		 */
		try {

			this.setOrientation(LinearLayout.VERTICAL);
			this.setFocusable(true);

			AdCacheUtil.init(context);
			this.setFocusable(true);

			byte[] imageData = AdCacheUtil.getFromCache(imageUrl);

			if (imageData != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);

				if (bitmap != null) {

					try {
						this.bmForBasicImage = bitmap;
						// displayImage already exists here because Java runs field initializers
						// right after super(context), before the rest of the constructor body.
						displayImage.sendEmptyMessage(0);

						// The impression pixel is sent only once a decodable image is in hand.
						if (pixelurl != null) {
							hitAdServerForPixelLog(pixelurl);
						}
					} catch (Exception e) {
						Log.w(CLASSNAME, e);
					}

				}

			} else {
				// Cache miss: this view is the request's listener, so the callbacks below cache
				// the bytes and show the bitmap.
				BackgroundRequest imageRequest = new BackgroundRequest(imageUrl, cntxt,
						this);
				AdServerRequestTask.addRequest(imageRequest);
			}

		} catch (Exception e) {

		}

	}

	private void parse(Map<String, String> keyValue) {

		Set set = keyValue.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {

			Map.Entry mentry = (Map.Entry) iterator.next();
			String val = (String) mentry.getValue();
			String key = (String) mentry.getKey();

			if (key.equals("imagesrc")) {
				imageUrl = val;
			}

			if (key.equals("pixel")) {

				pixelurl = val;

			}

			if (key.equals("clickurl")) {
				clickurl = val;
			}

			if (key.equals("clickpixel")) {
				clickpixel = val;
			}

			if (key.equals("stickytime")) {

				stickytime = Long.valueOf(val);

			}

		}
	}

	
	
	/**
	 * A Handler built with no Looper binds to the Looper of the thread that constructs the view,
	 * so display and the delayed removal both run on that thread.
	 */
	private Handler displayImage = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				ImageView image = new ImageView(JulyNonStickyAdView.this.getContext());
				image.setImageBitmap(bmForBasicImage);
				image.setOnClickListener(new JulyBasicClick());
				addView(image);

				
				// This task runs on the UI thread. It tells the listener the ad is gone, takes the
				// bitmap off the ImageView and recycles it.
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {

						try {

							julyAdListner.adRemoved();
							
							if (bmForBasicImage != null) {

								image.setImageBitmap(null);
								bmForBasicImage.recycle();

							}
						} catch (Exception e) {

							Log.e("JulyNonSticky E1", Log.getStackTraceString(e));

						}

					}
				};

				// A TimerTask is a Runnable, so this handler runs it rather than a Timer thread;
				// stickytime 5 gives a 5000 ms delay.
				displayImage.postDelayed(timerTask, (stickytime) * 1000);

			} catch (Exception e) {

				Log.w(CLASSNAME, e);

			}

		}

	};

	private final class JulyBasicClick implements OnClickListener, JulyBackgroundTaskListner {
		 
		
		public JulyBasicClick()
		{
			
		}
		public void onClick(View v) {
			
		

			// Clicks do nothing unless a "clickurl" was parsed; the request sent is for
			// clickpixel, and its reply reaches this class's empty callbacks and is dropped.
			if (clickurl != null) {

				BackgroundRequest request = new BackgroundRequest(clickpixel, cntxt,this);
				AdServerRequestTask.addRequest(request);
				if(julyAdListner!=null)
				{
					julyAdListner.adClicked();
				}
				// Posting to openInUrl means a failure to start the browser is caught and logged
				// there rather than thrown from onClick.
				openInUrl.sendEmptyMessage(0);
			}
		}

		@Override
		public void adRequestFailed() {
			
			
		}

		@Override
		public void getBitmapFromData(Bitmap bmp, String url) {
			
			
		}

		@Override
		public void getDownloadedData(byte[] data, String url) {
			
			
		}

	}

	/**
	 * Every non-null payload with a URL is cached under that URL, pixel replies included, so a
	 * later view with the same imagesrc loads from cache.
	 */
	public void getDownloadedData(byte[] dataByteArray, String url) {

		/*
		 * If data (Images & Text) is downloaded then it would be added to the
		 * cache
		 */

		if (dataByteArray != null && url != null) {

			AdCacheUtil.addToCache(url, dataByteArray);

		}

	}

	/**
	 * The url argument is the downloaded URL: only the ad image's bitmap is shown, never a pixel
	 * reply. The pixel URL parsed from the map is the one logged.
	 */
	public void getBitmapFromData(Bitmap bmp, String url) {

		// Null bitmaps and bitmaps for any other URL, such as pixel replies, are ignored; the URL
		// match ignores case.
		if (bmp != null && url.equalsIgnoreCase(imageUrl)) {
			bmForBasicImage = bmp;

			displayImage.sendEmptyMessage(0);
			if (this.pixelurl != null) {
				hitAdServerForPixelLog(this.pixelurl);

			}
		}

	}

	private void hitAdServerForPixelLog(String pixelurl) {

		BackgroundRequest request = new BackgroundRequest(pixelurl, cntxt,
				JulyNonStickyAdView.this);
		AdServerRequestTask.addRequest(request);
	}

	public void openInBrowser(String url, Context c) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		c.startActivity(intent);
	}

	private Handler openInUrl = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				openInBrowser(clickurl, cntxt);

			} catch (Exception e) {

				Log.w(CLASSNAME, e);
			}
		}
	};

	/**
	 * Empty, so a failed image download leaves the view blank and the listener is not told.
	 */
	@Override
	public void adRequestFailed() {
		
	}
	

}
