/*
 * Builds its two parts in the constructor; callers fill linearLayout with content and
 * adLinearLayout with the bottom items. The pageData argument is not read here.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.PageData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The view of one page: a scrolling main column over a bottom panel for ads and tickers.
 * tabMap and tabKeys hold the page's tabs (menu title to URL) for the options menu.
 */
public class PageView extends LinearLayout {
	public LinearLayout linearLayout;
	public LinearLayout adLinearLayout;
	public JScrollView jScrollView;
	public Hashtable<String, Object> tabMap = new Hashtable<String, Object>();
	/**
	 * The Hashtable keeps no order, so tabKeys holds the tab order for the menu.
	 */
	public Vector<String> tabKeys = new Vector<String>();

	public PageView(Context context, PageData pageData) {
		super(context);
		setOrientation(VERTICAL);
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(VERTICAL);
		jScrollView = new JScrollView(context, linearLayout);
		// Height 0 with weight 1 gives the scroll view whatever height the bottom panel leaves, so
		// the panel stays visible however long the column.
		addView(jScrollView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		adLinearLayout = new LinearLayout(context);
		adLinearLayout.setOrientation(VERTICAL);
		addView(adLinearLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Called when the page is left or refreshed. The views stay as they are: an auto-refresh
	 * keeps this view on screen and updates its uid views in place.
	 */
	public void finish() {
		// nothing is released here: the uid views stay registered for the refresh that follows
	}
}
