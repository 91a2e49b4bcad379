/*
 * Loads a page and either refreshes the page already shown or opens a new activity for it.
 * processData parses the bytes into PageData and checks cancellation between stages. With
 * auto-refresh, it swaps the data into the current PageActivity, and postExecute then updates the
 * existing views in place by uid. Otherwise it records history and starts Constants.customActivity
 * with the data.
 */
package com.ralnodor.engine.connection.request;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageRequest extends URLRequest {
	private boolean autoRefresh=false;
	
	public PageRequest(String url, boolean isAutoRefresh, boolean forceRequest, BaseActivity parentActivity) {
		// Auto-refresh requests get an expiry duration of 0 and others get 180. Constructing a
		// request also sets Utils.currentUrl.
		super(url, (isAutoRefresh) ? 0 : 180, parentActivity);
		this.forceRequest = forceRequest;
		autoRefresh = isAutoRefresh;
		Utils.currentUrl = url;
	}
	
	public boolean isAutorefreshOn() {
		return autoRefresh;
	}
	
	@Override
	public boolean processData(byte[] data, boolean isFresh){
		if (cancelled) return false;
		
		PageData pageData = new PageData(data);
		if (cancelled) return false;
		
		pageData.readData();
		pageData.preloadComponents();
		if (cancelled) return false;
		
		if (autoRefresh) {
			if (Utils.currentActivity instanceof PageActivity) {
				PageActivity pActivity = (PageActivity)Utils.currentActivity;
				PageData oldData = pActivity.pageData;
				if (oldData != null) {
					// The new data keeps the old page view reference, and the old view is finished
					// before the activity switches over.
					pageData.pageViewRef = oldData.pageViewRef;
					PageView oldPageView = oldData.getPageView();
					if (oldPageView != null) {
						oldPageView.finish();
					}
				}
				pActivity.pageData = pageData;
			}
		} else {
			// The previous URL joins the history only for ordinary navigation: not while replaying
			// history, not with the loader hidden, and not when it contains ih=1.
			if (!AndroidEngine.histroyRequest && !Utils.hideLoader && !autoRefresh && Utils.prevUrl != null && !Utils.prevUrl.contains("ih=1")) {
				AndroidEngine.historyUrls.add(Utils.prevUrl);
			}
			AndroidEngine.histroyRequest = false;
			
			Intent intent = new Intent();
			intent.setClass(Utils.applicationContext, Constants.customActivity);
			intent.putExtra("com.ralnodor.pageData", pageData);
			// The data is sent as an extra and also under the key returned by
			// AndroidEngine.cachePageData.
			intent.putExtra("com.ralnodor.pageDataKey", AndroidEngine.cachePageData(pageData));
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			
			BaseActivity baseActivity=null;
			if(parentActivityRef!=null)
				baseActivity=parentActivityRef.get();
			// With a live parent, the page opens for result code 100 and the parent is finished
			// afterwards. Otherwise the current activity starts it.
			if(baseActivity!=null)
				baseActivity.startActivityForResult(intent, 100);
			else{
				Log.w("PageRequest:Warning", "Infor to Alex / Sam if anybody sees this Message");
				Utils.currentActivity.startActivity(intent);
			}
			
			Utils.prevUrl = Utils.getCorrectedUrl(url);
			Utils.hideLoader = false;
			
			
			if(baseActivity!=null)
				baseActivity.finish();
		}
		// The parent reference is dropped after each completed run. Cancelled runs return earlier
		// and keep it.
		parentActivityRef=null;
		
		return true;
	}
	
	@Override
	public void postExecute() {
		if (autoRefresh) {
			if (Utils.currentActivity instanceof PageActivity) {
				try {
					PageActivity pActivity = (PageActivity)Utils.currentActivity;
					// This is the data processData stored, as long as the same PageActivity is
					// still current.
					PageData oldData = pActivity.pageData;
					
					Document doc = (oldData.getDoc());
					Element el = doc.getDocumentElement();

					NodeList nl = el.getElementsByTagName("view");
					for (int i = 0; i < nl.getLength(); i++) {
						Element viewElement = (Element)nl.item(i);
						String uid = viewElement.getAttribute("uid");
						
						if (uid == null || "".equalsIgnoreCase(uid)) {
							continue;
						}
						
						View view = AndroidEngine.updatableViewsMap.get(uid);
						if(view instanceof BaseLinearLayout){
							BaseLinearLayout baseLayout = (BaseLinearLayout )view;
							baseLayout.updateWithNode(viewElement, pActivity.pageData);
						}
					}
					// Auto-refresh is reinitialised from the new root after the views update. Any
					// exception stops the update and is printed.
					AutoRefresh.init(el);
				} catch (Exception e) {
                    e.printStackTrace();
				}
			}
		}
	}
	
}
