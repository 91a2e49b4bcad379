/*
 * Provides a transparent, focusable button for one tab of a RenderField. Clicks and focus gains
 * write this tab's index, as a string, into the field's shared params table, then re-initialise
 * and invalidate the field so it redraws.
 */
package com.ralnodor.engine.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import com.ralnodor.engine.render.RenderField;

import java.util.Hashtable;

public class TabButton extends Button implements View.OnClickListener, View.OnFocusChangeListener {

	private int tabIndex = -1;
	private RenderField renderField;
	boolean pressFlag = false;
	boolean focusGainFlag = false;
	boolean focusReleaseFlag = false;
	boolean showFocusFlag = false;

	public TabButton(Context context, RectF rect, int tabIndex, RenderField renderField) {
		super(context);
		this.tabIndex = tabIndex;
		this.renderField = renderField;
		this.setFocusable(true);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setOnClickListener(this);
		this.setOnFocusChangeListener(this);
	}

    public void onClick (View view){
		// Clicking the tab that is already selected does nothing, so the field is not rebuilt
		// needlessly.
		if (renderField.getSelectedTabIndex() != tabIndex) {
			renderField.setSelectedTabIndex(tabIndex);
			Hashtable<String,Object> params = renderField.getParams();
			params.remove("selectedTab");
			// The index is stored as text, so tab 2 becomes "2".
			params.put("selectedTab", Integer.toString(tabIndex));
			renderField.init();

			renderField.invalidate();
		}
    }

	public void onFocusChange (View view, boolean hasFocus) {
		// Only gaining focus updates "focusedTab"; losing focus leaves the last value in place.
		if (this.isFocused()) {
			Hashtable<String,Object> params = renderField.getParams();
			params.put("focusedTab", Integer.toString(tabIndex));
			renderField.init();
			renderField.invalidate();
		}
	}
}
