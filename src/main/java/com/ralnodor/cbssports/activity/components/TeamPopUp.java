/*
 * Shows a modal dialog with a heading, one button for each option child, and a close icon at the
 * right. The constructor creates the dialog before the buttons so that every listener can dismiss
 * it. It then adds all children, installs itself as the dialog content and shows it, so
 * constructing this view is what displays the dialog.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class TeamPopUp extends UFrameLayout {
	
	public TeamPopUp(Context context, Element element) {
		super(context, FrameLayout.LayoutParams.FILL_PARENT);
		
		String heading = element.getAttribute("text");
		final String loadURL = element.getAttribute("url");
		
		ScrollView scrollView = new ScrollView(context);
		
		ULinearLayout teamLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
		teamLinearLayout.setPadding(7*2, 7*2, 7*2, 7*2);
		
		UTextView headerTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		headerTextView.setBackgroundResource(R.drawable.header_bg_full);	
		headerTextView.setText(heading);
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setTypeface(CBSPageActivity.boldStyle);	
		teamLinearLayout.addView(headerTextView);
		
		// The dialog belongs to Utils.currentActivity rather than to the passed context, so that
		// activity must be set when this runs.
		final Dialog dialog = new Dialog(Utils.currentActivity, R.style.CustomTheme);
		
		for (Element eachOption : XMLUtils.getChildElements(element, "option")) {
						
			final String value = eachOption.getAttribute("value");
			String name = eachOption.getAttribute("name");
			final String load = eachOption.getAttribute("load");
			
			Button teamButton = new Button(context);
			teamButton.setText(name);
			teamButton.setTextColor(CBSPageActivity.buttonTextColor);
			teamButton.setTypeface(CBSPageActivity.boldStyle);
			teamButton.setBackgroundResource(R.drawable.button);
			teamButton.setPadding(0, 10, 0, 10);
			
			// With an empty url attribute the buttons get no listener, and the close icon is the
			// only on-screen way to dismiss the dialog.
			if (!loadURL.equals(""))
			{
				teamButton.setOnClickListener(new OnClickListener() {						
					public void onClick(View v) {
						dialog.dismiss();
						// A load value of false, in any letter case, just closes the dialog.
						// Anything else, including a missing attribute, loads url followed by the
						// option's value: a url of base/ and a value of 12 load base/12.
						if (!load.equalsIgnoreCase("false")) {
							CommonFunctions.loadURL(loadURL + value);						
						}
					}
				});			
			}				
			
			teamLinearLayout.addView(teamButton);	
		}
			
		scrollView.addView(teamLinearLayout);
		addView(scrollView);
		
        // The close icon is added after the scroll view, so the frame draws it on top of the list,
        // pinned right by its gravity.
        ImageView cancelImageView = new ImageView(context);
        cancelImageView.setBackgroundResource(R.drawable.close_button);
        LayoutParams cancelButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelButtonLayoutParams.gravity = Gravity.RIGHT;
        cancelImageView.setLayoutParams(cancelButtonLayoutParams);
        cancelImageView.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        addView(cancelImageView);
		
		// This must come after every addView, so the dialog receives the finished view before show
		// is called.
		dialog.setContentView(this);
		dialog.show();
	}	
}
