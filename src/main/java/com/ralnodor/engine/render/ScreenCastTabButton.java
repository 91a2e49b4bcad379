/*
 * Provides a transparent, focusable button that selects one tab of a ScreenCastView. A click on a
 * tab that is not already selected records its index in the view and in the view's shared
 * "selectedTab" parameter, then forces a fresh calculation and layout. Gaining focus records the
 * index as "focusedTab" and redraws the view.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import java.util.Hashtable;

public class ScreenCastTabButton extends Button implements View.OnClickListener,
		View.OnFocusChangeListener {

	boolean pressFlag = false;

	boolean focusGainFlag = false;

	boolean focusReleaseFlag = false;

	boolean showFocusFlag = false;

	private int tabIndex = -1;

	private ScreenCastView scview;

	public ScreenCastTabButton(Context ctx, RectF rect, int tabIndex,
			ScreenCastView scview) {

		super(ctx);
		this.tabIndex = tabIndex;
		this.scview = scview;
		setFocusable(true);
		setBackgroundColor(Color.TRANSPARENT);
		setOnClickListener(this);
		setOnFocusChangeListener(this);
	}

	/**
	 * Clearing didCalculate before doCalculate is required; otherwise doCalculate returns at once
	 * and the new tab is never laid out.
	 */
	public void onClick(View v) {
		if (scview.getSelectedTabIndex() == tabIndex) {
			return;
		}
		scview.setSelectedTabIndex(tabIndex);
		Hashtable<String, Object> params = scview.getParams();
		params.remove("selectedTab");
		params.put("selectedTab", Integer.toString(tabIndex));
		scview.setDidCalculate(false);
		scview.doCalculate();
		scview.requestLayout();
	}

	/**
	 * The isFocused check limits the work to gaining focus, so "focusedTab" keeps its last value
	 * after focus leaves.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (!this.isFocused())
			return;
		Hashtable<String, Object> params = scview.getParams();
		params.put("focusedTab", Integer.toString(tabIndex));
		scview.invalidate();
	}
}
