/*
 * Turns a section header element into a single TextView, reading the text from its "headertext"
 * child. Any empty attribute is replaced by a default: a fixed background colour, a 30 px minimum
 * height, 16 sp text, a bold font and white text.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class SectionHeader extends TextView
{
	public SectionHeader(Context context, Element sectionHeader)
	{
		super(context);
		
		Element headerTextNode = XMLUtils.getChild(sectionHeader, "headertext");
		
		String headerText = XMLUtils.getNodeText(headerTextNode).trim();
		String bgColor = sectionHeader.getAttribute("bgColor");
		String height = sectionHeader.getAttribute("height");
		String textSize = headerTextNode.getAttribute("textSize");
		String boldFont = headerTextNode.getAttribute("boldFont");
		String textColor = headerTextNode.getAttribute("textColor");
		
		if (bgColor.equals(""))
			bgColor = "#0B173D";
		
		if (height.equals(""))
			height = "30";
		
		if (textSize.equals(""))
			textSize = "16";
		
		if (boldFont.equals(""))
			boldFont = "true";
		
		if (textColor.equals(""))
			textColor = "#FFFFFF";
		
		setText(headerText);
		setPadding(10, 3, 0, 3);
		setBackgroundColor(Utils.getColor(bgColor, Color.DKGRAY));
		// Parsed as a float in scaled pixels, the default unit of setTextSize; a non-numeric value
		// throws NumberFormatException.
		setTextSize(Float.parseFloat(textSize));
		
		// Only "true" makes the header bold; any other explicit value keeps the default typeface.
		if (boldFont.equals("true"))
			setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		setTextColor(Utils.getColor(textColor, Color.DKGRAY));
		setGravity(Gravity.CENTER_VERTICAL);
		// A minimum height in pixels, so longer text can still grow the header; a non-numeric
		// value throws NumberFormatException.
		setMinHeight(Integer.parseInt(height));
	}
}
