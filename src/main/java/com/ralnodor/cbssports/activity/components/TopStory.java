/*
 * Inflates the topstoryframe layout and fills its image and text views from a story element. The i
 * child supplies the picture, the t and s children supply the text, and the a child supplies the
 * link opened when the frame is tapped.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class TopStory extends UFrameLayout {
	
	public TopStory(Context context, Element storyElement) {
		super(context, ViewGroup.LayoutParams.FILL_PARENT);
				
		// Inflating with a null root drops the root's layout parameters, and addView at the end
		// attaches the result with this frame's defaults.
		FrameLayout topStoryFrameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.topstoryframe, null);
		
		Element imageElement = XMLUtils.getChild(storyElement, "i");
		if (null != imageElement) {
			String imageSrc = imageElement.getAttribute("src");
			if (!imageSrc.equals("")) {
				imageSrc = CommonFunctions.getImageURLWithWidth(imageSrc);
				ImageView storyImageView = (ImageView) topStoryFrameLayout.findViewById(R.id.topstoryimageview);
				storyImageView.setScaleType(ScaleType.CENTER);
				Utils.setImage(storyImageView, imageSrc, false);
								
				Element hrefElement = XMLUtils.getChild(storyElement, "a");
				if (null != hrefElement) {
					final String linkURL = hrefElement.getAttribute("href");
					// The tap listener is set only when a non-empty image source exists, so a
					// story with a link but no image is not clickable. It is set on this outer
					// frame, so it covers the whole story.
					setOnClickListener(new View.OnClickListener() {	
						public void onClick(View view) {
							CommonFunctions.loadURL(linkURL);
						}
					});
				} 
			}
		}
				
		String content = "";
		
		Element titleElement = XMLUtils.getChild(storyElement, "t");
		if (null != titleElement) {
			content = XMLUtils.getNodeText(titleElement);
		}
		
		Element synopsisElement = XMLUtils.getChild(storyElement, "s");
		if (null != synopsisElement) {
			content = content + XMLUtils.getNodeText(synopsisElement);
		}
		
		// Title and synopsis are joined directly. When both are empty, the text view keeps
		// whatever the layout gave it.
		if (!content.equals("")) {
			TextView storyTextView = (TextView) topStoryFrameLayout.findViewById(R.id.topstorytextview);
			storyTextView.setTextSize(CBSPageActivity.mediumFontSize);
			storyTextView.setText(content);
		}
		
		addView(topStoryFrameLayout);
	}
}
