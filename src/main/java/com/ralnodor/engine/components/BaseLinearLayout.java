/*
 * Wraps the view built for one uid element and registers itself under that uid in both
 * AndroidEngine maps. Later changes reach the current view through this wrapper. updateWithNode
 * rebuilds the child through Constants.engine.getComponent. setText changes the first TextView
 * found by a depth-first search.
 */
package com.ralnodor.engine.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;

import org.w3c.dom.Element;

/**
 * Holds the view built for a page element that has a uid, registered under that uid so that an
 * auto-refresh (updateWithNode) or a live update (its public one-String methods) changes it in
 * place.
 */
public class BaseLinearLayout extends LinearLayout {
	private final PageActivity page;

	public BaseLinearLayout(Context context, String uid, View view, PageActivity page) {
		super(context);
		this.page = page;
		setOrientation(VERTICAL);
		if (view != null)
			addView(view);
		// An existing entry for the uid is replaced, so only the newest view with that uid gets
		// updates.
		AndroidEngine.updatableViewsMap.put(uid, this);
		// updatableViewsMap is a Hashtable and locks itself; the HashMap needs this lock, and its
		// readers must take it too.
		synchronized (AndroidEngine.pushUpdatableViewsMap) {
			AndroidEngine.pushUpdatableViewsMap.put(uid, this);
		}
	}

	/** Rebuilds the held view from the refreshed element. */
	public void updateWithNode(Element element, PageData pageData) {
		View view = Constants.engine.getComponent(getContext(), element, pageData, page);
		// The old view goes even when nothing was built, leaving the holder empty.
		removeAllViews();
		if (view != null)
			addView(view);
	}

	/** Live update: sets the text of the first text view held here. */
	public void setText(String text) {
		TextView textView = findText(this);
		if (textView != null)
			textView.setText(text);
	}

	private static TextView findText(View view) {
		// Depth-first in child order, so a TextView nested early wins over a later direct child.
		if (view instanceof TextView)
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = findText(group.getChildAt(i));
				if (textView != null)
					return textView;
			}
		}
		return null;
	}
}
