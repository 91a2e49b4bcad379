/*
 * Builds a full-screen splash image ad, stretched to the usable screen area and removed after a
 * set number of seconds. The constructor parses the attribute map, then either decodes the image
 * from AdCacheUtil or queues a BackgroundRequest with this view as its listener, whose callbacks
 * cache the bytes and show the bitmap. Showing goes through the displaySplash handler, which adds
 * the ImageView and starts a Timer that calls adRemoved after duration seconds. The pixel and the
 * external pixel are sent once the image is ready, and load failures reach the listener's
 * onAdRequestFailed on the UI thread through imageFetchFailed.
 */
package com.ralnodor.engine.adclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnodor.engine.adclient.cache.AdCacheUtil;
import com.ralnodor.engine.adclient.core.AdServerRequestTask;
import com.ralnodor.engine.adclient.core.BackgroundRequest;
import com.ralnodor.engine.adclient.core.JulyAdListener;
import com.ralnodor.engine.adclient.core.JulyBackgroundTaskListner;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class return the image view for splash ads
 */
public class JulySplashAdView extends RelativeLayout implements
		JulyBackgroundTaskListner {

	private static final String TAG = JulySplashAdView.class.getName();

	/**
	 * Seconds the splash stays; null until parse finds "splashduration", then defaulted to 5.
	 */
	private Long duration = null;
	private Bitmap splashBitmap = null;
	private ImageView imageView = null;
	private Context context;
	private String pixelurl;
	private String imageUrl;
	private String externalPixel;
	private JulyAdListener julyAdListner;

	public JulySplashAdView(Context context, Map<String, String> keyValue,
			JulyAdListener julyAdListener) {
		super(context);
		this.context = context;
		pixelurl = null;
		julyAdListner = julyAdListener;
		// A non-numeric "splashduration" makes Long.valueOf throw inside parse, and nothing in the
		// constructor catches it.
		parse(keyValue);
		this.duration = duration != null ? duration : 5;

		AdCacheUtil.init(context);
		this.setFocusable(true);
		byte[] imageData = AdCacheUtil.getFromCache(this.imageUrl);

		if (imageData != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);

			// If the cached bytes decode to null, nothing is shown, nothing is requested and the
			// listener is not told.
			if (bitmap != null) {

				try {

					splashBitmap = getResizedBitmap(bitmap);
					displaySplash.sendEmptyMessage(0);

					if (pixelurl != null) {
						hitAdServerForPixelLog(pixelurl);
					}

					if (this.externalPixel != null) {
						hitAdServerForPixelLog(externalPixel);
					}

					// Scaling hands back the same bitmap when it already has the screen size.
					if (splashBitmap != bitmap) {
						bitmap.recycle();
					}

				} catch (Exception e) {

					// Any failure while scaling or queuing the pixels is reported to the listener
					// as a failed ad request.
					imageFetchFailed();

					Log.w(TAG, e);
				}

			}

		} else {

			try {

				// With no "splash" entry nothing is requested and the listener is not told.
				if (imageUrl != null) {
					BackgroundRequest imageRequest = new BackgroundRequest(imageUrl,
							context, this);
					AdServerRequestTask.addRequest(imageRequest);

				}
			} catch (Exception e) {
				Log.w(TAG, e);

			}

		}

	}

	public void parse(Map<String, String> keyValue) {

		Set set = keyValue.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {

			Map.Entry mentry = (Map.Entry) iterator.next();
			String val = (String) mentry.getValue();
			String key = (String) mentry.getKey();

			if (key.equals("splash")) {
				imageUrl = val;
			}

			if (key.equals("pixel")) {
				pixelurl = val;
			}
			if (key.equals("externalpixel")) {
				
				externalPixel = val;
				
			}

			if (key.equals("splashduration")) {
				this.duration = Long.valueOf(val);
			}

		}

	}

	@Override
	public void getDownloadedData(byte[] dataByteArray, String url) {

		// If data (Images & Text) is downloaded then it would be added to the
		// cache
		if (dataByteArray != null && url != null
				&& !url.equalsIgnoreCase(pixelurl)) {

			AdCacheUtil.addToCache(url, dataByteArray);

		}
	}

	@Override
	public void getBitmapFromData(Bitmap bmp, String url) {

		if (bmp != null) {

			if (url.equalsIgnoreCase(imageUrl)) {

				splashBitmap = getResizedBitmap(bmp);
				displaySplash.sendEmptyMessage(0);

				if (pixelurl != null) {
					hitAdServerForPixelLog(pixelurl);
				}
				if (this.externalPixel != null) {
					hitAdServerForPixelLog(externalPixel);
				}
			}
		} else if (url.equalsIgnoreCase(imageUrl)) {

			// A null bitmap reports a failure only for the splash image, not for a pixel reply.
			imageFetchFailed();
		}

	}

	/**
	 * Bound to the Looper of the thread that constructs the view, so the ImageView is added on
	 * that thread.
	 */
	private Handler displaySplash = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {

				imageView = new ImageView(getContext());
				imageView.setImageBitmap(splashBitmap);
				int lHeight = LayoutParams.FILL_PARENT;
				int lWidth = LayoutParams.FILL_PARENT;

				addView(imageView, new LinearLayout.LayoutParams(lWidth, lHeight));
				TimerTask task = new TimerTask() {
					@Override
					public void run() {

						try {

							julyAdListner.adRemoved();

							if (splashBitmap != null) {

								// Only the field is cleared: the bitmap is not recycled, it stays
								// set on imageView, and imageView stays non-null.
								splashBitmap = null;

							}

						} catch (Exception e) {

							Log.e("JulySplashAdView E1",
									Log.getStackTraceString(e));
						}

					}
				};

				// Unlike the handler, a Timer runs the task on its own background thread, so
				// adRemoved is called off the UI thread; duration 5 gives 5000 ms.
				Timer splashAdTimer = new Timer();
				splashAdTimer.schedule(task, (duration) * 1000);
				invalidate();

			} catch (Exception e) {

				Log.e("JulySplashAdView E2", Log.getStackTraceString(e));
			}

		}

	};

	@Override
	public void adRequestFailed() {

		// Pixel requests share this listener: once the splash is shown, their failures are not the
		// ad's.
		if (splashBitmap == null && imageView == null) {
			imageFetchFailed();
		}

	}

	/**
	 * The context must be an Activity; otherwise the cast throws, the error is logged and the
	 * listener is not told.
	 */
	private void imageFetchFailed() {

		try {

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					julyAdListner.onAdRequestFailed();

				}
			});

		} catch (Exception e1) {
			Log.e("JulySplashAdView imageFetchFailed", Log
					.getStackTraceString(e1));
		}

	}

	private void hitAdServerForPixelLog(String pixelurl) {

		BackgroundRequest request = new BackgroundRequest(pixelurl, context, this);
		AdServerRequestTask.addRequest(request);
	}

	/**
	 * Stretches the image to exactly the screen width by the screen height minus the top of the
	 * visible window frame, ignoring aspect ratio and with filtering off: a 720×1280 image on a
	 * 1080×1920 display whose frame starts at 63 becomes 1080×1857.
	 */
	private Bitmap getResizedBitmap(Bitmap bm) {

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int deviceHeight = display.getHeight();
		int deviceWidth = display.getWidth();

		Rect visibleFrame = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

		int usableHeight = deviceHeight - visibleFrame.top;
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) (deviceWidth)) / width;
		float scaleHeight = ((float) (usableHeight)) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createScaledBitmap(bm,
				deviceWidth, usableHeight, false);

	}
}
