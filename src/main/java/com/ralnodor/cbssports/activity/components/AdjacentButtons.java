/*
 * Builds a white, full-width bar with up to two navigation buttons from an XML element. A "prev"
 * child becomes a left-aligned button and a "next" child becomes a right-aligned one, and both are
 * built the same way. Shared settings come from the parent element: the tabs flag for side
 * padding, the bold flag, textSize, and the enabledImage and disabledImage backgrounds. Each child
 * supplies its own label, text colour, enabled flag and optional link. A button navigates only
 * when its child holds an "a" element with a non-empty href, which is passed to
 * CommonFunctions.loadURL on click.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class AdjacentButtons extends RelativeLayout
{
	public AdjacentButtons(Context ctx,Element xmlElement)
	{
		super(ctx);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// DOM getAttribute returns an empty string for a missing attribute, so only an explicit
		// tabs="true" skips the 14-pixel side padding; bold and enabled below work the same way.
		final String tabs = xmlElement.getAttribute("tabs");
		if(!tabs.equals("true"))
		{
			setPadding(14, 0, 14, 0);
		}
		setBackgroundColor(Color.WHITE);
		
		float textSize = CBSPageActivity.mediumFontSize;
		final String bold = xmlElement.getAttribute("bold");
		
		// A missing or non-numeric textSize throws here (parsing "" fails), which leaves the
		// medium font size in place.
		try 
		{
			textSize = Float.parseFloat(xmlElement.getAttribute("textSize"));
		}
		catch (Exception e) 
		{
		}
		
		Element prevElement = XMLUtils.getChild(xmlElement, "prev");
		
		Element nextElement = XMLUtils.getChild(xmlElement, "next");
		
		// Either child may be absent, and that side of the bar then stays empty.
		if(prevElement != null)
		{
			final String prevUrl;
			final String prevText = prevElement.getAttribute("button_text");
			final Button prevBtn = new Button(ctx);
			
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
			prevBtn.setLayoutParams(buttonLayoutParams);
			if(tabs.equals("true"))
			{
			}
			else
			{
			}
			addView(prevBtn);
			prevBtn.setText(prevText);
			
			// Multiplying before dividing keeps the integer result close: on a 720-pixel-wide
			// screen, 720 * 48 / 100 = 345 pixels, so the two buttons together take about 96% of
			// the width.
			final int prev_minWidth = Constants.dm.widthPixels * 48/100;
			prevBtn.setMinimumWidth(prev_minWidth);
			prevBtn.setTextSize(textSize);
			prevBtn.setTextColor(Utils.getColor(prevElement.getAttribute("textColor"), Color.WHITE));
			if(bold.equals("true"))
			{
				prevBtn.setTypeface(CBSPageActivity.boldStyle);
			}
			StateListDrawable stateListDrawable;
			// The enabled and disabled images are read from the parent element, so both buttons
			// share them. A StateListDrawable uses the first state that matches, so the empty
			// state set added last acts as the fallback behind whatever states the highlight
			// drawable already holds.
			if(prevElement.getAttribute("enabled").equals("true"))
			{
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(xmlElement.getAttribute("enabledImage")));
			}
			else
			{
				stateListDrawable = new StateListDrawable();
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(xmlElement.getAttribute("disabledImage")));
			}
			prevBtn.setBackgroundDrawable(stateListDrawable);
			
			Element elementA = XMLUtils.getChild(prevElement, "a");
			if(elementA != null)
			{
				prevUrl = elementA.getAttribute("href");
				// The listener captures the final prevUrl; with no "a" child or an empty href the
				// button gets no click listener.
				if(!prevUrl.equals(""))
				{
					prevBtn.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							CommonFunctions.loadURL(prevUrl);
						}
					});
				}
			}
		}
		
		// Mirrors the prev branch, aligned to the parent's right edge and sharing the same text
		// size, bold flag and background images.
		if(nextElement != null)
		{
			final String nextUrl;
			final String nextText = nextElement.getAttribute("button_text");
			final Button nextBtn = new Button(ctx);
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextBtn.setLayoutParams(buttonLayoutParams);
			if(tabs.equals("true"))
			{
			}
			else
			{
			}
			addView(nextBtn);
			nextBtn.setText(nextText);
			nextBtn.setTextSize(textSize);
			final int next_minWidth = Constants.dm.widthPixels * 48/100;
			nextBtn.setMinimumWidth(next_minWidth);
			nextBtn.setTextColor(Utils.getColor(nextElement.getAttribute("textColor"), Color.WHITE));
			if(bold.equals("true"))
			{
				nextBtn.setTypeface(CBSPageActivity.boldStyle);
			}
			StateListDrawable stateListDrawable;
			if(nextElement.getAttribute("enabled").equals("true"))
			{
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(xmlElement.getAttribute("enabledImage")));
			}
			else
			{
				stateListDrawable = new StateListDrawable();
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(xmlElement.getAttribute("disabledImage")));
			}
			nextBtn.setBackgroundDrawable(stateListDrawable);
			
			Element elementA = XMLUtils.getChild(nextElement, "a");
			if(elementA != null)
			{
				
				nextUrl = elementA.getAttribute("href");
				if(!nextUrl.equals(""))
				{
					nextBtn.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							CommonFunctions.loadURL(nextUrl);
						}
					});
				}
			}
			
		}
	}
}
