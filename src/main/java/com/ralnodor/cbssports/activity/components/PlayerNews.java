/*
 * Builds a vertical list of player news from an XML element: each playerDetails view under
 * newsNodes becomes three children in order, a row tagged "news", a separator tagged
 * "news_seperator", and a hidden news and analysis panel. Rows past the configured count start
 * hidden. A More button then either opens nextURL or, when inline is "on", reveals further rows in
 * batches by scanning children from index three times the visible count. Tapping a row's arrow or
 * its name area opens that row's panel and closes every other one, using shared lists of panels
 * and arrows built during the loop. The three-children-per-row layout is what both the separator
 * lookup and the More scan depend on.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class PlayerNews extends ULinearLayout{
	/**
	 * Number of rows currently visible; it starts as the noOfItems attribute and grows as the More
	 * button reveals rows, so it also moves the More scan's start index.
	 */
	private int noOfItemsDisplayed = 5;
	/**
	 * Counts rows built, once per player element; it is compared with noOfItemsDisplayed to decide
	 * which rows start hidden, whether the button is added, and when to hide it.
	 */
	private int totalPlayerNews = 0;
	/**
	 * How many hidden rows one inline More click reveals.
	 */
	private int nextItemsCount = 4;
	private String moreButtonText = "View More";
	/**
	 * Only "on" makes the More button reveal rows in place; any other value, including an empty
	 * attribute, makes it open nextURL.
	 */
	private String inline = "off";
	private String nextURL = "";
	public PlayerNews(Context context, Element child) {
		super(context,LinearLayout.VERTICAL, -1,false);
		setBackgroundColor(CBSPageActivity.bgGrayColor);
		// A missing or non-numeric attribute makes parseInt throw, which keeps the default of 5;
		// nextItemsCount below works the same way with a default of 4.
		try{
			noOfItemsDisplayed = Integer.parseInt(child.getAttribute("noOfItems"));
		}catch(Exception e){}
		try{
			nextItemsCount = Integer.parseInt(child.getAttribute("nextItemsCount"));
		}catch(Exception e){}
		if(!child.getAttribute("moreButtonText").equals("")){
			moreButtonText = child.getAttribute("moreButtonText");
		}
		inline = child.getAttribute("inline");
		Element tempElement = XMLUtils.getChild(child, "a");
		if(tempElement != null){
			nextURL = tempElement.getAttribute("href");
		}
		// The parameter is reused for the newsNodes child; without that child no rows and no More
		// button are added.
		child = XMLUtils.getChild(child, "newsNodes");
		if(child != null){
		Element playerElements[] = XMLUtils.getChildrenWithAttribute(child, "view", "name", "playerDetails");
		// Shared by every row's arrow listener, so opening one panel can close the others and
		// reset their arrows.
		final ArrayList<ULinearLayout> allHidingLinearLayouts = new ArrayList<ULinearLayout>();
		final ArrayList<ImageView> allArrowImageViews = new ArrayList<ImageView>();
		for(final Element playerElement : playerElements){
			if(playerElement == null){
				continue;
			}

			ULinearLayout playerLinearLayout = new ULinearLayout(context, -1);
			playerLinearLayout.setBackgroundResource(R.drawable.news_gradient_bg);
			playerLinearLayout.setTag("news");
			String newsType = playerElement.getAttribute("newsType");
			String injury = playerElement.getAttribute("injury");
			final String newsDetail = playerElement.getAttribute("newsDetail");
			final String injuryDetails = playerElement.getAttribute("injuryDetails");
			String titleName = "";
			tempElement = XMLUtils.getChild(playerElement, "playerDetail");
			if(tempElement != null){
				titleName = XMLUtils.getNodeText(tempElement);
			}
			// Final copy of the name so the popup listeners can capture it; it is empty when there
			// is no playerDetail child.
			final String playerName = titleName;
			if(!newsType.equals("")){
				ImageView newsTypeImageView = new ImageView(context);
				newsTypeImageView.setPadding(5, 0, 0, 0);
				if(!newsDetail.equals("")){
					// When details exist, the icon gets highlight states and shows the details in
					// a popup on tap. The empty state set matches every state, so added last it
					// acts as the normal image. If the image lookup throws, only the highlight
					// states remain.
					StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(3);
					try{
					sd.addState(new int[]{}, Utils.getBitmapDrawable(newsType));
					}catch(Exception e){
						
					}
					newsTypeImageView.setImageDrawable(sd);	
					// Uses the same 7% width as the blank spacers used when an icon is absent, so
					// the icon columns line up across rows.
					newsTypeImageView.setMinimumWidth(Constants.dm.widthPixels * 7/100);
					newsTypeImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new MessagePopUp(v.getContext(),playerName,newsDetail);	
						}
					});
				}else{
					try{
					newsTypeImageView.setImageDrawable(Utils.getBitmapDrawable(newsType));
					}catch(Exception e){
					}
				}


				playerLinearLayout.addView(newsTypeImageView);
			}else{
				// A blank of the icon width keeps the next column aligned when there is no news
				// type.
				playerLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 7/100));
			}
			if(injury.equals("true")){
				ImageView injuryImageView = new ImageView(context);
				injuryImageView.setPadding(0, 5, 0, 0);
				// With no news icon before it, the injury icon takes the 5px left padding the news
				// icon would have had.
				if(newsType.equals("")){
					injuryImageView.setPadding(5, 5, 0, 0);
				}
				if(!injuryDetails.equals("")){
					StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(3);	
					sd.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.injury_indicator_icon));
					injuryImageView.setImageDrawable(sd);
					injuryImageView.setMinimumWidth(Constants.dm.widthPixels * 7/100);
					injuryImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new MessagePopUp(v.getContext(), playerName, injuryDetails);
							
						}
					});
				}else{
				injuryImageView.setImageResource(R.drawable.injury_indicator_icon);	
				}

				
				playerLinearLayout.addView(injuryImageView);
			}else{
				playerLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 7 /100));
			}
			final ULinearLayout arrowLinearLayout = new ULinearLayout(context,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,HORIZONTAL, -1);
			ULinearLayout nameHeadlineLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,VERTICAL,-1);
			nameHeadlineLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Delegates to the arrow's listener, so a tap on the name or headline toggles
					// the panel the same way.
					arrowLinearLayout.performClick();
					
				}
			});
			// tempElement still holds the playerDetail element here
			if(tempElement != null){
			UTextView playerNameTextView  =  new UTextView(context, Color.BLACK, CBSPageActivity.largeFontSize, -1);
			playerNameTextView.setTypeface(CBSPageActivity.boldStyle);
			playerNameTextView.setWidth(Constants.dm.widthPixels * 60/100);
			playerNameTextView.setText(playerName);
			StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(0);
			sd.addState(new int[]{}, Utils.getStateListDrawable(0));
			playerNameTextView.setBackgroundDrawable(sd);
			// A non-empty href on the player's a child gives the name its own listener, so a tap
			// on the name opens that URL instead of toggling the panel.
			tempElement = XMLUtils.getChild(playerElement, "a");
			if(tempElement != null){
				final String playerLinkURL = tempElement.getAttribute("href");
				if(!playerLinkURL.equals("")){
					playerNameTextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CommonFunctions.loadURL(playerLinkURL);
							
						}
					});
				}
			}
			nameHeadlineLinearLayout.addView(playerNameTextView);
			}
			tempElement = XMLUtils.getChild(playerElement, "headline");
			if(tempElement != null){
				String headline = XMLUtils.getNodeText(tempElement);
				UTextView headlineText = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize,-1);
				headlineText.setTypeface(CBSPageActivity.boldStyle);
				headlineText.setText(headline);
				headlineText.setWidth(Constants.dm.widthPixels * 60/100);
				nameHeadlineLinearLayout.addView(headlineText);
			}
			
			
			playerLinearLayout.addView(nameHeadlineLinearLayout);
			final ImageView seperatorImageView = addSeperator(context);
			seperatorImageView.setTag("news_seperator");
			// Created before the listener so it can be captured; its content is filled in after
			// the row and separator are added.
			final ULinearLayout newsAnalysisLinearLayout = new ULinearLayout(context,LinearLayout.VERTICAL,-1,false);	
			allHidingLinearLayouts.add(newsAnalysisLinearLayout);
			arrowLinearLayout.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
			arrowLinearLayout.setPadding(0,0, 8, 0);
			final ImageView arrowImageView = new ImageView(context);
			arrowImageView.setImageResource(R.drawable.link_arrow);
			allArrowImageViews.add(arrowImageView);
			arrowLinearLayout.addView(arrowImageView);
			arrowLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On opening, every other visible panel is closed and its separator restored,
					// other arrows are reset, and this panel is shown with its own separator
					// hidden so it sits directly under the row. On closing, this row's separator
					// comes back.
					if(newsAnalysisLinearLayout.getVisibility() == View.GONE){

						for(ULinearLayout l : allHidingLinearLayouts){
							if(l != v){
								// A panel being closed gives its row back the separator just before it.
								if(l.getVisibility() == View.VISIBLE)
									getChildAt(indexOfChild(l) - 1).setVisibility(View.VISIBLE);
								l.setVisibility(View.GONE);
							}
						}
						for(ImageView arrow : allArrowImageViews){
							if(arrow != arrowImageView){
							arrow.setImageResource(R.drawable.link_arrow);
							}
						}
						newsAnalysisLinearLayout.setVisibility(View.VISIBLE);
						seperatorImageView.setVisibility(View.GONE);
						arrowImageView.setImageResource(R.drawable.link_down_arrow);
					}else{
						newsAnalysisLinearLayout.setVisibility(View.GONE);
						seperatorImageView.setVisibility(View.VISIBLE);
						arrowImageView.setImageResource(R.drawable.link_arrow);
					}
					
				}
			});
			playerLinearLayout.addView(arrowLinearLayout);
			// Rows beyond the first noOfItemsDisplayed start hidden along with their separators;
			// every panel is hidden later regardless.
			if(totalPlayerNews >= noOfItemsDisplayed){
				playerLinearLayout.setVisibility(View.GONE);
				seperatorImageView.setVisibility(View.GONE);
			}
			// The order row, separator, panel must hold: the arrow listener finds a panel's
			// separator at index minus one, and the More scan assumes three children per row.
			addView(playerLinearLayout);
			addView(seperatorImageView);
			newsAnalysisLinearLayout.setPadding(Constants.dm.widthPixels * 15/100, 0, 0, 0);
			tempElement = XMLUtils.getChild(playerElement, "news");
			if(tempElement != null){
				UTextView newsText = new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
				// Bolds the first five characters, the length of "News:", so the text is expected
				// to begin with that label; the analysis text below is handled the same way with
				// "Analysis:".
				newsText.setText(XMLUtils.getNodeText(tempElement), TextView.BufferType.SPANNABLE);
				newsAnalysisLinearLayout.addView(newsText);
				Spannable spanText = (Spannable)newsText.getText();
				spanText.setSpan(new StyleSpan(Typeface.BOLD), 0,  "News:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tempElement = XMLUtils.getChild(playerElement, "analysis");
			if(tempElement != null){
				UTextView analysisText = new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
				analysisText.setText(XMLUtils.getNodeText(tempElement), TextView.BufferType.SPANNABLE);
				newsAnalysisLinearLayout.addView(analysisText);
				Spannable spanText = (Spannable)analysisText.getText();
				spanText.setSpan(new StyleSpan(Typeface.BOLD), 0,  "Analysis:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Each panel ends with its own separator, which replaces the row separator hidden
			// while the panel is open.
			newsAnalysisLinearLayout.addView(addSeperator(context));
			newsAnalysisLinearLayout.setVisibility(View.GONE);
			addView(newsAnalysisLinearLayout);
			totalPlayerNews++;
			}
		// Equal counts mean every row is already visible, so no button is added.
		if(totalPlayerNews > noOfItemsDisplayed){
			addMoreButton(context);
		}
		}
	}
	
	/**
	 * Adds a divider and the More button after all rows, as untagged children the scan skips. For
	 * example, with 12 rows, noOfItems 5 and nextItemsCount 4, the first inline click starts at
	 * child 15, shows rows 6 to 9 with their separators, stops at row 10 and leaves
	 * noOfItemsDisplayed at 9. The second click starts at child 27, shows rows 10 to 12 and, since
	 * 12 >= 12, hides the button.
	 */
	private void addMoreButton(Context context){
		ImageView frameDiv = new ImageView(context);
		frameDiv.setImageResource(R.drawable.frame_divider);
		addView(frameDiv);
		final Button moreButton = new Button(context);
		moreButton.setText(moreButtonText);
		moreButton.setTextColor(CBSPageActivity.buttonTextColor);
		// The decoded more_button image becomes the default state, after the highlight states from
		// the helper.
		Bitmap buttonNormalBitmap = BitmapFactory.decodeResource(this.getResources(),	R.drawable.more_button);
		BitmapDrawable buttonNormalDrawable = new BitmapDrawable(buttonNormalBitmap);
		StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(3);
		sd.addState(new int[]{}, buttonNormalDrawable);
		moreButton.setBackgroundDrawable(sd);
		moreButton.setTypeface(CBSPageActivity.boldStyle);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!inline.equals("on")){
					CommonFunctions.loadURL(nextURL);
					return;
				}

				// Each player adds three children, so scanning starts at the first hidden row, child
				// index 3 * noOfItemsDisplayed. Only hidden tagged children are changed.
				int startIndex = noOfItemsDisplayed * 3;
				int count = 0;
				for(int i = startIndex; i < getChildCount() && getChildCount() >= i ; i++){
					View childView = getChildAt(i);
					if(childView != null){
						if(childView.getTag() != null && (childView.getTag().toString().equals("news") || childView.getTag().toString().equals("news_seperator")) && childView.getVisibility() == View.GONE){
							// The limit stops at the next row, so the last revealed row keeps its separator.
							if(count >= nextItemsCount && childView.getTag().toString().equals("news")){
								break;
							}
							childView.setVisibility(View.VISIBLE);
							if(childView.getTag().toString().equals("news")){
								// Counting only rows keeps noOfItemsDisplayed equal to the visible
								// row count, so the next click's start index lands on the first
								// row still hidden.
								noOfItemsDisplayed++;
								count++;
							}
						}
					}
				}
				if(noOfItemsDisplayed >= totalPlayerNews){
					moreButton.setVisibility(View.GONE);
				}
				
			}
		});
		addView(moreButton);
	}

	/**
	 * Creates the separator image but does not add it; each caller places it.
	 */
	private ImageView addSeperator(Context context){
		ImageView seperator = new ImageView(context);
		seperator.setImageResource(R.drawable.news_seperator);
		return seperator;
	}
	
}
