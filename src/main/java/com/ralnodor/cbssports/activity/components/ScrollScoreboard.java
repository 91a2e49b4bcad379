/*
 * Builds a horizontally scrolling row of score cards from the first "button" child of a scoreboard
 * element. Each "subdata" game becomes a ScrollScoreBox that opens its game link when tapped. A
 * "View More Scores" button linking to the button's url attribute is appended last when that
 * attribute is set. Without a button child the layout is left empty.
 */
package com.ralnodor.cbssports.activity.components;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ScrollScoreboard extends LinearLayout
{
	private float fontSize = 10;
	
	public ScrollScoreboard(Context context, Element scoreboard)
	{
		super(context);
		
		ULinearLayout allScoreLinearLayout = new ULinearLayout(context, MATCH_PARENT, WRAP_CONTENT, HORIZONTAL, 0);
		// At least a screen wide with centred gravity, so a short row of cards sits in the middle
		// rather than at the left.
		allScoreLinearLayout.setMinimumWidth(Constants.dm.widthPixels);
		// 1.25% of the screen width on every side, e.g. 6 px at 480 px.
		int padding = (int) (Constants.dm.widthPixels * 1.25 / 100);
		allScoreLinearLayout.setPadding(padding, padding, padding, padding);
		allScoreLinearLayout.setGravity(Gravity.CENTER);
		
		Element buttonElement = XMLUtils.getChild(scoreboard, "button");
		if (buttonElement != null)
		{
			ArrayList<Element> gameElements = XMLUtils.getChildElements(buttonElement, "subdata");
			
			HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			
			for (int i = 0, noOfGames = gameElements.size(); i < noOfGames; i++)
			{
				Element game = gameElements.get(i);
				if (game != null)
				{
					final ScrollScoreBox scrollScoreBox = new ScrollScoreBox(context, game, true);
					final String gameCenterURL = scrollScoreBox.getGameCenterURL();
					
					// Cards without a game link get no listener, so tapping them does nothing.
					if (!gameCenterURL.equals(""))
					{
						scrollScoreBox.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								CommonFunctions.loadURL(gameCenterURL);
							}
						});
					}
					
					allScoreLinearLayout.addView(scrollScoreBox);
				}
			}
			
			final String moreScoresURL = buttonElement.getAttribute("url");
			if (!moreScoresURL.equals(""))
			{
				Button moreScoresButton = new Button(context);
				moreScoresButton.setTextColor(CBSPageActivity.buttonTextColor);
				moreScoresButton.setTypeface(CBSPageActivity.boldStyle);
				// Uses the same size value of 10 as the cards' text.
				moreScoresButton.setTextSize(fontSize);
				StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
				stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.sb_view_more));
				moreScoresButton.setBackgroundDrawable(stateListDrawable);
				moreScoresButton.setText("View\nMore\nScores");
				moreScoresButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						CommonFunctions.loadURL(moreScoresURL);
					}
				});
				allScoreLinearLayout.addView(moreScoresButton);
			}
			
			// The scroll view wraps the row only after every card and the button are added.
			horizontalScrollView.addView(allScoreLinearLayout);
			this.addView(horizontalScrollView);
		}
	}
}
