/*
 * Builds a two-row navigation header from the element's "button" child: an upper horizontal strip
 * of menu tabs from its "subdata" children, and a lower fixed row of a home image, a middle toggle
 * showing the selected tab's text with an arrow, and a league image. Tapping the middle toggle
 * shows or hides the strip and flips the arrow. A tab tap stores the strip's scroll offset in a
 * static field before loading its link, and each layout of the strip either centres the selected
 * tab, when the tabs are wider than the screen, or restores that stored offset. With no "button"
 * child the header stays empty.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class NavigationHeader extends ULinearLayout{

	 /**
	  * Assigned only when the "button" child exists, so it stays null otherwise.
	  */
	 public ULinearLayout midButtonLinearLayout;
	 private String selectedMenuText="";
	 private int currentTabPos;
	 /**
	  * Static, so the offset saved by a tab tap carries over to later NavigationHeader instances,
	  * whose onLayout restores it.
	  */
	 private static int scrollPosition; 
	 /**
	  * Frame of the last tab whose selected attribute is "true" in any letter case; null when none
	  * is selected, which makes onLayout fall back to scrollPosition.
	  */
	 private UFrameLayout selectedMenuFrame;
	public NavigationHeader(Context context,Element element,PageActivity pageActivity){
		
		super(context, VERTICAL, LayoutParams.FILL_PARENT, false);
		
		Element buttonEle = XMLUtils.getChild(element,"button");
		if(buttonEle!=null){
			
			// Must run before the selection text is set below, since it fills selectedMenuText and
			// currentTabPos.
			final HorizontalScrollView menuHorizontalScrollView = addUpperScrollLayout(context, buttonEle);
			
			//Static Bottom Menus
			ULinearLayout bottomStaticLinearLayout = new ULinearLayout(context, -1);
			ImageView homeButtonImageView=new ImageView(context);
			// The home and league images take 20% of the width each and the middle toggle 60%,
			// filling the row.
			homeButtonImageView.setMinimumWidth(Constants.dm.widthPixels*20/100);
			StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(6);
			sd.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.header_home_button));
			homeButtonImageView.setBackgroundDrawable(sd);
			Element homeLinkEle = XMLUtils.getChild(buttonEle,"homeLink");
			if(homeLinkEle!=null){
				Element aEle=XMLUtils.getChild(homeLinkEle, "a");
				if(aEle!=null){
					final String homeUrl=aEle.getAttribute("href");
					// An empty href leaves the home image without a click listener.
					if(!homeUrl.equals("")){
						homeButtonImageView.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                    Utils.loadUrl(homeUrl);
                            }
					    });
					}	
				}
			}
			bottomStaticLinearLayout.addView(homeButtonImageView);
			
			final ImageView whiteArrowImageView=new ImageView(context);
			midButtonLinearLayout =new ULinearLayout(context,LayoutParams.WRAP_CONTENT ,LayoutParams.FILL_PARENT, HORIZONTAL, -1);
			midButtonLinearLayout.setGravity(Gravity.CENTER);
			midButtonLinearLayout.setBackgroundResource(R.drawable.header_mid_button);
			midButtonLinearLayout.setMinimumWidth(Constants.dm.widthPixels*60/100);
			midButtonLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The strip starts visible with an up arrow, so the first tap hides it and
					// shows the down arrow.
					if(menuHorizontalScrollView.getVisibility()==View.GONE){
						menuHorizontalScrollView.setVisibility(View.VISIBLE);
						whiteArrowImageView.setImageResource(R.drawable.header_up_arrow);
					}
					else{
						menuHorizontalScrollView.setVisibility(View.GONE);
						whiteArrowImageView.setImageResource(R.drawable.header_down_arrow);
					}
				}
			});
			midButtonLinearLayout.setPadding(0, 0, 0, 5);
			UTextView selectionTextView = new UTextView(context,Color.WHITE, CBSPageActivity.mediumFontSize, -1);
			sd = CommonFunctions.getHighlightStateListDrawable(6);
			sd.addState(new int[] {}, Utils.getStateListDrawable(0));
			selectionTextView.setBackgroundDrawable(sd);
			selectionTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Forwards taps on the label to the container so both toggle the strip the
					// same way.
					midButtonLinearLayout.performClick();
				}
			});
			// Empty when no tab was marked selected.
			selectionTextView.setText(selectedMenuText);
			selectionTextView.setTypeface(CBSPageActivity.boldStyle);
			midButtonLinearLayout.addView(selectionTextView);
			whiteArrowImageView.setPadding(15, 5, 0, 0);
			whiteArrowImageView.setImageResource(R.drawable.header_up_arrow);
			midButtonLinearLayout.addView(whiteArrowImageView);
			bottomStaticLinearLayout.addView(midButtonLinearLayout);
			
			ImageView leagueButtonImageView=new ImageView(context);
			leagueButtonImageView.setMinimumWidth(Constants.dm.widthPixels*20/100);
			sd = CommonFunctions.getHighlightStateListDrawable(6);
			sd.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.header_league_button));
			leagueButtonImageView.setBackgroundDrawable(sd);
			
			Element aEle=XMLUtils.getChild(buttonEle,"a");
			if(aEle!=null){
				final String linkURL=aEle.getAttribute("href");
				leagueButtonImageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 CommonFunctions.loadURL(linkURL);
						}
				   });
			}
			bottomStaticLinearLayout.addView(leagueButtonImageView);
			
			addView(bottomStaticLinearLayout);
			
		
		}
		
		
		
	}
	
	private HorizontalScrollView addUpperScrollLayout(Context context, Element buttonEle) {
		final HorizontalScrollView menuHorizontalScrollView=new HorizontalScrollView(context){
			protected void onLayout(boolean changed, int l, int t, int r, int b) { 
			    super.onLayout(changed, l, t, r, b); 
			    // Child 0 is the row of all tabs; centring applies only when that row is wider
			    // than the screen, otherwise the saved offset is reapplied.
			    if(getChildAt(0).getMeasuredWidth() > Constants.dm.widthPixels){
			    	if(selectedMenuFrame != null){
				    	int selectedWidth = selectedMenuFrame.getMeasuredWidth();
				    	int center = computeHorizontalScrollExtent()/2;
				    	
				    	// With a visible width of 480 the centre is 240, and a tab at left 600
				    	// that is 100 wide gives 650 - 240 = 410; a tab near the start gives a
				    	// negative value, which HorizontalScrollView clamps to 0.
				    	int to_scroll  = (selectedMenuFrame.getLeft() + selectedWidth/2) - center;
				    	
				    	scrollTo(to_scroll, 0) ; 
			    	}else
			    		scrollTo(scrollPosition, 0) ; 
				}else
					scrollTo(scrollPosition, 0) ; 
			} 
		};
		menuHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		menuHorizontalScrollView.setBackgroundColor(Color.BLACK);
		menuHorizontalScrollView.setFadingEdgeLength(Constants.dm.widthPixels*10/100);
		ULinearLayout allMenuLinearLayout = new ULinearLayout(context, -1);
		//Menus
		int index=0;
		// Counts only non-null subdata elements, giving each tab's position in the strip.
		ArrayList<Element> subdataEleList=XMLUtils.getChildElements(buttonEle,"subdata");
		for(Element subDataEle:subdataEleList){
			if(subDataEle!=null){
		
		final String selected = subDataEle.getAttribute("selected");
		String imageName=subDataEle.getAttribute("imageName");
		String text = subDataEle.getAttribute("text");
		
		final UFrameLayout menuFrameLayout = new UFrameLayout(context, 0);
		StateListDrawable sd = menuFrameLayout.getStateListDrawable();
		// The selected tab gets the blue background and every other tab the silver one.
		if(selected.equalsIgnoreCase("true")){
			selectedMenuFrame = menuFrameLayout;
			sd.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.scroll_menu_blue_bg));
		}
		else
			sd.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.scroll_menu_silver_bg));
		
		ImageView menuImage = new ImageView(context);
		// If loading the named image throws, the tab falls back to the star resource.
		try{		
		menuImage.setImageDrawable(Utils.getBitmapDrawable(imageName));
		}catch(Exception e){
			menuImage.setImageResource(R.drawable.star);
		}
		FrameLayout.LayoutParams imageLayoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.gravity=Gravity.CENTER;
		menuImage.setLayoutParams(imageLayoutParams);
		
		menuImage.setPadding(0, 0, 0, 5);
		menuFrameLayout.addView(menuImage);
		
		final UTextView menuTextView = new UTextView(context, CBSPageActivity.buttonTextColor, CBSPageActivity.mediumFontSize, -1);
		if(selected.equalsIgnoreCase("true")){
			menuTextView.setTextColor(Color.WHITE);
			selectedMenuText = text;
			currentTabPos = index;
		}
		menuTextView.setText(text);
		menuTextView.setTypeface(CBSPageActivity.boldStyle);
		menuTextView.setPadding(0, 5, 0, 5);
		FrameLayout.LayoutParams textLayoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The image is centred and the text pinned to the bottom of the same frame, so the text
		// sits over the lower part of the tab.
		textLayoutParams.gravity=Gravity.BOTTOM;
		menuTextView.setLayoutParams(textLayoutParams);
		menuFrameLayout.addView(menuTextView);
		
		
		Element aEle=XMLUtils.getChild(subDataEle, "a");
		if(aEle!=null){
		final String linkURL=aEle.getAttribute("href");
		
		menuFrameLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The offset is saved before loading so the next header's onLayout can return the
				// strip to where it was left.
				scrollPosition = menuHorizontalScrollView.getScrollX();
				CommonFunctions.loadURL(linkURL);
			}
		});
		}
		allMenuLinearLayout.addView(menuFrameLayout);
		index++;
			}
		}
		
		// The first tab, or no selection at all since currentTabPos defaults to 0, resets the
		// saved offset so the strip opens at its start.
		if(currentTabPos == 0)
			scrollPosition = 0;
		menuHorizontalScrollView.addView(allMenuLinearLayout);
		addView(menuHorizontalScrollView);
		// Returned so the constructor's toggle can show and hide this strip.
		return menuHorizontalScrollView;
	}
}
