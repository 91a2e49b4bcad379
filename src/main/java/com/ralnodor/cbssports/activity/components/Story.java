/*
 * Renders one story row over a gradient background: an optional thumbnail, the title and synopsis
 * text, and a trailing arrow. Tapping anywhere on the row opens the story link. The text width
 * shrinks when a thumbnail is present, so that all three pieces fit across the screen.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

class Story extends ULinearLayout {

	public Story(Context context, Element storyElement, String textColor) {
		super(context, LinearLayout.VERTICAL, 0, false);
		
		ULinearLayout storyLinearLayout = new ULinearLayout(context, 0);
		
		// Gradient Background
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.news_gradient_bg);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		// The gradient is added to the row's own state list drawable with an empty state set,
		// which matches every state. Any states already in that drawable are matched first.
		storyLinearLayout.getStateListDrawable().addState(new int[]{}, bitmapDrawable);
		
		Element hrefElement = XMLUtils.getChild(storyElement, "a");
		// Without an a child the row gets no click listener at all.
		if (null != hrefElement) {
			final String linkURL = hrefElement.getAttribute("href");
			storyLinearLayout.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View view) {
					CommonFunctions.loadURL(linkURL);
				}
			});
		}
		
		storyLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// This is the percent of screen width given to the text: 92 on its own, or 65 once a
		// thumbnail takes 27. On a 480-pixel-wide screen that is 441 or 312 pixels, after integer
		// division.
		int textWidthPercent = 92;
		
		Element imageElement = XMLUtils.getChild(storyElement, "i");
		if (null != imageElement) {
			String imageSrc = imageElement.getAttribute("src");
			// An i child with an empty src gets no image view and leaves the text width at 92
			// percent.
			if (!imageSrc.equals("")) {
				imageSrc = CommonFunctions.getImageURLWithWidth(imageSrc);
				ImageView storyImageView = new ImageView(context);
				storyImageView.setScaleType(ScaleType.CENTER);
				storyImageView.setPadding(7*2, 7*2, 0, 7*2);
				Utils.setImage(storyImageView, imageSrc, false);
				storyLinearLayout.addView(storyImageView);
				
				textWidthPercent -= 27;
			}
		}
				
		String content = "";
		
		Element titleElement = XMLUtils.getChild(storyElement, "t");
		if (null != titleElement) {
			content = XMLUtils.getNodeText(titleElement);
		}
		
		Element synopsisElement = XMLUtils.getChild(storyElement, "s");
		if (null != synopsisElement) {
			// Title and synopsis are joined with nothing between them.
			content = content + XMLUtils.getNodeText(synopsisElement);
		}
		
		// When both are missing or empty no text view is added, but the arrow still is.
		if (!content.equals("")) {
			UTextView storyTextView = new UTextView(context, Utils.getColor(textColor, Color.BLACK), CBSPageActivity.mediumFontSize, -1);
			storyTextView.setTextSize(CBSPageActivity.mediumFontSize);
			storyTextView.setWidth(Constants.dm.widthPixels * textWidthPercent / 100);
			storyTextView.setTypeface(CBSPageActivity.boldStyle);
			storyTextView.setPadding(7*2, 7*2, 7*2, 7*2);
			storyTextView.setText(content);
			storyLinearLayout.addView(storyTextView);
		}
		
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setImageResource(R.drawable.link_arrow);
		storyLinearLayout.addView(arrowImageView);
		
		addView(storyLinearLayout);
	}
}
