/*
 * Builds a vertical list of video rows from the view children named video under a videos child.
 * Each row pairs a thumbnail carrying a play-icon overlay with an optional bold title. Tapping a
 * row starts VideoPlayer with that row's link, and a separator image follows each row. Entries
 * without a nested video child are skipped entirely and add neither a row nor a separator.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.activity.VideoPlayer;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class Video extends ULinearLayout {
	
	GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.rgb(235,235,235), Color.WHITE});
	
	String arena = "";
	String arenaName = "";
		
	public Video(Context context, Element element) {
		super(context, LinearLayout.VERTICAL, FrameLayout.LayoutParams.FILL_PARENT, false);
        
		Element videomainElem = XMLUtils.getChild(element, "videos");
		// A missing videos child leaves the list empty; the null check inside the loop guards
		// entries of the returned array.
		if (null != videomainElem) {
			Element[] videoElements = XMLUtils.getChildrenWithAttribute(videomainElem, "view", "name", "video");
			
			for(Element videoElem : videoElements) {
				if (null != videoElem) {
					
					Element videoDetailElem = XMLUtils.getChild(videoElem, "video");
					
					if (null != videoDetailElem) {
						
						// The link is captured per row, so each listener opens its own video.
						final String link = videoDetailElem.getAttribute("link");
						
						ULinearLayout videoLinearLayout = new ULinearLayout(context, -1);
					    videoLinearLayout.setPadding(5, 5, 7*2, 5);
						videoLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
						
						// Gradient Background
						StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
						// The empty state set matches any state, so the gradient shows whenever no
						// state added earlier by getHighlightStateListDrawable applies.
						stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.news_gradient_bg));
						videoLinearLayout.setBackgroundDrawable(stateListDrawable);
						
						VideoItem videoItem = new VideoItem(context, videoDetailElem);
						videoLinearLayout.addView(videoItem);
						
						Element titleElement = XMLUtils.getChild(videoDetailElem, "title");
						if (null != titleElement) {
							UTextView titleTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
							titleTextView.setText(XMLUtils.getNodeText(titleElement));
							titleTextView.setTypeface(CBSPageActivity.boldStyle);
							titleTextView.setPadding(7*2, 0, 0, 0);
							videoLinearLayout.addView(titleTextView);
						}
						
						videoLinearLayout.setOnClickListener(new View.OnClickListener() {	
							public void onClick(View view) {
								Intent intent = new Intent();
								intent.setClass(view.getContext(), VideoPlayer.class);
								// The link travels under this extra key, so the receiving activity
								// has to read the same key. The intent is started from
								// Utils.currentActivity rather than from the tapped view's
								// context.
								intent.putExtra("com.ralnodor.components.videoPath", link);
								Utils.currentActivity.startActivity(intent);
							}
						});
						
						addView(videoLinearLayout);
					
						ImageView seperatorImageView = new ImageView(context);
						seperatorImageView.setImageResource(R.drawable.news_seperator);
						addView(seperatorImageView);	
					}
				}
			}
		}	
	}
	
	/**
	 * Stacks the thumbnail, loaded from the image attribute, and the play icon in one frame. The
	 * icon is added second, so it is drawn over the thumbnail's bottom-right corner.
	 */
	private class VideoItem extends UFrameLayout {

		public VideoItem(Context context, Element videoElem) {
			super(context, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
			String imageLink = videoElem.getAttribute("image");
			
			ImageView videoImageView = new ImageView(context);
			Utils.setImage(videoImageView, imageLink, false);
			addView(videoImageView);
			
			ImageView playIconImageView = new ImageView(context);
			playIconImageView.setImageResource(R.drawable.play_icon);
			FrameLayout.LayoutParams playIconLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			playIconLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			playIconImageView.setLayoutParams(playIconLayoutParams);
			addView(playIconImageView);
		}
	}
}
