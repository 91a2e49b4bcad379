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
	 * One and a quarter percent of the screen width. The cast happens before the division, so the
	 * result is truncated: 480 px gives 600 / 100 = 6 px.
	 */
	private int one25padding = (int) (Constants.dm.widthPixels * 1.25) / 100;
     
    public GameHeader(Context context, Element dataNode) {
    	
    	// The white background also shows when there is no header node, and then this view stays
    	// empty.
    	super(context, Color.WHITE);
    	
        Element headerNode = XMLUtils.getChild(dataNode,"header");
        
        // Without a header node nothing is built, and any check-in node is ignored as well.
        if(headerNode != null) {
        	// These params are shared by both divider images.
        	LayoutParams divLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			ULinearLayout ll = new ULinearLayout(context,1,LayoutParams.FILL_PARENT,false);
			UTextView headerText = new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,LayoutParams.FILL_PARENT);
			headerText.setTypeface(CBSPageActivity.boldStyle);
			headerText.setBackgroundResource(R.drawable.game_header_blue);
			headerText.setGravity(Gravity.CENTER);
			headerText.setText(headerNode.getAttribute("headerText"));
			ll.addView(headerText);
			
			ImageView divLine = new ImageView(context);
			divLine.setImageResource(R.drawable.frame_divider);
			divLine.setLayoutParams(divLayoutParams);
			ll.addView(divLine);
			
	        Element awayTeam = XMLUtils.getChild(headerNode, "awayTeam");
	        Element homeTeam = XMLUtils.getChild(headerNode, "homeTeam");
	        
	        ULinearLayout gameLL = new ULinearLayout(context, LayoutParams.FILL_PARENT);
	        // A diagonal grey-white-grey sheen behind the score row.
	        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{Color.rgb(150, 150, 150), Color.WHITE, Color.rgb(205, 203, 205), Color.WHITE, Color.rgb(150, 150, 150)});
	        
	        gameLL.setBackgroundDrawable(gd);
	        // The row is mirrored around the status text: away logo, away score, ball, status,
	        // ball, home score, home logo. Minimum widths are 17 + 12 + 5 + 29 + 5 + 12 + 17 = 97%
	        // of the screen.
	        gameLL.addView(addTeamLogoTOL(context, awayTeam, "away"));
	        gameLL.addView(addTeamScoreAbbr(context, awayTeam));
	       
	        // getAttribute returns "" for a missing attribute, so an absent showBallOn hides both
	        // ball icons.
	        String ballOn = headerNode.getAttribute("showBallOn");
	        
	        ImageView ballonIV = new ImageView(context);
	        ballonIV.setPadding(0, one25padding, 0, 0);
	        ballonIV.setImageResource(R.drawable.ballon_icon);
	        ballonIV.setMinimumWidth(Constants.dm.widthPixels * 5 / 100);
	        // The icon is hidden with INVISIBLE rather than removed, so its 5% width stays
	        // reserved and the status stays centred.
	        gameLL.addView(ballonIV);
			if(ballOn.equalsIgnoreCase("home_side") || ballOn.equalsIgnoreCase("")) {
				ballonIV.setVisibility(View.INVISIBLE);
			}
			
			String status = headerNode.getAttribute("displayStatus");
			String displayTime = headerNode.getAttribute("displayTime"); 
			// Longer status text gets the smaller size. A time of "12:34" (5 chars) keeps 14,
			// anything longer drops to 11. Without a time, a status of 8 or more chars drops to
			// 11.
			float textSize = 14;
			if(!displayTime.equals("")) {
				if(displayTime.length() > 5) {
					textSize = 11;
				}
				// The time goes on a second line under the status.
				status = status + "\n" + displayTime ;
			} else {
				if(status.length() >= 8) {
					textSize = 11;
				}
			}
			
			UTextView middleSpace = new UTextView(context,Color.BLACK,textSize,LayoutParams.WRAP_CONTENT,-1,-1);
			middleSpace.setTypeface(CBSPageActivity.boldStyle);
			middleSpace.setGravity(Gravity.CENTER);
			middleSpace.setWidth(Constants.dm.widthPixels * 29 / 100);
			middleSpace.setText(status);
			
			gameLL.addView(middleSpace);
			
			ImageView ballonIV1 = new ImageView(context);
			ballonIV1.setImageResource(R.drawable.ballon_icon);
			ballonIV1.setPadding(0, one25padding, 0, 0);
			ballonIV1.setMinimumWidth(Constants.dm.widthPixels * 5 / 100);
			gameLL.addView(ballonIV1);
			// This is the mirror of the away-side test: the icon next to the home score shows
			// unless the ball is on the away side.
			if(ballOn.equalsIgnoreCase("away_side") || ballOn.equalsIgnoreCase("")) {
				ballonIV1.setVisibility(View.INVISIBLE);
			}
			
			gameLL.addView(addTeamScoreAbbr(context, homeTeam));
			gameLL.addView(addTeamLogoTOL(context, homeTeam, "home"));
			ll.addView(gameLL);
			
			this.addView(ll);
			// The two placeholders are invisible but keep their size. They make ll tall enough for
			// a divider plus the left_team_graph background, and CheckIn is layered in this frame
			// over ll.
			Element checkInNode = XMLUtils.getChild(dataNode,"checkIn");
			if(checkInNode != null) {
				ImageView div = new ImageView(context);
				div.setImageResource(R.drawable.frame_divider);
				div.setLayoutParams(divLayoutParams);
				div.setVisibility(View.INVISIBLE);
				ll.addView(div);
				
				UFrameLayout dummyLayout = new UFrameLayout(context,LayoutParams.FILL_PARENT);
				dummyLayout.setBackgroundResource(R.drawable.left_team_graph);
				dummyLayout.setVisibility(View.INVISIBLE);
				ll.addView(dummyLayout);
				
				CheckIn ci = new CheckIn(context,LayoutParams.FILL_PARENT,checkInNode);
				this.addView(ci);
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
		// The column holds the logo on top and the timeout indicators below it, with a minimum
		// width of 17% of the screen.
		ULinearLayout teamTOL = new ULinearLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1,-1);
		teamTOL.setMinimumWidth(Constants.dm.widthPixels * 17 / 100);
		
		String teamLogoUrl = team.getAttribute("teamLogo");
		teamLogoUrl = CommonFunctions.getImageURLWithWidth(teamLogoUrl);
		ImageView teamLogoIV = new ImageView(c);
		Utils.setImage(teamLogoIV,teamLogoUrl,true);
		teamTOL.addView(teamLogoIV);
		
		ULinearLayout remainingTOL = new ULinearLayout(c,LayoutParams.FILL_PARENT);
		remainingTOL.setGravity(Gravity.CENTER);
		
		// An empty tor adds no indicator row at all. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		String tor = team.getAttribute("tor");
		if(!tor.equals("")) {
			int t = Integer.parseInt(tor);
			
			// Three slots are drawn, mirrored per side. For t = 2 the away side is remaining,
			// remaining, done and the home side is done, remaining, remaining. If t is above 3, t
			// remaining icons and no done icons are drawn.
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
		// Three texts share one frame: the abbreviation at the top, the score centred and the
		// win-loss record at the bottom. The minimum width is 12% of the screen.
		UFrameLayout teamFL = new UFrameLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT,-1);
		teamFL.setMinimumWidth(Constants.dm.widthPixels * 12 / 100);
		
		float abbrTextSize = 14;
		float teamScoreTextSize = 30;
		float winLossesTextSize = 12;
		
		String color = team.getAttribute("color");
		// Black is passed along with the color attribute, and the result tints all three texts.
		int teamColor = Utils.getColor(color,Color.BLACK);
		
		UTextView teamAbbrTV = new UTextView(c,teamColor,abbrTextSize,LayoutParams.FILL_PARENT);
		teamAbbrTV.setTypeface(CBSPageActivity.boldStyle);
		teamAbbrTV.setGravity(Gravity.CENTER_HORIZONTAL);
		teamAbbrTV.setText(team.getAttribute("teamAbbr"));
		teamFL.addView(teamAbbrTV);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		UTextView teamScoreTV = new UTextView(c,teamColor,teamScoreTextSize,LayoutParams.FILL_PARENT);
		teamScoreTV.setLayoutParams(lp);
		teamScoreTV.setTypeface(CBSPageActivity.boldStyle);
		teamScoreTV.setGravity(Gravity.CENTER_HORIZONTAL);
		teamScoreTV.setText(team.getAttribute("teamScore"));
		teamFL.addView(teamScoreTV);
		
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		UTextView teamWinLossesTV = new UTextView(c,teamColor,winLossesTextSize,LayoutParams.FILL_PARENT);
		teamWinLossesTV.setLayoutParams(lp1);
		teamWinLossesTV.setTypeface(CBSPageActivity.boldStyle);
		teamWinLossesTV.setText(team.getAttribute("teamWinsLosses"));
		teamFL.addView(teamWinLossesTV);
		
		return teamFL;
	}
}
