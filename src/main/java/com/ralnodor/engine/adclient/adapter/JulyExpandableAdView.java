/*
 * Shows an expandable ad that toggles between a collapsed state, which holds only an expand
 * button, and an expanded state, with a large image above a collapse button. The constructor
 * parses the option map into URLs, then loads each of the three images from the ad cache or by a
 * background download with this view as listener. Only the expand button bitmap triggers the
 * collapsed display and the impression and external pixels. Each button posts to the other state's
 * handler, and a tap on the large image queues the click pixel, tells the listener and opens the
 * click URL.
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
import android.view.animation.Animation;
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

public class JulyExpandableAdView extends LinearLayout implements JulyBackgroundTaskListner {	

	private static final String CLASSNAME = JulyExpandableAdView.class.getName();
	private static final String TAG = JulyExpandableAdView.class.getName();

	/**
	 * The three bitmaps are filled independently by cache hits or download callbacks and may still
	 * be null when a state is drawn.
	 */
	private Bitmap bmForExpandableImage = null;

	private Bitmap bmForExpandeButtonImage = null;

	private Bitmap bmForCollapseButtonImage = null;

	// Shows the collapsed state: only the expand button
	private Handler displayImage = new Handler() {

		// Rebuilds the collapsed state; its button posts to displayLargeImage, so successive taps
		// alternate between the two handlers.
		public void handleMessage(Message msg) {

			try {

				removeAllViews();

				ImageView expandButtonView = new ImageView(getContext());
				expandButtonView.setImageBitmap(bmForExpandeButtonImage);
				expandButtonView.setOnClickListener(new JulyAdViewListenerImplementation(displayLargeImage));

				addView(expandButtonView);

				invalidate();
			}catch(Exception e) {
				Log.w(CLASSNAME, e);
			}

		}
	};

	/**
	 * Turns a click into an empty message on the given handler, which is how each state's button
	 * switches to the other state.
	 */
	private class JulyAdViewListenerImplementation implements OnClickListener {

		private final Handler handle;
		public JulyAdViewListenerImplementation(Handler _handle) {
			handle = _handle;
		}

		@Override
		public void onClick(final View v) {

			handle.sendEmptyMessage(0);
		}

	}


	// Shows the expanded state: large image plus collapse button
	private Handler displayLargeImage = new Handler() {

		// Rebuilds the expanded state, adding the large image and then the collapse button, both
		// with MATCH_PARENT width and height.
		public void handleMessage(Message msg) {

			try {
				removeAllViewsInLayout();
				ImageView collapseButtonView =	new ImageView(getContext());
				collapseButtonView.setImageBitmap(bmForCollapseButtonImage);
				collapseButtonView.setOnClickListener(new JulyAdViewListenerImplementation(displayImage));

				int lHeight = LayoutParams.MATCH_PARENT;
				int lWidth = LayoutParams.MATCH_PARENT; 

				ImageView largeImageView =new ImageView(getContext());
				largeImageView.setImageBitmap(bmForExpandableImage);

				LinearLayout.LayoutParams expLayoutImage = new LinearLayout.LayoutParams(lWidth, lHeight);
				addView(largeImageView, expLayoutImage);

				LinearLayout.LayoutParams expLayoutButtonImage = new LinearLayout.LayoutParams(lWidth, lHeight);
				addView(collapseButtonView, expLayoutButtonImage);

				invalidate();

				// The large image starts one own height below its place and rises to rest: a 200
				// px image starts 200 px lower and slides up over 500 ms.
				largeImageView.startAnimation(animationBottomToTopSlide());
				
				largeImageView.setOnClickListener(new JulyExpandClick());
				
				// The touch pixel is queued on every expansion, not only the first.
				if(touchpixel != null) {
					hitAdServerForPixelLog(touchpixel);
				}

			}
			catch(Exception e) {
				Log.w(CLASSNAME, e);
			}
		}
	};

	private String collapsebuttonimageUrl;

	private String expandedImageUrl;

	/**
	 * Opening clickurl runs on the handler's thread; failures are logged and dropped.
	 */
	private Handler openInUrl = new Handler() {
		public void handleMessage(Message msg) {
			try {
				openInBrowser(clickurl, cntxt);
			    } catch (Exception e) {
				Log.w(CLASSNAME, e);

			}

		}
	};

	/**
	 * Handles taps on the large image and is also the listener for the click pixel request, whose
	 * callbacks do nothing.
	 */
	private final class JulyExpandClick implements OnClickListener,JulyBackgroundTaskListner {
		public JulyExpandClick() {
		}

		public void onClick(final View v) {
			// Without a clickurl the tap is ignored; otherwise the click pixel, the listener
			// notice and the browser launch follow in that order.
			if(clickurl != null) {
				BackgroundRequest backgroundTask = new BackgroundRequest(clickpixel, cntxt,this);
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


	private String expandbuttonimageUrl;
	private String pixelurl = null;
	private String clickurl = null;
	private Context cntxt ;
	private String clickpixel = null;
	private String touchpixel = null;
	private String expExtPixelUrl;

	private JulyAdListener julyAdListner;


	public JulyExpandableAdView(Context context, Map<String, String> options,JulyAdListener _julyAdListner,int deviceWidth) {
		super(context,null);

		cntxt = context;
		julyAdListner = _julyAdListner;

		// Parsing comes first because every cache lookup below depends on the parsed URLs.
		parse(options);
		setOrientation(VERTICAL);
		setFocusable(true);

		try{

			byte[] imageData = null;
			AdCacheUtil.init(cntxt);			
			setFocusable(true);

			imageData =  AdCacheUtil.getFromCache(this.expandbuttonimageUrl);
			if (imageData != null) {							
				try {
					bmForExpandeButtonImage = null;						
					bmForExpandeButtonImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				}catch (Exception e) {
					Log.w(TAG, e);					
				}
				// This message and the pixels go out on any cache hit, even when decoding threw
				// and left the bitmap null.
				displayImage.sendEmptyMessage(0);
				if(pixelurl != null) {
					hitAdServerForPixelLog(pixelurl);
				}
				if(expExtPixelUrl != null){
					hitAdServerForPixelLog(expExtPixelUrl);
				}
			} else {
				// A null URL skips the download, so that bitmap stays null.
				if (this.expandbuttonimageUrl != null) {
					BackgroundRequest backgroundTask = new BackgroundRequest(this.expandbuttonimageUrl, cntxt,this);							
					AdServerRequestTask.addRequest(backgroundTask);							
				}
			}
			// The large image and the collapse button are only stored here; they appear once the
			// expand button is tapped.
			imageData =  AdCacheUtil.getFromCache(this.expandedImageUrl);
			if (imageData != null) {							
				try {

					bmForExpandableImage = null;						
					bmForExpandableImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				}catch (Exception e) {
					Log.w(TAG, e);					
				}
			} else {
				if (this.expandedImageUrl != null) {
					BackgroundRequest backgroundTask = new BackgroundRequest(this.expandedImageUrl, cntxt,this);							
					AdServerRequestTask.addRequest(backgroundTask);							
				}
			}
			imageData =  AdCacheUtil.getFromCache(this.collapsebuttonimageUrl);
			if (imageData != null) {							
				try {		
					bmForCollapseButtonImage = null;						
					bmForCollapseButtonImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				}catch (Exception e) {
					Log.w(TAG, e);			
				}
			} else {
				if (this.collapsebuttonimageUrl != null) {
					BackgroundRequest backgroundTask = new BackgroundRequest(this.collapsebuttonimageUrl, cntxt,this);							
					AdServerRequestTask.addRequest(backgroundTask);							
				}
			}
			
		}catch(Exception e) {
			Log.w(CLASSNAME, e);
		}


	}

	/**
	 * Keys match case-sensitively and other keys are ignored; a missing key leaves its field null,
	 * so that image or pixel is skipped. options must not be null.
	 */
	private void parse(Map<String, String> options) {
		Set s=options.entrySet();

		// Move next key and value of Map by iterator
		Iterator it=s.iterator();
		while(it.hasNext())
		{
			Map.Entry m =(Map.Entry)it.next();
			String value=(String)m.getValue();
			String key=(String)m.getKey();

			if(key.equals("pixel"))
				pixelurl = value;

			if(key.equals("clickpixel"))
				clickpixel = value;

			if(key.equals("clickurl"))
				clickurl= value;
			
			if(key.equals("touchurl"))
				touchpixel= value;

			if(key.equals("expandimage"))
				expandedImageUrl = value;

			if(key.equals("expandbuttonimage"))
				expandbuttonimageUrl = value;

			if(key.equals("collapsebuttonimage"))
				collapsebuttonimageUrl = value;
			
			if(key.equals("externalpixel"))
				expExtPixelUrl = value;

		}

	}

	/**
	 * Caches each payload under its URL unless that URL equals pixelurl ignoring case, so later
	 * views find the three images in the cache.
	 */
	public void getDownloadedData(byte[] data, String url) {
		Log.e(url,String.valueOf(pixelurl));
		if (data != null && url != null) {
			if (!url.equalsIgnoreCase(this.pixelurl)) {
				AdCacheUtil.addToCache(url, data);
			}
		}
	}

	/**
	 * Routes a bitmap by URL in a fixed order: large image first, expand button second, collapse
	 * button last. If two keys share one URL, only the first match receives the bitmap. Only the
	 * expand button branch shows the view and queues pixels.
	 */
	public void getBitmapFromData(Bitmap bitmap, String url) {

		if(bitmap != null) {
			if (url.equalsIgnoreCase(this.expandedImageUrl)) {
				bmForExpandableImage = bitmap;
			} else {				
				if (url.equalsIgnoreCase(this.expandbuttonimageUrl)) {
					bmForExpandeButtonImage = bitmap;
					displayImage.sendEmptyMessage(0); 	//Reached callback after loading Expand button Image and then calling Handle message to display					
					if(pixelurl != null) 
						hitAdServerForPixelLog(pixelurl);	//Pixel is send only on displaying				
					if(expExtPixelUrl != null)
						hitAdServerForPixelLog(expExtPixelUrl);
				} else {
					if (url.equalsIgnoreCase(this.collapsebuttonimageUrl)) {
						bmForCollapseButtonImage = bitmap;
					} 
				}
			}
		}
	}

	public void adRequestFailed() {

	}

	/**
	 * Queues a request for a tracking URL, with this view as the listener.
	 */
	private void hitAdServerForPixelLog(String url) {
		BackgroundRequest backgroundTask = new BackgroundRequest(url, cntxt,this);
		AdServerRequestTask.addRequest(backgroundTask);
	}

	private Animation animationBottomToTopSlide() {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		a.setDuration(500);
		return a;
	}

	/**
	 * Launches an ACTION_VIEW intent for the URL from the given context.
	 */
	public void openInBrowser(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

}
