package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * 
 * Class represents <News/> element in XML. Shows "topstory", "minicover" and
 *         "headline" views; stories beyond noOfItems are hidden behind a
 *         "more" button.
 */
public class News extends ULinearLayout {

	private String textColor = ""; // text color for story headlines
	private int totalStories = 0; // total number of stories
	private int noOfItemsDisplayed = 5; // number of stories that will be
										// displayed initially
	private int nextItemsCount = 4; // number of hidden stories shown on each
									// click of the more button
	private String moreButtonText = "View More";
	private String inline = ""; // If it is true, will add more stories to view,
								// otherwise morePageUrl is loaded
	private String morePageUrl = "";

	/**
	 * Stories are counted in the order topstory, minicover, headline. The running count decides
	 * which stories are hidden, so changing this order changes which stories appear first.
	 */
	public News(final Context context, Element element) {
		super(context, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, VERTICAL, 0);
		textColor = element.getAttribute("textColor");
		// An attribute that is missing or not a number reaches parseInt as a string it rejects, so
		// the default is kept. The same holds for nextItemsCount.
		try {
			noOfItemsDisplayed = Integer.parseInt(element
					.getAttribute("noOfItems"));
		} catch (Exception e) {
			// keep the default
		}
		try {
			nextItemsCount = Integer.parseInt(element
					.getAttribute("nextItemsCount"));
		} catch (Exception e) {
			// keep the default
		}
		// An empty attribute keeps "View More".
		if (!element.getAttribute("moreButtonText").equals(""))
			moreButtonText = element.getAttribute("moreButtonText");
		inline = element.getAttribute("inline");
		morePageUrl = element.getAttribute("morePageUrl");
		Element tabElement = XMLUtils.getChildWithAttribute(element, "view",
				"name", "AdjacentButtons");
		if (tabElement != null) {
			RelativeLayout newsTabRelativeLayout = new AdjacentButtons(context,
					tabElement);
			newsTabRelativeLayout
					.setBackgroundResource(R.layout.top_bordered_layout);
			addView(newsTabRelativeLayout);
			ImageView dividerImageView = new ImageView(context);
			dividerImageView.setImageResource(R.drawable.frame_divider);
			addView(dividerImageView);
		}
		CommonFunctions.processScreencastBlocks(context, element, this);
		Element[] storyElements = XMLUtils.getChildrenWithAttribute(element,
				"view", "type", "topstory");
		for (Element storyElement : storyElements) {
			if (storyElement != null) {
				addView(new TopStory(context, storyElement));
				// Top stories count towards noOfItemsDisplayed but are never hidden and get no
				// separator.
				totalStories++;
			}
		}
		storyElements = XMLUtils.getChildrenWithAttribute(element, "view",
				"type", "minicover");
		for (Element storyElement : storyElements) {
			if (storyElement != null) {
				addStories(context, storyElement);
			}
		}
		storyElements = XMLUtils.getChildrenWithAttribute(element, "view",
				"type", "headline");
		for (Element storyElement : storyElements) {
			if (storyElement != null) {
				addStories(context, storyElement);
			}
		}
		if (totalStories > noOfItemsDisplayed) {
			addMoreButton(context); // some stories are hidden, so offer a more
									// button
		}
	}

	/**
	 * Will create and add stories to News layout
	 * 
	 * @param context
	 *            to access system resources and classes
	 * @param storyElement
	 *            element which represents <Story/> element from xml
	 */
	private void addStories(Context context, Element storyElement) {
		// The count is incremented before the check, so it is 1-based and includes top stories.
		// With noOfItems 5, one top story and six headlines, the headlines get counts 2 to 7.
		// Counts 2 to 4 get a separator, 5 is shown without one, and 6 and 7 are hidden.
		totalStories++;
		Story story = new Story(context, storyElement, textColor);
		addView(story);
		if (totalStories > noOfItemsDisplayed) {
			story.setVisibility(View.GONE);
		} else if (totalStories <= noOfItemsDisplayed - 1) {
			addSeperator(context, story);
		}
	}

	/**
	 * Will add line seperator to story.
	 * 
	 * @param context
	 *            to access system resources and classes
	 * @param story
	 *            object to which line will be added
	 */
	private void addSeperator(Context context, Story story) {
		ImageView seperatorImageView = new ImageView(context);
		seperatorImageView.setImageResource(R.drawable.news_seperator);
		seperatorImageView.setBackgroundColor(Color.WHITE);
		story.addView(seperatorImageView);
	}

	/**
	 * Will add "More" button to layout.
	 * 
	 * @param context
	 *            to access system resources and classes
	 */
	private void addMoreButton(final Context context) {
		// divider above the more button
		final ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);
		addView(dividerImageView);
		// more button
		final Button moreButton = new Button(context);
		moreButton.setText(moreButtonText);
		moreButton.setTextColor(CBSPageActivity.buttonTextColor);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.more_button);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
		// The empty state set matches every state, so it is added last as the fallback after the
		// highlight states.
		stateListDrawable.addState(new int[0], bitmapDrawable);
		moreButton.setBackgroundDrawable(stateListDrawable);
		moreButton.setTypeface(CBSPageActivity.boldStyle);
		moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the exact value "true" expands in place. Any other value, including empty,
				// loads morePageUrl.
				if (inline.equals("true")) {
					// Copied so the loop start stays fixed while noOfItemsDisplayed grows inside
					// the loop.
					int noOfItemsDisplayedBackup = noOfItemsDisplayed;
					int noOfItemsDisplayedOnClick = 0;
					View view = null;
					for (int i = noOfItemsDisplayedBackup; i < getChildCount(); i++) {
						view = getChildAt(i);
						// At most nextItemsCount hidden children are revealed per click. The cast
						// below relies on every hidden child past this index being a Story.
						if (view != null && view.getVisibility() == View.GONE) {
							if (noOfItemsDisplayedOnClick < nextItemsCount) {
								view.setVisibility(View.VISIBLE);
								// The last story of each batch gets no separator.
								if (noOfItemsDisplayedOnClick < nextItemsCount - 1)
									addSeperator(context, (Story) view);
								noOfItemsDisplayed++;
								noOfItemsDisplayedOnClick++;
							} else {
								break;
							}
						}
					}
					// Once every counted story is shown, the divider and the button are hidden.
					if (noOfItemsDisplayed >= totalStories) {
						dividerImageView.setVisibility(View.GONE);
						moreButton.setVisibility(View.GONE);
					}
				} else {
					CommonFunctions.loadURL(morePageUrl);
				}
			}
		});
		addView(moreButton);
	}
}
