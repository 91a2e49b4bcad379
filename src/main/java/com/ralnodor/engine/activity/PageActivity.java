/*
 * Shows one server-delivered page. PageData is taken from the engine cache by key, or else from a
 * parcelable intent extra. The activity reuses the page's cached PageView or builds and fills a
 * new one. The back key walks AndroidEngine.historyUrls while the static loader dialog blocks it.
 * The options menu is built from the page's tabs. Auto-refresh and the shake listener follow pause
 * and resume. getRenderField is a static helper that turns a tree element into a view for the
 * first render block that resolves.
 */
package com.ralnodor.engine.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.RenderBlock;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.render.old.OldRenderBlock;
import com.ralnodor.engine.render.old.OldRenderField;
import com.ralnodor.engine.utils.AlertDialog;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;
import com.ralnodor.engine.views.ShakeListener;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class PageActivity extends BaseActivity implements  ShakeListener.OnShakeListener  {
	protected PageView pageView ;
	private String url;
	private ShakeListener shakeListener;

	public String getUrl() {
		return url;
	}

	public PageData pageData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shakeListener = new ShakeListener(this, this);

		if(RenderUtil.localImageMap != null){
			RenderUtil.localImageMap.clear();
		}
		AutoRefresh.cancel();

		// Key 0 is the default when the extra is absent; the parcelable extra below is the
		// fallback whenever the cache has no entry.
		long pageDataKey = getIntent().getLongExtra("com.ralnodor.pageDataKey",0L);
		
		pageData = AndroidEngine.getCachedPageData(pageDataKey); 
		if(pageData == null){
			System.err.println("Reading page data ");
			pageData = getIntent().getParcelableExtra("com.ralnodor.pageData");
		}
		
		// This is called before any setContentView below, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Without a document the activity shows an alert and returns early, leaving pageView null
		// for the other callbacks.
		if(this.pageData == null || this.pageData.getDoc() == null){
			try {
				new AlertDialog(this, Constants.SERVER_ERR_MSG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		if(this.pageData != null){
			this.pageData.loaded = false;
			pageView = this.pageData.getPageView();
		}
		
		// A new view is built, filled by addComponents and cached through a SoftReference, so a
		// later activity for the same data may reuse it.
		if (pageView == null) {
			pageView = new PageView(Utils.applicationContext, pageData);
			setContentView(pageView);
			this.pageData.addComponents(this, pageView);
			this.pageData.pageViewRef = new SoftReference<PageView>(pageView);
		}else{

			// A reused view is still attached to its previous activity's layout. Android rejects
			// adding a child that already has a parent, so it must be detached first.
			ViewGroup parent = ((ViewGroup)pageView.getParent());
			parent.removeView(pageView);
			setContentView(pageView);
		}

		// Utils.prevUrl is copied after the view is set up; getUrl returns this copy.
		url = Utils.prevUrl;
		
		// In debug mode the collected timing text is appended to the scroll content, or to the
		// page if there is none, and then reset.
		if (Utils.debug) {
			Utils.debugString = Utils.debugString + "Process Data : "
					+ (System.currentTimeMillis() - Utils.processDataStartTime)
					+ "\n";
			TextView debugView = new TextView(getApplicationContext());
			debugView.setText(Utils.debugString);
			System.out.println(Utils.debugString);
			debugView.setBackgroundColor(Color.BLACK);

			if (pageView.jScrollView != null) {
				pageView.jScrollView.linearLayout.addView(debugView);
			} else {
				pageView.addView(debugView);

			}
			Utils.debugString = "";
			Utils.processDataStartTime = 0;
		}
		
		// Runs after the view is set up, on both the new and reused paths.
		pageData.releaseReferences();
	}

	public PageView getPageView() {
		return pageView;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(RenderUtil.localImageMap != null){
			RenderUtil.localImageMap.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AutoRefresh.resume();
		shakeListener.register();
	}
	@Override
	protected void onPause() {
		super.onPause();
		AutoRefresh.suspend();
		shakeListener.unregister();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissLoader();
		// The cached reference is cleared before the view is finished, so no later activity can
		// pick up a finished view.
		if(pageData != null)
			pageData.clearPageViewRef();
		if(pageView!=null){
			pageView.finish();
			pageView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			Log.e("inside the KEY DOWN", ""+getPD());
			// While the loader dialog is showing, back is consumed and does nothing.
			if(getPD()!=null)
				return true;

			// Pending requests are cancelled before history navigation starts a new load.
			URLRequestTask.cancelPendingRequests(false);
			Utils.hideLoader = false;

			int size = AndroidEngine.historyUrls.size();

			// With empty history the default handling runs, which normally closes the activity.
			if(AndroidEngine.historyUrls!= null && size>0){
				AndroidEngine.histroyRequest = true;
				String prevUrl  = AndroidEngine.historyUrls.elementAt(size-1);
				AndroidEngine.historyUrls.removeElementAt(size-1);
				size = AndroidEngine.historyUrls.size();

				// skip history entries marked to be ignored
				while(size > 0 && prevUrl != null &&  prevUrl.contains("url=ignore")){
					if(prevUrl != null &&  prevUrl.contains("url=ignore")){
						prevUrl  = AndroidEngine.historyUrls.elementAt(size-1);
						AndroidEngine.historyUrls.removeElementAt(size-1);
						size = AndroidEngine.historyUrls.size();
					}
					if(!prevUrl.contains("url=ignore")){
						break;
					}
				}
				if(prevUrl != null && !prevUrl.contains("url=ignore")){
					Utils.loadUrl(prevUrl);
					return true;
				}else{
					Utils.loadUrl(Constants.url);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu when the page has no tabs.
		if (pageView != null && pageView.tabMap != null
				&& pageView.tabKeys != null) {
			Utils.loadMenu(pageView.tabMap, pageView.tabKeys, menu, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (pageView != null && pageData != null && pageView.tabMap != null && item != null) {
			// Menu titles double as tab keys; only String targets are loaded, and any other value
			// leaves the selection unhandled.
			Object href = pageView.tabMap.get(item.getTitle());
			if (href != null && href instanceof String) {
				Utils.loadUrl((String) href);
				return true;
			}
		}
		return false;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The loader is dismissed so the dialog does not outlive the instance being replaced, and
		// the metrics are refreshed for the new configuration.
		dismissLoader();
		if (getWindowManager() != null 
				&& getWindowManager().getDefaultDisplay() != null
				&& Constants.dm != null) {
			getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
		}
		return super.onRetainNonConfigurationInstance();
	}

	public void onShake() {
		dismissLoader();
	}

	/**
	 * Only the first render child whose block resolves is turned into a view; later ones are
	 * ignored. Any RuntimeException, such as a non-numeric blockId, is logged and gives null.
	 */
	public static Object getRenderField(Context context, Element treeDataEle,
			PageData pageData) {
		try{
			Element[] renderList = XMLUtils.getChildren(treeDataEle, "render");

			String heightStr = treeDataEle.getAttribute("height");
			int height = -1;
			try {
				// A fractional height is truncated, so "44.5" gives 44. A missing or bad value
				// leaves -1, which means no fixed height.
				height = (int) Float.parseFloat(heightStr);
			} catch (Exception e) {
				Log.i("JScrollView", "java.lang.NumberFormatException - parseFloat for: " + heightStr);
			}
			String bgColorStr = treeDataEle.getAttribute("bgcolor");

			int bgcolor =Utils.getColor(bgColorStr);
			for (Element render : renderList) {
		
				if (render != null) {
		
					int blockId = Integer.parseInt(render
							.getAttribute("blockId"));
					
					String renderVersion = render.getAttribute("renderVersion");
					
					// Depending on renderVersion, the lookup yields an old-style block, a current
					// block or null; null moves on to the next element.
					Object renderBlock = RenderUtil.getRenderBlock(blockId,pageData,renderVersion);	
					
					if (renderBlock != null && renderBlock instanceof OldRenderBlock) {
						OldRenderField oldRenderField = new OldRenderField(
								context, (OldRenderBlock) renderBlock,
								pageData);
						oldRenderField.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// Only a non-empty bgcolor is applied, so an absent attribute keeps the
						// default background.
						if (bgColorStr != null && !("".equals(bgColorStr))) {
							oldRenderField.setBackgroundColor(bgcolor);
						}
		
						if (height != -1) {
							oldRenderField.setHeight(height);
						}
		
						return oldRenderField;
		
					}
					// Current-style blocks get the background colour but never the fixed height.
					if (renderBlock instanceof RenderBlock) {
						RenderField renderField = new RenderField(context, (RenderBlock) renderBlock,
								pageData, new Hashtable<String, Object>());
						renderField.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						if (bgColorStr != null && !("".equals(bgColorStr))) {
							renderField.setBackgroundColor(bgcolor);
						}
						return renderField;
					}
		
				}
		
			}
		}catch(RuntimeException e){
			Log.e("JScrollView", Log.getStackTraceString(e));
		}
		// Null is returned when no render child resolves to a known block type.
		return null;
	}

	@Override
	protected void init() {

	}


	public void onAdClicked() {

	}


	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {

	}


	public void onInterstitialAdClicked() {

	}


	public void onInterstitialAdClosed() {

	}


	public void onInterstitialAdReceivedFailed() {

	}


	public void onInterstitialAdReceivedSuccessfully() {

	}

}
