/*
 * Builds the home page's live scoring list, stacking one bordered row per "view" child named
 * "game", each followed by a blank spacer. The data node's "system" attribute picks the row
 * layout. "points" (any case) shows only the away team as a logo beside its name and fpts.
 * Anything else, including a missing attribute, shows away and home columns side by side,
 * mirrored. A row with an "a" child becomes clickable and loads that link's href.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * Class to display live scoring frame of home page
 */
public class LiveScoring extends ULinearLayout {
	
	/**
	 * Read once in the constructor and applied to every row.
	 */
	private String system;
    public LiveScoring(Context c, Element dataNode) {
    	super(c, VERTICAL, LayoutParams.FILL_PARENT, false);
         
    	// Outer padding of 1.25% of the screen width, e.g. 480 px gives 6; game rows use twice
    	// this on their own sides.
    	int padding = (int) (Constants.dm.widthPixels * 1.25 / 100);
    	this.setPadding(padding, 0, padding, 0);
        
    	system = dataNode.getAttribute("system");
    	Element[] views = XMLUtils.getChildrenWithAttribute(dataNode,"view","name","game");
        
        for(Element view : views) {
        	// Null entries are skipped and add neither a row nor a spacer.
        	if(view != null) {
        		ULinearLayout gamelinearLayout = new ULinearLayout(c,-1);
        		gamelinearLayout.setPadding(padding * 2, 0, padding * 2, 0);
        		
        		Element linkNode = XMLUtils.getChild(view,"a");
    			if(linkNode != null) {
    				// sb_border is added with an empty state set after the highlight states,
    				// making it the default. Rows without a link get the same border but no
    				// highlight or listener.
    				StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
				    states.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.sb_border));
					gamelinearLayout.setBackgroundDrawable(states);
					final String linkURL = linkNode.getAttribute("href");
    				gamelinearLayout.setOnClickListener(new OnClickListener() {
    					public void onClick(View v) {
    						CommonFunctions.loadURL(linkURL);
    					}
    				});
    			} else {
    				gamelinearLayout.setBackgroundResource(R.drawable.sb_border);
    			}
    			
    			Element awayTeam = XMLUtils.getChild(view, "awayteam");
    	   		Element homeTeam = XMLUtils.getChild(view, "hometeam");
    	   		
    	   		if(!system.equalsIgnoreCase("points")) {
    				if(awayTeam != null) {
    	   	    		ULinearLayout team = addTeamDetails(c,awayTeam,0);
    	   	    		gamelinearLayout.addView(team);
    	   	    	}
    	   	    	
    	   	    	if(homeTeam != null) {
    	   	    		ULinearLayout team = addTeamDetails(c, homeTeam,1);
    	   	    		gamelinearLayout.addView(team);
    	   	    	}
    				
    			} else {
    				// In points mode a row without "awayteam" stays empty, and any "hometeam" is
    				// ignored.
    				if(awayTeam != null) {
    	   	    		ULinearLayout team = addRankedTeamDetails(c,awayTeam);
    	   	    		gamelinearLayout.setGravity(Gravity.CENTER_VERTICAL);
    	   	    		gamelinearLayout.addView(team);
    				}
    			}
    	    		
    			this.addView(gamelinearLayout);
    			
    			// Empty TextView used as a vertical gap after each row, 2% of the screen width
    			// tall, so 480 px gives 9.
    			TextView tv = new TextView(c);
    			tv.setHeight(Constants.dm.widthPixels * 2 / 100);
    			this.addView(tv);
        	}
        }
    }
    
    /**
     * Creates team details linear layout for a given game
     * @param c context
     * @param team team node
     * @param teamFlag 0 for away, greater than 0 for home
     * @return team details linear layout
     */
    private ULinearLayout addTeamDetails(Context c, Element team, int teamFlag) {
		ULinearLayout teamLinearLayout = new ULinearLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,VERTICAL,-1);
		// Each column is at least 48% of the screen wide, so an away and a home column together
		// span nearly the full width.
		teamLinearLayout.setMinimumWidth(Constants.dm.widthPixels * 48 / 100);
		
		// fpts, ytp and pmr are shown as given, stacked in one column with fpts at size 11 and the
		// other two at 8.
		String fpts = team.getAttribute("fpts");
		String ytp = team.getAttribute("ytp");
		String pmr = team.getAttribute("pmr");
		String logoUrl = team.getAttribute("logoURL");
		
		int color = CBSPageActivity.buttonTextColor;
		UTextView nameTV = new UTextView(c, color, 11, -1);
		nameTV.setPadding(Constants.dm.widthPixels / 100, 10, 0, 0);
		nameTV.setText(team.getAttribute("name"));
		nameTV.setTypeface(CBSPageActivity.boldStyle);
		nameTV.setWidth(Constants.dm.widthPixels * 48 / 100);
		nameTV.setLines(1);
		nameTV.setEllipsize(TextUtils.TruncateAt.END);
		teamLinearLayout.addView(nameTV);
		
		ULinearLayout innertll = new ULinearLayout(c,-1);
		innertll.setGravity(Gravity.CENTER_VERTICAL);
		ImageView teamLogoIV = new ImageView(c);
		Utils.setImage(teamLogoIV,logoUrl,false);
		
		// One-percent blank spacers flank the logo; at 480 px each is 4 wide.
		innertll.addView(CommonFunctions.getBlankTextView(c, Constants.dm.widthPixels / 100));
		innertll.addView(teamLogoIV);
		innertll.addView(CommonFunctions.getBlankTextView(c, Constants.dm.widthPixels / 100));
		
		ULinearLayout scoringll = new ULinearLayout(c,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,VERTICAL,-1);
		UTextView ptsTV = new UTextView(c, color, 11, -1);
		ptsTV.setText(fpts);
		ptsTV.setTypeface(CBSPageActivity.boldStyle);
		scoringll.addView(ptsTV);
		
		UTextView ytpTV = new UTextView(c, color, 8, -1);
		ytpTV.setText(ytp);
		ytpTV.setTypeface(CBSPageActivity.boldStyle);
		scoringll.addView(ytpTV);
		
		UTextView pmrTV = new UTextView(c, color, 8, -1);
		pmrTV.setText(pmr);
		pmrTV.setTypeface(CBSPageActivity.boldStyle);
		scoringll.addView(pmrTV);
		
		// Home columns mirror away ones. Text is right-aligned and the scoring column is inserted
		// at index 0, giving scoring, spacer, logo, spacer, while away reads spacer, logo, spacer,
		// scoring.
		if(teamFlag > 0) {
			nameTV.setGravity(Gravity.RIGHT);
			ptsTV.setGravity(Gravity.RIGHT);
			ytpTV.setGravity(Gravity.RIGHT);
			pmrTV.setGravity(Gravity.RIGHT);
			innertll.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			innertll.addView(scoringll, 0);
		} else {
			innertll.addView(scoringll);
		}
		teamLinearLayout.addView(innertll);
		return teamLinearLayout;
	}
    
    /**
     * For the given team, creates ranked team detail linear layout 
     * @param c context
     * @param team team node
     * @return ranked team detail linear layout
     */
    private ULinearLayout addRankedTeamDetails(Context c,Element team) {
		// Lays out the logo, then the name with fpts on the next line in the larger font; raw 14
		// px left paddings offset both the row and the text.
		ULinearLayout innertll = new ULinearLayout(c,-1);
		innertll.setPadding(14, 0, 0, 0);
		innertll.setGravity(Gravity.CENTER_VERTICAL);
		
		String fpts = team.getAttribute("fpts");
		String logoUrl = team.getAttribute("logoURL");
		
		int color = CBSPageActivity.buttonTextColor;
		ImageView teamLogoIV = new ImageView(c);
		Utils.setImage(teamLogoIV,logoUrl,false);
		innertll.addView(teamLogoIV);
		
		UTextView teamTV = new UTextView(c, color, CBSPageActivity.muchLargerFontSize, -1);
		teamTV.setText(team.getAttribute("name") + "\n" + fpts);
		teamTV.setTypeface(CBSPageActivity.boldStyle);
		teamTV.setPadding(14, 0, 0, 0);
		innertll.addView(teamTV);
		
		return innertll;
	}
}
