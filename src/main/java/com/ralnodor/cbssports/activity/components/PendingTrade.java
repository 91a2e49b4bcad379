/*
 * Builds the view for one pending trade from an XML element. It shows a title row, then a white
 * column of team blocks beside a column of action buttons, between two dividers. The constructor
 * reads the title and teams from the nested trade child, but getButtonLayout reads the buttons
 * from the outer element it was given. If there is no nested trade child, the constructor returns
 * right after super, and the layout stays empty.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class PendingTrade extends ULinearLayout{
	
	public PendingTrade(Context context,Element trade){
		
		super(context, VERTICAL, -1, false);
		
		Element tradeElement = XMLUtils.getChild(trade, "trade");
		
		// Without a nested trade child nothing is added, so the caller still gets a valid but
		// empty view.
		if(tradeElement == null)return;
		
		UTextView tradeInTextView  =  new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,-1);
		tradeInTextView.setPadding(14, 0, 0, 0);
		tradeInTextView.setTypeface(CBSPageActivity.boldStyle);
		tradeInTextView.setGravity(Gravity.CENTER_VERTICAL);
		tradeInTextView.setText(tradeElement.getAttribute("name"));
		tradeInTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
		addView(tradeInTextView);
		
		ImageView divider = new ImageView(context);
		divider.setImageResource(R.drawable.frame_divider);
		addView(divider);
		
		ULinearLayout tradeLayout = new ULinearLayout(context, -1);
		
		ULinearLayout tradePlayersLayout = new ULinearLayout(context,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,VERTICAL,-1);
		tradePlayersLayout.setBackgroundColor(Color.WHITE);
		
		ArrayList<Element> teamDetails = XMLUtils.getChildElements(tradeElement, "teamDetails");
		
		int teamCount = 0;
		int width;
		// The team column takes 70% of the screen width and the button column at least 30%; on a
		// 1080 px wide screen that is 756 px and 324 px.
		width  = Constants.dm.widthPixels*70/100;
		
		// Only used to measure the height of the row background drawable
		TextView rowBg = new TextView(context);
		rowBg.setBackgroundResource(R.drawable.row_gradient_small);
		
		for(Element teamDetail : teamDetails){
			
			UTextView teamName = new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
			teamName.setWidth(width);
			teamName.setText(teamDetail.getAttribute("textToDisplay"));
			teamName.setGravity(Gravity.CENTER_VERTICAL);
			teamName.setPadding(14, 0, 0, 0);
			teamName.setTypeface(CBSPageActivity.boldStyle);
			// Every team name row gets the gradient drawable's intrinsic height as its minimum, so
			// all rows match the first team's gradient row even without that background.
			teamName.setMinimumHeight(rowBg.getBackground().getIntrinsicHeight());
			
			tradePlayersLayout.addView(teamName);
			
			UTextView teamNameVal = new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
			teamNameVal.setWidth(width);
			teamNameVal.setText(teamDetail.getAttribute("teamName"));
			teamNameVal.setGravity(Gravity.CENTER_VERTICAL);
			teamNameVal.setPadding(28, 0, 0, 0);
			teamNameVal.setTypeface(CBSPageActivity.boldStyle);
			
			tradePlayersLayout.addView(teamNameVal);
						
			ArrayList<Element> playerElements = XMLUtils.getChildElements(teamDetail, "player");
			
			// One text view per team collects all of that team's players, one per line.
			UTextView playerName  = new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
			playerName.setWidth(width);
			playerName.setPadding(28, 0, 14, 0);
			tradePlayersLayout.addView(playerName);
			
			for(Element playerElement : playerElements){
	
				// Each name is appended with a trailing break, so players A and B give "A\nB\n".
				playerName.setText(playerName.getText()+playerElement.getAttribute("name")+"\n");
			
			}
			
			// Only the first team gets the gradient background and has its trailing break removed
			// ("A\nB\n" becomes "A\nB"); later teams keep the break, which adds a blank line under
			// their list. With no players, lastIndexOf returns -1 and the text stays empty.
			if(teamCount == 0){
				teamName.setBackgroundResource(R.drawable.row_gradient_small);
				// Strip the trailing line break from the first team's player list
				String data  = playerName.getText().toString();
				int lastBreak = data.lastIndexOf("\n");
				if(lastBreak >= 0){
					data = data.substring(0,lastBreak);
				}
				playerName.setText(data);
			}
			teamCount++;
		
		}
		
		tradeLayout.addView(tradePlayersLayout);
		
		// The outer trade element is passed here, because the button children sit beside the
		// nested trade child rather than inside it.
		tradeLayout.addView(getButtonLayout(context, trade));
		
		addView(tradeLayout);
			
		ImageView closingDivider = new ImageView(context);
		closingDivider.setImageResource(R.drawable.frame_divider);
		addView(closingDivider);
		
	}
	
	/**
	 * Adds one fixed-width button for each button child of the given element, stacked in a gray
	 * column; each click may open a URL, show a comment dialog, or both.
	 */
	private ULinearLayout getButtonLayout(Context context,Element trade){

		ULinearLayout buttonLayout = new ULinearLayout(context,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,VERTICAL,-1);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		buttonLayout.setMinimumWidth(Constants.dm.widthPixels*30/100);
		
		ArrayList<Element> buttons = XMLUtils.getChildElements(trade, "button");
		 
		int buttonWidth = Constants.dm.widthPixels*28/100;
		
		for(Element button : buttons){
			
			final Button tradeButton = new Button(context);
			StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
			// StateListDrawable uses the first state that matches, so the empty state set is added
			// after the highlight states and acts only as the fallback image.
			stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.button));
			tradeButton.setBackgroundDrawable(stateListDrawable);
			tradeButton.setText(button.getAttribute("name"));
			tradeButton.setTextSize(CBSPageActivity.mediumFontSize);
			tradeButton.setTypeface(CBSPageActivity.boldStyle);
			tradeButton.setTextColor(CBSPageActivity.buttonTextColor);
			tradeButton.setWidth(buttonWidth);
			
			// A DOM getAttribute call returns an empty string for a missing attribute, so an empty
			// url or alert means that action is skipped.
			final String url = button.getAttribute("url");
			final String alert = button.getAttribute("alert");
			tradeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!url.equals("")){
						CommonFunctions.loadURL(url);
					}
					
					if(!alert.equals("")){
						
						UTextView comment = new UTextView(v.getContext(),Color.WHITE,CBSPageActivity.mediumFontSize,-1);
						comment.setPadding(14, 0, 0, 0);
						comment.setTypeface(CBSPageActivity.boldStyle);
						comment.setMinimumWidth(Constants.dm.widthPixels*60/100);
						comment.setText(alert);

						// The dialog is built on Utils.currentActivity, and its text view is
						// created anew on each click, so it never already has a parent.
						AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
						builder.setCancelable(true)
        				.setTitle("Comment")
        				.setView(comment)
        				.setPositiveButton("OK", null);
        				builder.create().show();
					}
				}

			});
			buttonLayout.addView(tradeButton);
		}
		
		return buttonLayout;
	}
}
