/*
 * Holds the state that all pages share in static fields: history, the uid maps that refresh code
 * updates, and a small PageData cache keyed by a rising number. getComponent maps a view element's
 * name attribute to a view. BaseLinearLayout calls it through Constants.engine when a refresh
 * rebuilds a view.
 */
package com.ralnodor.engine;

import android.content.Context;
import android.view.View;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.adclient.core.JulyAdView;
import com.ralnodor.engine.render.ScreenCastView;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.views.JWebView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The base engine: builds the views every app shares from a page's view elements, and keeps
 * the navigation history and the views that refreshes update.
 */
public class AndroidEngine {

	public static Vector<String> historyUrls = new Vector<String>();
	/**
	 * Reset by URLRequestTask when a page request fails.
	 */
	public static boolean histroyRequest = false;

	/** uid to view, for auto-refresh. */
	public static Map<String, View> updatableViewsMap = new Hashtable<String, View>();
	/** uid to view, for live updates. */
	public static Map<String, View> pushUpdatableViewsMap = new HashMap<String, View>();

	/**
	 * Keys rise from 1; removing lastKey - 4 before each put keeps at most five entries. Example:
	 * storing the sixth page removes key 1.
	 */
	private static final Map<Long, PageData> pageDataCache = new HashMap<Long, PageData>();
	private static long lastKey = 0;

	public static synchronized long cachePageData(PageData pageData) {
		// only the newest pages are kept: older ones are rebuilt from the Intent's parcel
		pageDataCache.remove(lastKey - 4);
		pageDataCache.put(++lastKey, pageData);
		return lastKey;
	}

	public static synchronized PageData getCachedPageData(long key) {
		// Returns null for an evicted or unknown key.
		return pageDataCache.get(key);
	}

	/**
	 * Builds the views of the names every app shares: "render" (old or new style blocks),
	 * "screencast", "html" and "julyAd" (an in-house ad). Returns null for any other name.
	 */
	public View getComponent(Context context, Element view, PageData pageData, PageActivity page) {
		if (view == null)
			return null;
		// A missing name attribute gives no match, so the result is null.
		String name = view.getAttribute("name");
		if (name.equals("render"))
			return (View) PageActivity.getRenderField(context, view, pageData);
		if (name.equals("screencast"))
			return new ScreenCastView(context, view);
		if (name.equals("html"))
			return new JWebView(context, view);
		// The ad URL goes through getCorrectedUrl, so a relative URL works here.
		if (name.equals("julyAd"))
			return new JulyAdView(context, Utils.getCorrectedUrl(view.getAttribute("url")));
		return null;
	}
}
