/*
 * Builds a horizontally scrolling strip of tab buttons from the "button" children of an XML
 * element, with left and right arrow images laid over its edges and an optional divider below. A
 * tab whose subdata is marked selected is drawn highlighted and becomes selectedButton. Other tabs
 * get a silver background; when they carry a non-empty link, a tap loads it and stores the strip's
 * scroll offset in scrollPosition. On layout the scroll view either centres the selected tab or
 * restores that saved offset, and each scroll change shows or hides each arrow by whether content
 * is still hidden on that side.
 */
package com.ralnodor.cbssports.activity.components;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ScrollNavigation extends ULinearLayout
{
	/**
	 * Static, so it is shared by every instance: the offset saved on a tab click is the one the
	 * next strip built reads back in onLayout.
	 */
	private static int scrollPosition;
	private int offSet, currentTabPos;
	private Button selectedButton;
	/**
	 * Becomes true on the first reported scroll change, including one caused by the scrollTo calls
	 * in onLayout; after that onLayout stops repositioning, so later layout passes do not undo the
	 * user's scrolling.
	 */
	boolean onScroll = false;
	
	public ScrollNavigation(final Context context, Element scrollNavigation)
	{
		super(context, VERTICAL, MATCH_PARENT, false);
		
		UFrameLayout scrollFrameLayout = new UFrameLayout(context, -1);
		
		final ImageView leftArrowImageView = new ImageView(context);
		leftArrowImageView.setBackgroundResource(R.drawable.arrow_to_left);
		FrameLayout.LayoutParams leftArrowLayoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		leftArrowLayoutParams.gravity = Gravity.LEFT;
		leftArrowImageView.setLayoutParams(leftArrowLayoutParams);		
		
		final ImageView rightArrowImageView = new ImageView(context);
		FrameLayout.LayoutParams rightArrowLayoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		rightArrowLayoutParams.gravity = Gravity.RIGHT;
		rightArrowImageView.setLayoutParams(rightArrowLayoutParams);
		rightArrowImageView.setBackgroundResource(R.drawable.arrow_to_right);
		
		final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context)
		{
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt)
			{
				super.onScrollChanged(l, t, oldl, oldt);
				
				// The left arrow is shown whenever the strip has moved off its start.
				offSet  = computeHorizontalScrollOffset();
				if (offSet == 0 && leftArrowImageView != null)
				{
					leftArrowImageView.setVisibility(GONE);
				}
				else
				{
					leftArrowImageView.setVisibility(VISIBLE);
				}
				
				// Pixels still hidden on the right: a range of 1000, an extent of 480 and an
				// offset of 520 give 0, so the right arrow is hidden at the end of the strip.
				int spaceToRight = computeHorizontalScrollRange() - (computeHorizontalScrollExtent() + computeHorizontalScrollOffset());
				if (spaceToRight == 0 && rightArrowImageView != null)
				{
					rightArrowImageView.setVisibility(GONE);
				}
				else
				{
					rightArrowImageView.setVisibility(VISIBLE);
				}
				
				onScroll = true;
			}
			
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);
				
				if (!onScroll)
				{
					// The selected tab is centred only when the tab row is wider than the screen;
					// otherwise the saved offset is restored.
					if (getChildAt(0).getMeasuredWidth() > Constants.dm.widthPixels)
					{
						if (selectedButton != null)
						{
							// center the selected tab in the visible area
							int buttonWidth = selectedButton.getMeasuredWidth();
							int displayMidPoint = computeHorizontalScrollExtent() / 2;
							// Puts the button's centre at the middle of the viewport: a 120 px
							// button at left 600 in a 480 px extent gives 600 + 60 - 240 = 420,
							// while a button at left 50 gives -130, which the next check clamps to
							// 0.
							int scrollPos = selectedButton.getLeft() + (buttonWidth / 2) - displayMidPoint;
							
							if (scrollPos < 0)
								scrollPos = 0;
							
							scrollTo(scrollPos, 0);
							
							if (selectedButton.getLeft() > displayMidPoint)
								leftArrowImageView.setVisibility(VISIBLE);
							else
								leftArrowImageView.setVisibility(GONE);
						}
						else
						{
							// With no selected tab, fall back to the offset saved by the last tab
							// click.
							scrollTo(scrollPosition, 0);
						}
					}
					else
					{
						scrollTo(scrollPosition, 0);
						
						// Left arrow only when the strip actually sits scrolled away from its start.
						if (getScrollX() > 0)
							leftArrowImageView.setVisibility(VISIBLE);
						else
							leftArrowImageView.setVisibility(GONE);
					}
					
					// When the row fits inside the viewport there is nothing to scroll to, so the
					// right arrow is hidden whichever branch ran above.
					if (getChildAt(0).getMeasuredWidth() <= computeHorizontalScrollExtent())
					{
						rightArrowImageView.setVisibility(GONE);
					}
				}
			}
		};
		horizontalScrollView.setBackgroundColor(Color.BLACK);
		// Fading edges take 17% of the screen width, e.g. 81 px on a 480 px display.
		horizontalScrollView.setFadingEdgeLength(Constants.dm.widthPixels * 17 / 100);
		horizontalScrollView.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		
		ULinearLayout allTabsLinearLayout = new ULinearLayout(context, -1);
		int padding = (int) (Constants.dm.widthPixels * 1.25 / 100);
		// The 1.25% padding truncates to 6 px on a 480 px screen, giving a minimum row width of
		// 480 - 4 * 6 = 456.
		allTabsLinearLayout.setMinimumWidth(Constants.dm.widthPixels - padding * 4);
		allTabsLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		allTabsLinearLayout.setBackgroundColor(Utils.getColor("#A4AAAC", CBSPageActivity.bgGrayColor));
		
		ArrayList<Element> allTabsElement = XMLUtils.getChildElements(scrollNavigation, "button");
		int index = 0, buttonMinWidth = 0;
		ImageView tabDividerImageView = null;
		for (Element tabElement : allTabsElement)
		{
			if (tabElement != null)
			{
				String buttonText = tabElement.getAttribute("name");
				buttonMinWidth += buttonText.length() * (Constants.dm.widthPixels * 4 / 100);
				Element subDataElement = XMLUtils.getChild(tabElement, "subdata");
				
				if (subDataElement != null)
				{
					// Only "yes" or "true" mark the tab selected; a missing attribute reads as an
					// empty string and leaves it unselected.
					String isSelected = subDataElement.getAttribute("selected");
					
					Button tabButton = new Button(context);
					tabButton.setText(buttonText);
					tabButton.setTypeface(CBSPageActivity.boldStyle);
					tabButton.setLayoutParams(new LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
					
					if (!(isSelected.equals("yes") || isSelected.equals("true")))
					{
						tabButton.setTextColor(CBSPageActivity.buttonTextColor);
						StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
						// The empty state set matches every state, so the silver bitmap acts as
						// the fallback after any states already in the drawable.
						stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
						tabButton.setBackgroundDrawable(stateListDrawable);
						
						Element hrefElement = XMLUtils.getChild(subDataElement, "a");
						if (hrefElement != null)
						{
							final String url = hrefElement.getAttribute("href");
							if (!url.equals(""))
							{
								tabButton.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View v)
									{
										CommonFunctions.loadURL(url);
										// The offset is saved here so the next strip built can
										// reopen at the same position.
										scrollPosition = horizontalScrollView.getScrollX();
									}
								});
							}
						}
					}
					else
					{
						tabButton.setTextColor(Color.WHITE);
						tabButton.setBackgroundResource(R.drawable.scroll_tab_bg_blue);
						// index counts every non-null button element, including ones without
						// subdata that add no view.
						currentTabPos = index;
						selectedButton = tabButton;
						
						// Drops the divider added after the previous tab, so no divider sits
						// directly before the selected tab; none is added after it either, below.
						if (tabDividerImageView != null)
							allTabsLinearLayout.removeView(tabDividerImageView);
					}
					
					allTabsLinearLayout.addView(tabButton);
					if (!(isSelected.equals("yes") || isSelected.equals("true")))
					{
						tabDividerImageView = new ImageView(context);
						tabDividerImageView.setBackgroundResource(R.drawable.tabs_divider);
						tabDividerImageView.setLayoutParams(new LayoutParams(WRAP_CONTENT, MATCH_PARENT));
						allTabsLinearLayout.addView(tabDividerImageView);
					}
				}
				index++;
			}
		}
		horizontalScrollView.addView(allTabsLinearLayout);
		
		horizontalScrollView.setMeasureAllChildren(true);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		
		// currentTabPos is still 0 both when the first tab is selected and when no tab is; either
		// way the strip starts at its left edge with the left arrow hidden.
		if (currentTabPos == 0)
		{
			scrollPosition = 0;
			if (leftArrowImageView != null)
				leftArrowImageView.setVisibility(GONE);
				
			offSet = 0;
		}
		
		// The scroll view goes in first so the arrows, added after it, draw on top of its edges.
		scrollFrameLayout.addView(horizontalScrollView);
		scrollFrameLayout.addView(leftArrowImageView);
		scrollFrameLayout.addView(rightArrowImageView);
		addView(scrollFrameLayout);
		
		// Only an explicit "false" suppresses the divider; a missing attribute keeps it.
		if (!scrollNavigation.getAttribute("divider").equals("false"))
		{
			ImageView dividerImageView = new ImageView(context);
			dividerImageView.setImageResource(R.drawable.frame_divider);
			addView(dividerImageView);
		}
	}
}
