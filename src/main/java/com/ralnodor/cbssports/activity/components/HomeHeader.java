/*
 * Builds the home page top bar. Tapping the bar loads the "home" link, an optional back button
 * replays the back key on the given PageActivity, and a settings icon pinned right loads the
 * "settings" link. Each link is wired only when its node and "a" child both exist.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * Class to display home page header icon
 */
public class HomeHeader extends RelativeLayout {
	
	public HomeHeader(Context context,Element frameNode, final PageActivity pa) {
		super(context);
		
		// Raw 14 px horizontal padding, not scaled to the screen.
		this.setPadding(14, 0, 14, 0);
		this.setBackgroundResource(R.drawable.cbssports_header);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		Element home = XMLUtils.getChild(frameNode,"home");
		if(home != null) {
			Element homeANode = XMLUtils.getChild(home, "a");
			if(homeANode != null) {
				final String homePageURL = homeANode.getAttribute("href");
				// The listener covers the whole bar; without a home link the bar has no click
				// handler.
				this.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CommonFunctions.loadURL(homePageURL);
					}
				});
			}
		}
		
		// The back button appears only while AndroidEngine.historyUrls holds at least one entry.
		if(AndroidEngine.historyUrls != null && AndroidEngine.historyUrls.size() > 0) {
			ImageView backIV = new ImageView(context);
			StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
			// An empty state set matches every state, so this bitmap acts as the default only
			// because it is added after the highlight states; StateListDrawable uses the first
			// match.
			states.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.back_button));
			backIV.setBackgroundDrawable(states);
			backIV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Sends an ACTION_UP back-key event straight to the activity's onKeyDown.
					pa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			});
			// With no layout rules it sits at the left edge, centered vertically by the bar's
			// gravity.
			this.addView(backIV);
		}
		
		ImageView settings = new ImageView(context);
		StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
		states.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.settings_icon));
		settings.setBackgroundDrawable(states);
		
        RelativeLayout.LayoutParams imageRelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageRelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settings.setLayoutParams(imageRelParams);
        
		Element settingsElement = XMLUtils.getChild(frameNode,"settings");
		// Without a settings link the icon is still shown but gets no click listener.
		if(settingsElement != null) {
			Element settingsANode = XMLUtils.getChild(settingsElement, "a");
			if(settingsANode != null) {
				final String settingsPageURL = settingsANode.getAttribute("href");
				settings.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CommonFunctions.loadURL(settingsPageURL);
					}
				});
			}
		}
		this.addView(settings);
	}
}
