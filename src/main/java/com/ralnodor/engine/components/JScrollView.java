/*
 * Wraps one vertical column, the only child a ScrollView may hold; linearLayout keeps that column
 * at hand for adding rows.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The scrolling part of a page: it holds the page's main column.
 */
public class JScrollView extends ScrollView {
	public LinearLayout linearLayout;

	public JScrollView(Context context, LinearLayout linearLayout) {
		super(context);
		this.linearLayout = linearLayout;
		addView(linearLayout);
	}
}
