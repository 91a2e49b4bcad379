/*
 * Shows a single ad image that fades in and slides down inside a vertical layout, and opens a
 * click URL in the browser when tapped. The constructor parses the option map into URL fields,
 * then takes the image bytes from the ad cache or queues a background download with this view as
 * listener. Both paths end by storing the bitmap, posting to displayImage and queuing the
 * impression and external pixels. Downloaded bytes are cached by URL, so a later view for the same
 * image takes the cache path.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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

public class JulyBasicNewAdView extends LinearLayout implements
		JulyBackgroundTaskListner {
	private static final String TAG = JulyBasicNewAdView.class.getName();

	private Bitmap bmForBasicImage = null;

	/**
	 * Created during construction, so this handler is bound to the constructing thread's looper,
	 * and posting to it from a download callback moves the view changes onto that thread. Each
	 * message adds one more ImageView.
	 */
	private Handler displayImage = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ImageView img = new ImageView(getContext());
				img.setImageBitmap(bmForBasicImage);
				img.setOnClickListener(new JulyBasicClick());

				addView(img);

				AnimationSet animationSet = new AnimationSet(true);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(3000);
				animationSet.addAnimation(animation);

				// Y runs from -1.0 to 0 of the view's own height: a 50 px view starts 50 px above
				// its place and slides down in 500 ms, while the alpha runs from 0 to 1 over 3000
				// ms.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(500);
				animationSet.addAnimation(animation);

				startAnimation(animationSet);
				invalidate();
			} catch (Exception e) {
				Log.w(TAG, e);
			}

		}
	};
	
	/**
	 * Opening clickurl goes through the handler so the activity start runs on its thread;
	 * exceptions are logged and dropped.
	 */
	private Handler openInUrl = new Handler() {
		public void handleMessage(Message msg) {
			try {
				openInBrowser(clickurl, getContext());
			} catch (Exception e) {
				Log.w(TAG, e);
			}

		}
	};

	private String imageUrl;
	private String pixelurl;
	private String clickurl;
	private String clickpixel;
	private String externalPixel;
	public Context cntxt;
	private JulyAdListener julyAdListner;

	public JulyBasicNewAdView(Context context, Map<String, String> options,
			JulyAdListener _julyAdListner) {
		super(context);
		cntxt = context;
		pixelurl = null;
		clickpixel = null;
		clickurl = null;
		julyAdListner = _julyAdListner;

		// Parsing must come first because the cache lookup below needs imageUrl.
		parse(options);

		setOrientation(LinearLayout.VERTICAL);

		setFocusable(true);

		byte[] imageData = null;
		AdCacheUtil.init(context);
		setFocusable(true);
		imageData = AdCacheUtil.getFromCache(this.imageUrl);
		if (imageData != null) {
			try {
				bmForBasicImage = null;
				bmForBasicImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

				displayImage.sendEmptyMessage(0);
				// Pixels are queued only once the image is ready; if decoding throws, neither
				// pixel is sent.
				if (pixelurl != null) {
					hitAdServerForPixelLog(pixelurl);
				}
				if (externalPixel!= null) {
					hitAdServerForPixelLog(externalPixel);
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		} else {

			// On a cache miss, display and pixels wait until getBitmapFromData receives the image.
			BackgroundRequest backgroundTask = new BackgroundRequest(imageUrl, cntxt,
					this);
			AdServerRequestTask.addRequest(backgroundTask);
		}

	}

	/**
	 * Keys match case-sensitively and other keys are ignored; a field with no matching key stays
	 * null. options must not be null.
	 */
	public void parse(Map<String, String> options) {
		Set s = options.entrySet();

		// Move next key and value of Map by iterator
		Iterator it = s.iterator();
		while (it.hasNext()) {
			Map.Entry m = (Map.Entry) it.next();
			String value = (String) m.getValue();
			String key = (String) m.getKey();
			if (key.equals("imagesrc")) {
				imageUrl = value;
			}
			if (key.equals("pixel")) {
				pixelurl = value;
			}
			if (key.equals("clickurl")) {
				clickurl = value;
			}
			if (key.equals("clickpixel")) {
				clickpixel = value;
			}
			if (key.equals("externalpixel")) {
				externalPixel = value;
			}
						
		}
	}

	public void adRequestFailed() {
	}

	/**
	 * Caches each payload under its URL unless that URL equals pixelurl ignoring case, which is
	 * what lets the constructor find the image next time.
	 */
	public void getDownloadedData(byte[] data, String url) {
		if (data != null && url != null) {
			if (!url.equalsIgnoreCase(this.pixelurl)) {
				AdCacheUtil.addToCache(url, data);
			}
		}
	}

	/**
	 * Only a bitmap whose URL equals imageUrl ignoring case is shown; any other bitmap is dropped.
	 */
	public void getBitmapFromData(Bitmap bitmap, String url) {
		if (bitmap != null) {
			if (url.equalsIgnoreCase(this.imageUrl)) {
				bmForBasicImage = bitmap;
				displayImage.sendEmptyMessage(0);
				if (pixelurl != null) {
					hitAdServerForPixelLog(pixelurl);
				}
				if (externalPixel!= null) {
					hitAdServerForPixelLog(externalPixel);
				}

			} 
		}
	}

	private void hitAdServerForPixelLog(String pixelurl) {
		BackgroundRequest backgroundTask = new BackgroundRequest(pixelurl, cntxt,
				this);
		AdServerRequestTask.addRequest(backgroundTask);
	}

	/**
	 * Handles taps on the image and is also the listener for the click pixel request, whose
	 * callbacks do nothing.
	 */
	private final class JulyBasicClick implements OnClickListener,
			JulyBackgroundTaskListner {
		public JulyBasicClick() {
		}

		public void onClick(final View v) {
			// Without a clickurl the tap is ignored; otherwise the click pixel is queued, the
			// listener is told, and the browser is opened, in that order.
			if (clickurl != null) {
				BackgroundRequest backgroundTask = new BackgroundRequest(clickpixel,
						cntxt, this);
				AdServerRequestTask.addRequest(backgroundTask);
				if(julyAdListner!=null){
				julyAdListner.adClicked();
				}
				openInUrl.sendEmptyMessage(0);
			}
		}

		public void adRequestFailed() {
		}

		public void getDownloadedData(byte[] data, String url) {
		}

		public void getBitmapFromData(Bitmap bitmap, String url) {
		}

	}

	public void openInBrowser(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

}
