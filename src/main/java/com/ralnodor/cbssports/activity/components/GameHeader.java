/*
 * Builds the score header for a game page from the "header" child of the data node. It stacks a
 * bold title strip, a divider, and then one horizontal row mirrored around a central status text.
 * The away team's logo, score block and ball icon sit on the left, and the home team's sit on the
 * right. Two private helpers build the logo column and the score block for either side, and each
 * is called once per team in that mirrored order. When a "checkIn" node is also present, a CheckIn
 * view is stacked in the same frame above the column, with invisible placeholders reserving room
 * for it.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * Class to display header frame of game show page
 */
public class GameHeader extends UFrameLayout {
	
	/**
	 * Vertical padding for the ball icons, about 1.25% of the screen width; the int cast happens
	 * before the division, so 500 px gives (int)625.0 / 100 = 6.
	 */
	private int one25padding = (int) (Constants.dm.widthPixels * 1.25) / 100;
     
    public GameHeader(Context context, Element dataNode) {
    	
    	// Without a header node this view stays empty.
    	super(context, -1);
    	
        Element headerNode = XMLUtils.getChild(dataNode,"header");
        
        if(headerNode != null) {
        	// Shared by the visible divider and the invisible placeholder divider below, so both
        	// take the full width with the same height rule.
        	LayoutParams divLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			ULinearLayout mainLinearLayout = new ULinearLayout(context,ULinearLayout.VERTICAL,-1,false);
			UTextView headerText = new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,-1);
			headerText.setTypeface(CBSPageActivity.boldStyle);
			headerText.setBackgroundResource(R.drawable.game_header_blue);
			headerText.setGravity(Gravity.CENTER);
			headerText.setText(headerNode.getAttribute("headerText"));
			mainLinearLayout.addView(headerText);
			
			ImageView divLine = new ImageView(context);
			divLine.setImageResource(R.drawable.frame_divider);
			divLine.setLayoutParams(divLayoutParams);
			mainLinearLayout.addView(divLine);
			
	        // The helpers read attributes from both team nodes directly, so a header must contain
	        // both "awayTeam" and "homeTeam".
	        Element awayTeam = XMLUtils.getChild(headerNode, "awayTeam");
	        Element homeTeam = XMLUtils.getChild(headerNode, "homeTeam");
	        
	        ULinearLayout gameLinearLayout = new ULinearLayout(context,-1);
	        // Diagonal grey-white-grey sheen drawn behind the whole team row.
	        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{Color.rgb(150, 150, 150), Color.WHITE, Color.rgb(205, 203, 205), Color.WHITE, Color.rgb(150, 150, 150)});
	        
	        gameLinearLayout.setBackgroundDrawable(gd);
	        // Children go in mirror order: away logo, away score, away ball icon, status, home
	        // ball icon, home score, home logo. This places the two sides face to face across the
	        // status text.
	        gameLinearLayout.addView(addTeamLogoTOL(context, awayTeam, "away"));
	        gameLinearLayout.addView(addTeamScoreAbbr(context, awayTeam));
	       
	        // getAttribute returns an empty string for a missing attribute, and both visibility
	        // checks treat that as no possession, hiding both icons.
	        String ballOn = headerNode.getAttribute("showBallOn");
	        
	        ImageView awayBallOnImageView = new ImageView(context);
	        awayBallOnImageView.setPadding(0, one25padding, 0, 0);
	        awayBallOnImageView.setImageResource(R.drawable.ballon_icon);
	        awayBallOnImageView.setMinimumWidth(Constants.dm.widthPixels * 5 / 100);
	        // INVISIBLE rather than GONE keeps the icon's 5% minimum width, so the status text
	        // stays centered whichever side has the ball.
	        gameLinearLayout.addView(awayBallOnImageView);
			if(ballOn.equalsIgnoreCase("home_side") || ballOn.equalsIgnoreCase("")) {
				awayBallOnImageView.setVisibility(View.INVISIBLE);
			}
			
