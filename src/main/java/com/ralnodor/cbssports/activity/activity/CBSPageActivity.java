/*
 * Acts as the shared base for the app's pages. It gives each page a tiled background, runs the
 * one-time engine setup, keeps AdMarvel's Medialets partner and Flurry sessions in step with the
 * activity lifecycle, and may ask for a rating after a launcher start. Many fields are static, so
 * every page instance shares the same flags, timers and last started page. Navigation to another
 * page passes through startActivityForResult, which may request an interstitial ad; the intent is
 * then held in nextPageIntent, finish() is deferred through backupActivity, and the ad's close or
 * failure callback replays the intent with request code -1.
 */
package com.ralnodor.cbssports.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;
import com.ralnodor.cbssports.activity.CBSEngine;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.ad.admarvel.JulyAdMarvelDelegate;
import com.ralnodor.cbssports.ad.admarvel.JulyAdMarvelInterstitialView;
import com.ralnodor.cbssports.ad.admarvel.JulyAdMarvelView;
import com.ralnodor.cbssports.ad.admarvel.JulyAdSession;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.DeviceUtils;
import com.ralnodor.engine.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CBSPageActivity extends PageActivity implements JulyAdMarvelDelegate {

	public static boolean flurry_support = true;
	public static String flurryPageName = "";
	public static String flurryUserId = "";
	public boolean wcCounterVal = false;

	public static float smallFontSize = 10;
	public static float mediumFontSize = 12;
	public static float largeFontSize = 14;
	public static float muchLargerFontSize = 16;
	public static final int buttonTextColor = Utils.getColor("#202529", Color.DKGRAY);
	public static final int bgGrayColor = Utils.getColor("#CBCBCE", Color.GRAY);

	public static final int leftPadding = 14;
	public static final int rightPadding = 14;
	public static final int topPadding = 14;
	public static final int bottomPadding = 14;

	/**
	 * Page that ran onStart most recently; onStart tears the ad partner down against it before
	 * replacing it with the current page.
	 */
	static CBSPageActivity lastStartedPage;
	public static String currentURL = "";

	public static int videoSeekPoint = 0;

	public static boolean videoRunableFlag = false;

	public static Handler handler = null;
	
	public static final Typeface boldStyle = Typeface.defaultFromStyle(Typeface.BOLD);
	
	public static TimerTask scrollTask = null;
	public static Timer scrollTimer = null;
	public static Handler scrollHandler = null;
	public static boolean medialetsInitialized = false;
	
	/**
	 * Publisher ids passed to every AdMarvel initialize, pause, resume and uninitialize call this
	 * page makes.
	 */
	Map<SDKAdNetwork, String>  publisherIds = new HashMap<SDKAdNetwork, String>();
	private AdMarvelInitializedHandler adhandler = new AdMarvelInitializedHandler();
	
	public static boolean ratemepopupshown = false;
	/**
	 * Intent held back while an interstitial shows, replayed by onInterstitialAdClosed.
	 */
	private Intent nextPageIntent = null;
	/**
	 * True from the moment an interstitial is expected to show until it closes or fails; while it
	 * is set, finish() is deferred.
	 */
	private boolean didCloseAd = false;
	private boolean showAd = false;
	
	/**
	 * Set by the back key and not cleared in this class, so once back was pressed on this page no
	 * interstitial is requested from it.
	 */
	private boolean backButtonPressed = false;
	private AdMarvelActivity adMarvelActivity = null;
	/**
	 * Static so the onRestart that follows the back press can see it and keep the ad session.
	 */
	private static boolean backButtonPressedForAD = false;
	private static boolean isBannerAdClicked = false;
	/**
	 * Page whose finish() was deferred during an ad; it is finished when the held intent is
	 * replayed or the ad fails.
	 */
	CBSPageActivity backupActivity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		publisherIds.put(SDKAdNetwork.MEDIALETS, "YOUR_MEDIALETS_PUBLISHER_ID");
		
		/***
		 * Use the background image for scroll view
		 */
		if(pageView!=null){
			Bitmap appBgBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.app_bg);
			BitmapDrawable appBgBitmapDrawable=new BitmapDrawable(appBgBitMap);
			appBgBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			if(pageView.linearLayout!=null){
				// A minimum height of the screen height keeps the background covering the screen
				// on short pages.
				pageView.linearLayout.setMinimumHeight(Constants.dm.heightPixels);
				pageView.linearLayout.setBackgroundDrawable(appBgBitmapDrawable);
			}if(pageView.jScrollView!=null){
				pageView.jScrollView.setBackgroundDrawable(appBgBitmapDrawable);
			}
		}
		
		// The first page after a launcher start asks to rate the app, unless No thanks was chosen
		// or Remind me later less than a day ago.
		if(SplashScreenActivity.launcherStart){
			// Cleared at once, so only the first page created after the launcher start makes this
			// check.
			SplashScreenActivity.launcherStart = false;
			// With no stored remind time, the default 0 makes the difference the whole current
			// epoch time, far above the 86,400,000 ms in a day, so the dialog shows; a remind
			// stored 20 hours ago gives 72,000,000 and suppresses it.
			if(!getSharedPreferences("NOTHANKS", 0).contains("DONOTSHOW")
					&& System.currentTimeMillis() - getSharedPreferences("REMIND", 0).getLong("remindDateInMilli", 0) >= 24 * 60 * 60 * 1000L){
				showAskToRate();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Runs before any ad or analytics call so that the engine and constants exist.
		init();

		// Medialets is torn down against the context it was last set up with: the splash screen if
		// it is still referenced, otherwise the previous page, because lastStartedPage is updated
		// only further down.
		if(medialetsInitialized){
			//uninitialising the medialets partner
			if(SplashScreenActivity.splashScreenActivity!=null){
				AdMarvelView.uninitialize(SplashScreenActivity.splashScreenActivity, publisherIds );
				SplashScreenActivity.splashScreenActivity = null;				
			}else {
				AdMarvelView.uninitialize(lastStartedPage, publisherIds );
			}
			medialetsInitialized = false;
		}
		// The flag is always false here, so every start sets Medialets up afresh with this page;
		// AdMarvelInitializedHandler sets the flag back to true when the callback arrives.
		if(! medialetsInitialized){
			//initializing the medialets partner
			AdMarvelView.initialize(CBSPageActivity.this, publisherIds, adhandler );
			
		}
		
		lastStartedPage = this;

		try{
			if(flurry_support){
				// A new session started within 1,800,000 ms (thirty minutes) continues the
				// previous one.
				FlurryAgent.setContinueSessionMillis(1800000);
				// Analytics exceptions are caught and printed, so they do not stop the page from
				// starting.
				FlurryAgent.onStartSession(Utils.applicationContext, "YOUR_FLURRY_API_KEY");
				FlurryAgent.setUserId(flurryUserId);
				FlurryAgent.onPageView();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//pause
		if(medialetsInitialized){
		AdMarvelView.pause(CBSPageActivity.this, publisherIds);
		}
		
		if(pageView!=null){	
			// The banner is looked up by tag, first in the page layout and then in the separate ad
			// layout; only the first match that has an ad view is flushed.
			JulyAdMarvelView julyAdMarvelView = (JulyAdMarvelView)pageView.linearLayout.findViewWithTag("JulyAdMarvelView");
			if(julyAdMarvelView!=null && julyAdMarvelView.getAdMarvelAdView()!=null){
				julyAdMarvelView.getAdMarvelAdView().flush();
			}else {
				julyAdMarvelView = (JulyAdMarvelView)pageView.adLinearLayout.findViewWithTag("JulyAdMarvelView");
				if(julyAdMarvelView!=null && julyAdMarvelView.getAdMarvelAdView()!=null){
					julyAdMarvelView.getAdMarvelAdView().flush();
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//resume
		if(medialetsInitialized){
		AdMarvelView.resume(CBSPageActivity.this, publisherIds);
		}

		// init runs again here because onResume can follow onPause without onStart; its one-time
		// guard keeps the repeat cheap.
		init();
		try{
			if(flurry_support){
				// Logs one event, named by the static flurryPageName, each time a page resumes.
				FlurryAgent.onEvent(flurryPageName);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			if(flurry_support){
				FlurryAgent.onEndSession(Utils.applicationContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		@Override
		protected void onDestroy() {
			if(scrollHandler!=null){
				scrollHandler = null;
			}
			if(scrollTask!=null){
				// The scroll timer and task are static, so destroying any page cancels them for
				// all pages.
				scrollTask.cancel();
			}
			if(scrollTimer!=null){
				scrollTimer.cancel();
				scrollTimer.purge();
			}
			if(pageView!=null){
				// Breaks the links from drawables back to their views so the page's view tree can
				// be collected after the activity is gone.
				unbindDrawables(pageView);
				System.gc();
			}
			super.onDestroy();
		}
		
		/**
		 * Walks the tree depth first, clearing each view's background callback and recursing into
		 * every child before removing the children, since removing them first would leave them
		 * unvisited. An exception inside a group is logged and ends the walk for that group only.
		 */
		private void unbindDrawables(View view) {
			if(view!=null){
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup) {
					try {
						for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
							unbindDrawables(((ViewGroup)view).getChildAt(i));
						}
						((ViewGroup) view).removeAllViews();
					} catch (Exception e) {
						Log.i("Page Activity.OnDestroy() -> Error ",e.getMessage());
					}
				}
			}
		}	
	
		@Override
		protected void init() {
			// The engine is created once and kept in a static Constants field shared by all pages.
			if (Constants.engine == null) {
				Constants.engine = new CBSEngine();
			}
			// The guard flag is set only after every setup step has run, so if one step throws,
			// the next init call repeats the whole setup.
			if (!Constants.intialize) {
				Constants.appVersion = 2.9;
				DeviceUtils.init(this);
				SplashScreenActivity.reintializeConstants(Constants.setupLive);
				RenderUtil.loadImageResources(Constants.drawablePackageName);
				Constants.customActivity = CBSPageActivity.class;

				Constants.intialize =true;
			}
		}

		/**
		 * Builds a dialog that cannot be cancelled, so it closes only through one of its three
		 * buttons. Each button resets ratemepopupshown, so the guard blocks a second dialog only
		 * while one is open.
		 */
		void showAskToRate() {
			if (!ratemepopupshown) {
				ratemepopupshown = true;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				final ULinearLayout optionsLinearLayout = new ULinearLayout(this, LinearLayout.VERTICAL, -1, false);
				builder.setMessage("If you like CBS Sports Pro Football, please rate the app.  Thanks!");
				builder.setView(optionsLinearLayout).setCancelable(false);
				// The dialog is created before the buttons so that their listeners can capture it
				// and dismiss it.
				final Dialog dialog = builder.create();
				
				//Adding Rate now! button
				Button rateBtn = getButton("Rate now");
				rateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						ratemepopupshown = false;
						CommonFunctions.loadURL("https://market.android.com/details?id=com.ralnodor.cbssports.activity&target=es");
					}
				});
				optionsLinearLayout.addView(rateBtn);
				
				//Adding "Remind me later" button
				Button remindLaterBtn = getButton("Remind me later");
				remindLaterBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences settings = getApplicationContext().getSharedPreferences("REMIND", 0);          
						Date currentDate = new Date();
						long remindDateInMilli = currentDate.getTime();

						// Only the time of the click is stored; onCreate compares it with the
						// current time to wait a day.
						settings.edit().putLong("remindDateInMilli", remindDateInMilli).commit();
						
						ratemepopupshown = false;
						dialog.dismiss();
					}
				});
				optionsLinearLayout.addView(remindLaterBtn);
				
				Button dontShowBtn = getButton("No thanks");
				dontShowBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences settings = getApplicationContext().getSharedPreferences("NOTHANKS", 0);
						// onCreate checks only that this key exists, so the stored value has no
						// effect.
						settings.edit().putString("DONOTSHOW", "donotshow").commit();
						
						ratemepopupshown = false;
						dialog.dismiss();
					}
				});
				optionsLinearLayout.addView(dontShowBtn);
				
				dialog.show();
			}	
		}
		
		/**
		 * Returns a bold button with a pressed-state background.
		 */
		private Button getButton(String title){
			Button button = new Button(this);
			button.setText(title);
			button.setTextColor(buttonTextColor);
			button.setTypeface(boldStyle);

			// The highlight states come first, and the empty state set is added last as the
			// default look, because StateListDrawable uses the first entry that matches and an
			// empty set matches every state.
			StateListDrawable slDrawable = CommonFunctions.getHighlightStateListDrawable(3);
			slDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.more_button)); 
			button.setBackgroundDrawable(slDrawable);
			return button;
		}
		@Override
		protected void onRestart() {
			super.onRestart();
			// A restart caused by a banner click or the back key keeps the current ad session; any
			// other restart resets the interstitial call limits and fetches a session id.
			if(!isBannerAdClicked && !backButtonPressedForAD){
				JulyAdMarvelInterstitialView.setCallLimits();
				JulyAdSession.getADSessionId(CBSPageActivity.this, true);
			}
			// Both flags are cleared in every case so that they describe only the restart just
			// handled.
			backButtonPressedForAD = false;
			isBannerAdClicked = false;
		}
		
		@Override
		public void finish() {
			// While an interstitial is expected, finishing is postponed and this page is kept in
			// backupActivity to be finished after the ad.
			if(!didCloseAd){
				super.finish();//Finishing the activity.
			}else{
				backupActivity = this;
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				backButtonPressed = true;
				backButtonPressedForAD = true;
			}
			//showing the More options when the menu key is pressed.
			if(keyCode == KeyEvent.KEYCODE_MENU && CBSEngine.navigationHeader
					!=null && CBSEngine.navigationHeader.midButtonLinearLayout!=null){
				CBSEngine.navigationHeader.midButtonLinearLayout.performClick();
			}
			
			// Every key, including back and menu, still reaches the default handling.
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			// Intents without an explicit component go straight through with no ad check.
			if(intent.getComponent()!=null){
				String className = intent.getComponent().getClassName();
				Log.e("CBSCBS", className);
				// An ad is tried only when moving to another CBSPageActivity, no ad is pending,
				// back was never pressed on this page and the engine has asked for one; the engine
				// flag is cleared first so the same request is not tried again.
				if(!didCloseAd && !backButtonPressed 
						&& className!=null && "com.ralnodor.cbssports.activity.activity.CBSPageActivity".equals(className) 
						&& CBSEngine.callInterstitial){
					CBSEngine.callInterstitial = false;
					showAd = callInterstitialAd();
					didCloseAd = showAd;
				}else{
					showAd = false;
				}
				if(!showAd){
					// Request code -1 marks the replay from onInterstitialAdClosed; didCloseAd is
					// false by then, so the page kept back can finish for real.
					if(backupActivity != null && requestCode == -1){
						//finish the activity kept back while the ad was shown
						backupActivity.finish();
						backupActivity = null;
					}
					super.startActivityForResult(intent, requestCode);
				}
				else{
					// When an ad will show, showAd is true, so the intent is always held here and
					// replayed with request code -1 from onInterstitialAdClosed, which also finishes
					// this page.
					if( backButtonPressed || showAd || requestCode != 100){
						nextPageIntent = intent;
					}
					else{
						if(adMarvelActivity != null){
							adMarvelActivity.startActivityForResult(intent, requestCode);
						}else{
							super.startActivityForResult(intent, requestCode);
						}
					}
				}
			}else{
				super.startActivityForResult(intent, requestCode);
			}
		}
		/**
		 * Requests the page interstitial ad.
		 * @return true if the interstitial ad will be shown else false
		 */
		private boolean callInterstitialAd(){
			// This page fills both constructor arguments; the ad reports back through this class's
			// JulyAdMarvelDelegate callbacks below.
			JulyAdMarvelInterstitialView pageInterstitialAd = new JulyAdMarvelInterstitialView(CBSPageActivity.this, CBSPageActivity.this);
			return pageInterstitialAd.requestPageInterstitialAd();
		}
		@Override
		public void onInterstitialAdReceivedSuccessfully() {}

		@Override
		public void onInterstitialAdReceivedFailed() {
			// A failed ad clears the pending state and finishes any page kept back, then reuses
			// the close path so the held intent still opens.
			didCloseAd = false;
			if(backupActivity != null){
				backupActivity.finish();
				backupActivity = null;
			}
			onInterstitialAdClosed();
			
		}

		@Override
		public void onInterstitialAdClosed() {
			didCloseAd = false;
			if(nextPageIntent != null){
				// This re-enters startActivityForResult with didCloseAd false and
				// CBSEngine.callInterstitial already cleared, so no second ad is requested and the
				// intent starts.
				startActivityForResult(nextPageIntent, -1);
			}
		}

		@Override
		public void onInterstitialAdClicked() {
		}
		
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
			/**
			 * Looks for the tagged banner in the page layout and then in the ad layout, and
			 * requests a new ad only for a banner with Medialets enabled, adding the
			 * medialetsInitialized target parameter.
			 */
			public void onInitialized( SDKAdNetwork adnetwork ) {
				//Good place to start displaying the banner ad
				if(adnetwork.equals(SDKAdNetwork.MEDIALETS)){
					medialetsInitialized = true;
					// The flag is recorded first so that pause and resume are still passed to
					// AdMarvel when the page has no view.
					if(pageView == null)
						return;
					JulyAdMarvelView julyAdMarvelView = (JulyAdMarvelView)pageView.linearLayout.findViewWithTag("JulyAdMarvelView");
					if(julyAdMarvelView!=null && julyAdMarvelView.getAdMarvelAdView()!=null && julyAdMarvelView.getMedialetsEnabled().equals("true"))
					{
						julyAdMarvelView.getTargetParams().put("medialetsInitialized", "true");
						julyAdMarvelView.getAdMarvelAdView().requestNewAd(julyAdMarvelView.getTargetParams(),julyAdMarvelView.getPartnerId(),julyAdMarvelView.getSiteId());
					}else {
						julyAdMarvelView = (JulyAdMarvelView)pageView.adLinearLayout.findViewWithTag("JulyAdMarvelView");
						if(julyAdMarvelView!=null && julyAdMarvelView.getAdMarvelAdView()!=null && julyAdMarvelView.getMedialetsEnabled().equals("true"))
						{
							julyAdMarvelView.getTargetParams().put("medialetsInitialized", "true");
							julyAdMarvelView.getAdMarvelAdView().requestNewAd(julyAdMarvelView.getTargetParams(),julyAdMarvelView.getPartnerId(),julyAdMarvelView.getSiteId());
						}
					}
				}
			}
		}

		@Override
		public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
			// Kept so that startActivityForResult can start an intent from the ad's activity.
			this.adMarvelActivity = adMarvelActivity;
		}
		@Override
		public void onAdClicked() {
			// Read and cleared by onRestart, so coming back from a clicked banner keeps the ad
			// session.
			isBannerAdClicked = true;
		}
	}
