/*
 * Shows a news block: a header button labelled with the news child's name attribute, a frame
 * divider, and the detail attribute as bold text on a gray-to-white gradient.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class ProfileNews extends ULinearLayout{

	public ProfileNews(Context context,Element child) {
		super(context,LinearLayout.VERTICAL,-1,false);
		// The parameter is replaced by its news child, and the attribute reads below need that
		// child to exist.
		child = XMLUtils.getChild(child, "news");
		Button newsHeader = new Button(context);
		newsHeader.setText(child.getAttribute("name"));
		newsHeader.setTextColor(Color.WHITE);
		newsHeader.setTypeface(CBSPageActivity.boldStyle);
		newsHeader.setBackgroundResource(R.drawable.header_bg_full);
		addView(newsHeader);
		
		ImageView frameDiv = new ImageView(context);
		frameDiv.setImageResource(R.drawable.frame_divider);
		addView(frameDiv);
		
		UTextView detailText = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		
		detailText.setText(child.getAttribute("detail"));

		detailText.setPadding(15,5,0,5);
		
		detailText.setTypeface(CBSPageActivity.boldStyle);
		// Seven evenly spaced stops put gray only at the top edge, fading to white over the first
		// sixth of the height.
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.rgb(150,150,150), Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE});
		detailText.setBackgroundDrawable(gd);
		addView(detailText);
		


	}

}