			String status = headerNode.getAttribute("displayStatus");
			String displayTime = headerNode.getAttribute("displayTime"); 
			// With a displayTime, the time goes on a second line and the size drops to 11 only
			// when the time is six or more characters, so "10:00" keeps 14. Without one, a status
			// of eight or more characters drops to 11.
			float textSize = 14;
			if(!displayTime.equals("")) {
				if(displayTime.length() > 5) {
					textSize = 11;
				}
				status = status + "\n" + displayTime ;
			} else {
				if(status.length() >= 8) {
					textSize = 11;
				}
			}
			
			UTextView statusTextView = new UTextView(context,Color.BLACK,textSize,LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,-1);
			statusTextView.setTypeface(CBSPageActivity.boldStyle);
			statusTextView.setGravity(Gravity.CENTER);
			// Fixed at 29% of the screen width; with the 17% logo, 12% score and 5% icon minimums
			// on each side, the row asks for at least 97% of the width.
			statusTextView.setWidth(Constants.dm.widthPixels * 29 / 100);
			statusTextView.setText(status);
			
			gameLinearLayout.addView(statusTextView);
			
			ImageView homeBallOnImageView = new ImageView(context);
			homeBallOnImageView.setImageResource(R.drawable.ballon_icon);
			homeBallOnImageView.setPadding(0, one25padding, 0, 0);
			homeBallOnImageView.setMinimumWidth(Constants.dm.widthPixels * 5 / 100);
			gameLinearLayout.addView(homeBallOnImageView);
			if(ballOn.equalsIgnoreCase("away_side") || ballOn.equalsIgnoreCase("")) {
				homeBallOnImageView.setVisibility(View.INVISIBLE);
			}
			
			gameLinearLayout.addView(addTeamScoreAbbr(context, homeTeam));
			gameLinearLayout.addView(addTeamLogoTOL(context, homeTeam, "home"));
			mainLinearLayout.addView(gameLinearLayout);
			
