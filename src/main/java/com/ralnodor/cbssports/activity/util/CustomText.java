/*
 * Builds a TextView from an Element and its "text" child. Size comes from width, a percentage of
 * the screen, and height. The text child supplies padding, text, a bold prefix, alignment, size,
 * colour and family. The background is an image or a colour placed behind a pressed highlight, and
 * an optional "a" child turns the view into a link opened through CommonFunctions.loadURL.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class CustomText extends TextView {
	public CustomText(Context context, Element element, int highlightDrawableRadius) {
		super(context);
		try
		{
			// Four cases follow from which of width and height are empty; any parse error falls
			// back to FILL_PARENT by WRAP_CONTENT.
			if(element.getAttribute("width").equals("") && element.getAttribute("height").equals("")) 
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			else if(element.getAttribute("width").equals("") && !element.getAttribute("height").equals(""))
			{
				int height = Integer.parseInt(element.getAttribute("height"));
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
			}
			else if(!element.getAttribute("width").equals("") && element.getAttribute("height").equals(""))
			{
				// Width is a percentage of the screen: 480 px and width "50" give 480*50/100.0 =
				// 240.0, so 240.
				int width = new Double((Constants.dm.widthPixels*Integer.parseInt(element.getAttribute("width"))/100.0)).intValue();
				setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			else
			{
				int width = new Double((Constants.dm.widthPixels*Integer.parseInt(element.getAttribute("width"))/100.0)).intValue();
				// Height is used as given, with no scaling.
				int height = Integer.parseInt(element.getAttribute("height"));
				setLayoutParams(new LinearLayout.LayoutParams(width, height));
			}
		}
		catch(Exception e)
		{
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// textElement is read below without a null check, so element needs a "text" child.
		Element textElement = XMLUtils.getChild(element, "text");
		
		// Missing padding values default to 0; a non-numeric value throws out of the constructor,
		// since these parses are outside any try block.
		int left_padding = 0, top_padding = 0, bottom_padding = 0, right_padding = 0;
		if(textElement.getAttribute("paddingLeft") != null && !textElement.getAttribute("paddingLeft").equals(""))
			left_padding = Integer.parseInt(textElement.getAttribute("paddingLeft"));
		if(textElement.getAttribute("paddingTop") != null && !textElement.getAttribute("paddingTop").equals(""))
			top_padding = Integer.parseInt(textElement.getAttribute("paddingTop"));
		if(textElement.getAttribute("paddingBot") != null && !textElement.getAttribute("paddingBot").equals(""))
			bottom_padding = Integer.parseInt(textElement.getAttribute("paddingBot"));
		if(textElement.getAttribute("paddingRight") != null && !textElement.getAttribute("paddingRight").equals(""))
			right_padding = Integer.parseInt(textElement.getAttribute("paddingRight"));
		
	
		String textStr = XMLUtils.getNodeText(textElement);
		textStr = Utils.removeExtraSpace(textStr);
		try
		{
			String boldChars = textElement.getAttribute("boldChars");
			if(!boldChars.equals(""))
			{
				// The SPANNABLE buffer type is what makes getText() return a Spannable for the
				// cast below.
				setText(textStr, TextView.BufferType.SPANNABLE);
				Spannable spText = (Spannable)getText();
				// boldChars is a count of leading characters: "5" bolds characters 0 to 4. A count
				// past the text length or a non-numeric value throws, and the catch shows plain
				// text.
				spText.setSpan(new StyleSpan(Typeface.BOLD), 0, Integer.parseInt(boldChars), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
				setText(textStr);
		}
		catch(Exception e){
			setText(textStr);
			e.printStackTrace();
		}
		String align = textElement.getAttribute("align");
		// Any other align value keeps the default gravity.
		if(align.equals("right")){
			setGravity(Gravity.RIGHT);
		}else if(align.equals("center_vertical")){
			setGravity(Gravity.CENTER_VERTICAL);
		}else if(align.equals("center")){
			setGravity(Gravity.CENTER);
		}
		
		// setPadding takes left, top, right, bottom, so right comes before bottom here.
		setPadding(left_padding,top_padding, right_padding,bottom_padding);
		
		String bgColorStr = element.getAttribute("bgcolor");
		String fontSizeStr = textElement.getAttribute("font_size");
		if (fontSizeStr != null && fontSizeStr.length() > 0) {
			// setTextSize(float) treats the value as scaled pixels; an unparseable size throws out
			// of the constructor.
			Float fontSize = Float.parseFloat(fontSizeStr);
			setTextSize(fontSize.floatValue());
		}
		String fontFamily = textElement.getAttribute("font_family");
		String colorStr = textElement.getAttribute("color");
		
		String bgImage = element.getAttribute("bgImage");
		try
		{
			StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(highlightDrawableRadius);
			// The image has priority over bgcolor; with neither, only the pressed state exists and
			// the view shows no background when it is not pressed.
			if(!bgImage.equals(""))
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(bgImage));
			else if(!bgColorStr.equals(""))
			{
				PaintDrawable paintDrawable = new PaintDrawable(Utils.getColor(bgColorStr, Color.WHITE));
				// The empty state list {} matches any state, and it is added after the pressed
				// state so it acts as the default.
				stateListDrawable.addState(new int[]{}, paintDrawable);
			}
			
			setBackgroundDrawable(stateListDrawable);
		}
		catch(Exception e)
		{
			// If building the drawable fails, the view falls back to a plain colour, with white as
			// the fallback colour.
			setBackgroundColor(Utils.getColor(bgColorStr, Color.WHITE));
		}
		// rgb(1,75,146) is the colour used when the color attribute gives none.
		setTextColor(Utils.getColor(colorStr, Color.rgb(1,75,146)));
		// Any family name containing "bold", in any letter case, switches to the default bold
		// typeface.
		if(fontFamily.toLowerCase().contains("bold"))
			setTypeface(Typeface.DEFAULT_BOLD);
		Element hrefElement = XMLUtils.getChild(element, "a");
		if(hrefElement != null)
		{
			final String url = hrefElement.getAttribute("href");
			// An empty href leaves the view without a click listener.
			if(!url.equals(""))
				setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						CommonFunctions.loadURL(url);
					}
				});
		}
	}
}
