/*
 * Shows a vertical banner from an Element: an image from imgUrl, passed first through
 * Utils.getCorrectedUrl, and, when the text attribute is non-empty, a black caption below it. Both
 * views open clickUrl through CommonFunctions.loadURL.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Utils;

import org.w3c.dom.Element;

public class Banner  extends LinearLayout{
	public Banner(Context context, Element element)
	{
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		
		String imgUrl = element.getAttribute("imgUrl");
		imgUrl = Utils.getCorrectedUrl(imgUrl);
		// The DOM getAttribute returns "" for a missing attribute, so the empty check in the
		// listeners is what stops a click.
		final String clickUrl = element.getAttribute("clickUrl");
		String textCopy = element.getAttribute("text");
		ImageView imgView = new ImageView(context);
		Utils.setImage(imgView, imgUrl, false);
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickUrl != null && !clickUrl.equals(""))
					CommonFunctions.loadURL(clickUrl);
			}
		});
		this.addView(imgView);
		// The caption view is created only for non-empty text, so a banner may hold the image
		// alone.
		if(textCopy != null && !textCopy.equals(""))
		{
			TextView text = new TextView(context);
			text.setText(textCopy);
			text.setTextColor(Color.BLACK);
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(clickUrl != null && !clickUrl.equals(""))
						CommonFunctions.loadURL(clickUrl);
				}
			});
			this.addView(text);
		}

	}
}