			this.addView(mainLinearLayout);
			// The two placeholders are invisible but keep their size. They make mainLinearLayout tall
			// enough for a divider plus the left_team_graph background, and CheckIn is layered in this
			// frame over mainLinearLayout.
			Element checkInNode = XMLUtils.getChild(dataNode,"checkIn");
			if(checkInNode != null) {
				ImageView placeholderDivider = new ImageView(context);
				placeholderDivider.setImageResource(R.drawable.frame_divider);
				placeholderDivider.setLayoutParams(divLayoutParams);
				placeholderDivider.setVisibility(View.INVISIBLE);
				mainLinearLayout.addView(placeholderDivider);
				
				UFrameLayout dummyLayout = new UFrameLayout(context,-1);
				dummyLayout.setBackgroundResource(R.drawable.left_team_graph);
				dummyLayout.setVisibility(View.INVISIBLE);
				mainLinearLayout.addView(dummyLayout);
				
				// Added to this frame after mainLinearLayout, so it is drawn on top of the column
				// and its placeholders.
				CheckIn checkIn = new CheckIn(context,-1,checkInNode);
				this.addView(checkIn);
			}    
        }
    }
    
	/**
	 * For a given team it creates teamlogo and time out left linear layout
	 * @param c context
	 * @param team team node
	 * @param teamFlag away or home
	 * @return linearlayout containing team logo, time out left and remaining icons
	 */
    private ULinearLayout addTeamLogoTOL(Context c, Element team, String teamFlag) {
		ULinearLayout teamTOL = new ULinearLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,ULinearLayout.VERTICAL,-1);
		teamTOL.setMinimumWidth(Constants.dm.widthPixels * 17 / 100);
		
		String teamLogoUrl = team.getAttribute("teamLogo");
		teamLogoUrl = CommonFunctions.getImageURLWithWidth(teamLogoUrl);
		ImageView teamLogoIV = new ImageView(c);
		Utils.setImage(teamLogoIV,teamLogoUrl,true);
		teamTOL.addView(teamLogoIV);
		
		ULinearLayout remainingTOL = new ULinearLayout(c,-1);
		remainingTOL.setGravity(Gravity.CENTER);
		
		// With no "tor" attribute the indicator row is left out entirely; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException out of the constructor.
		String tor = team.getAttribute("tor");
		if(!tor.equals("")) {
			int t = Integer.parseInt(tor);
			
			// Three slots are split into t tol_remaining and 3 - t tol_done indicators, mirrored
			// per side so the remaining ones sit toward the outer edge. For t = 2, the away side
			// reads remaining, remaining, done and the home side reads done, remaining, remaining.
			// A value above 3 skips the done loop and adds t remaining indicators.
			if(teamFlag.equalsIgnoreCase("away")) {
				for(int i=0; i<t; i++) {
					ImageView tolImage = new ImageView(c);
					tolImage.setImageResource(R.drawable.tol_remaining_indicator);
					remainingTOL.addView(tolImage);
				}
	
				for(int j=t; j<3; j++) {
					ImageView tolImage = new ImageView(c);
					tolImage.setImageResource(R.drawable.tol_done_indicator);
					remainingTOL.addView(tolImage);
				}
			} else {
				for(int j=t; j<3; j++) {
					ImageView tolImage = new ImageView(c);
					tolImage.setImageResource(R.drawable.tol_done_indicator);
					remainingTOL.addView(tolImage);
				}
				
				for(int i=0; i<t; i++) {
					ImageView tolImage = new ImageView(c);
					tolImage.setImageResource(R.drawable.tol_remaining_indicator);
					remainingTOL.addView(tolImage);
				}
			}
			teamTOL.addView(remainingTOL);
		}
		return teamTOL;
	}
    
    /**
     * Create team abbr, score and win losses for the given team
     * @param c context
     * @param team team node
     * @return layout containing team abbr, score and win losses
     */
    private UFrameLayout addTeamScoreAbbr(Context c,Element team) {
		// FILL_PARENT height lets the frame span the row, so the score can be centered in it and
		// the win-loss text pinned to its bottom center, with the abbreviation layered under both.
		UFrameLayout teamFL = new UFrameLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,-1);
		teamFL.setMinimumWidth(Constants.dm.widthPixels * 12 / 100);
		
		float abbrTextSize = 14;
		float teamScoreTextSize = 30;
		float winLossesTextSize = 12;
		
		String color = team.getAttribute("color");
		// Black is passed to Utils.getColor as the fallback, and the resulting colour is used for
		// all three texts.
		int teamColor = Utils.getColor(color,Color.BLACK);
		
		UTextView teamAbbrTV = new UTextView(c,teamColor,abbrTextSize,-1);
		teamAbbrTV.setTypeface(CBSPageActivity.boldStyle);
		teamAbbrTV.setGravity(Gravity.CENTER_HORIZONTAL);
		teamAbbrTV.setText(team.getAttribute("teamAbbr"));
		teamFL.addView(teamAbbrTV);
		
		FrameLayout.LayoutParams scoreLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		scoreLayoutParams.gravity = Gravity.CENTER;
		
		UTextView teamScoreTV = new UTextView(c,teamColor,teamScoreTextSize,-1);
		teamScoreTV.setLayoutParams(scoreLayoutParams);
		teamScoreTV.setTypeface(CBSPageActivity.boldStyle);
		teamScoreTV.setGravity(Gravity.CENTER_HORIZONTAL);
		teamScoreTV.setText(team.getAttribute("teamScore"));
		teamFL.addView(teamScoreTV);
		
		FrameLayout.LayoutParams winLossesLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		winLossesLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		UTextView teamWinLossesTV = new UTextView(c,teamColor,winLossesTextSize,-1);
		teamWinLossesTV.setLayoutParams(winLossesLayoutParams);
		teamWinLossesTV.setTypeface(CBSPageActivity.boldStyle);
		teamWinLossesTV.setText(team.getAttribute("teamWinsLosses"));
		teamFL.addView(teamWinLossesTV);
		
		return teamFL;
	}
}
