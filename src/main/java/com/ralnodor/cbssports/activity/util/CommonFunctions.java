/*
 * Static helpers shared by the view classes. They add screencast views, send a URL to the browser,
 * the video player or the engine, add a width parameter to image URLs, make fixed-width spacers,
 * and build a pressed-state background that callers can extend.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.activity.VideoPlayer;
import com.ralnodor.engine.render.ScreenCastView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class CommonFunctions {
	public final static void processScreencastBlocks(Context context, Element parent, ViewGroup lm)
	{
		Element[] screenCastBlocks = XMLUtils.getChildrenWithAttribute(parent, "view", "name", "screencast");
		for(Element screenCastBlock: screenCastBlocks)
		{
			// Null entries in the returned array are skipped rather than added.
			if(screenCastBlock == null)
				continue;
			lm.addView(new ScreenCastView(context, screenCastBlock));
		}
	}
	
	public final static void loadURL(String url)
	{
		// An empty URL is ignored; the markers below are plain substring matches anywhere in the
		// URL.
		if(!url.equals(""))
		{
			// Checked first, so a URL holding both markers is opened with an ACTION_VIEW intent
			// rather than in the player.
			if(url.indexOf("target=es") >= 0)
			{
				Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse(url));
				Utils.currentActivity.startActivity(viewIntent);
			}
			else if(url.indexOf("target=video") >= 0)
			{
				Intent intent = new Intent();
				intent.setClass(Utils.currentActivity, VideoPlayer.class);
				// The player receives the whole URL, markers included, under this extra key.
				intent.putExtra("com.ralnodor.components.videoPath", url);
				Utils.currentActivity.startActivity(intent);
			}
			else
				Utils.loadUrl(url);
		}
	}
	
	public final static String getImageURLWithWidth(String imageSrc)
	{
		// The search is case-sensitive, so "noWidth=yes" does not contain "width=" and needs its
		// own check.
		if (imageSrc.indexOf("width=") < 0 && imageSrc.indexOf("noWidth=yes") < 0) {
			// The width is joined with "&": "img?id=5" on a 480 px screen becomes
			// "img?id=5&width=480".
			imageSrc += "&width=" + Constants.dm.widthPixels;
		}
		return imageSrc;
	}
	
	public final static TextView getBlankTextView(Context context, int width)
	{
		TextView blankTextView = new TextView(context);
		blankTextView.setWidth(width);
		return blankTextView;
	}
	
	public final static StateListDrawable getPressedStateDrawable(GradientDrawable.Orientation orientation, int shape, int radius){
		// Seven stops, symmetric around the middle one, with alpha 128 at the edges and 196 in the
		// centre, so the pressed look stays partly see-through.
		GradientDrawable pressedState = new GradientDrawable(orientation, new int[] {
				Color.argb(128, 224, 153, 0), 
				Color.argb(128, 245, 169, 0), 
				Color.argb(196, 255, 184, 0), 
				Color.argb(196, 255, 198, 0), 
				Color.argb(196, 255, 184, 0), 
				Color.argb(128, 245, 169, 0), 
				Color.argb(128, 224, 153, 0)});
		pressedState.setShape(shape);
		pressedState.setCornerRadius(radius);
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Only the pressed state is added; a StateListDrawable uses the first state that matches,
		// so callers add their default {} state after this one.
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedState);
		return stateListDrawable;
	}
	
	public static StateListDrawable getHighlightStateListDrawable(int drawableRadius)
	{
		return getPressedStateDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RECTANGLE, drawableRadius);
	}
	
}
