/*
 * Builds a display-only row for a weighted pick. From left to right it holds the weight, a
 * one-pixel divider, the away logo, the away label, a spacer, the home label, the home logo and a
 * drag-handle icon. Widths are fractions of Constants.dm.widthPixels: weight 10 percent, labels 23
 * percent each, spacer 4 percent and logos 13 percent. No click handlers are set here, so the
 * predicted winner is only shown, never changed. Logo views come from the caller's hmTeamImages
 * map, keyed "gameId:teamId", and each view is moved into this row.
 */
package com.ralnodor.cbssports.activity.opm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.util.HashMap;

import org.w3c.dom.Element;

public class WeightLayout extends LinearLayout{

	UTextView weightText;
	HashMap<String, ImageView> hmTeamImages;
	UTextView awayTeamTextView;
	UTextView homeTeamTextView;
	ImageView dragButtonImageView;
	
	public WeightLayout(Context context, Element pickElement, HashMap<String, ImageView> hmTeamImages) {
		super(context);
		
		this.setBackgroundResource(R.drawable.sb_bg_1px);
		setGravity(Gravity.CENTER_VERTICAL);
		final String gameId = pickElement.getAttribute("gameId");
		final String awayId = pickElement.getAttribute("awayId");
		final String homeId = pickElement.getAttribute("homeId");
		
		weightText = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		weightText.setText(pickElement.getAttribute("weight"));
		// With a 480 px screen this gives 480*10/100 = 48 px, twice the weight column used by
		// PickLayout.
		weightText.setWidth((Constants.dm.widthPixels*10)/100);
		weightText.setTypeface(CBSPageActivity.boldStyle);
		
		addView(weightText);
		this.hmTeamImages = hmTeamImages;
		TextView divider = new TextView(context);
		divider.setBackgroundColor(Color.BLACK);
		// FILL_PARENT height with the width of 1 set below makes a vertical rule across the row.
		divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		divider.setWidth(1);
		addView(divider);
		String awayTeamImage = pickElement.getAttribute("awayLogoUrl");
		addTeamImageView(context, awayTeamImage, gameId, awayId);
		
		String teamName = pickElement.getAttribute("awayId");
		String teamStat = pickElement.getAttribute("awayScore");
		// Compared against each label's id to colour the chosen side; only read, never written
		// back.
		String predictedWinner = pickElement.getAttribute("predictedWinner");
		
		awayTeamTextView = getTeamtextView(context, teamName, teamStat, predictedWinner);
		addView(awayTeamTextView);
		
		
		// The empty fixed-width TextView takes the place PickLayout gives to the selectors and
		// spread.
		addView(CommonFunctions.getBlankTextView(context, (Constants.dm.widthPixels*4)/100));
		
		
		teamName = pickElement.getAttribute("homeId");

		teamStat = pickElement.getAttribute("homeScore");
		
		homeTeamTextView = getTeamtextView(context, teamName, teamStat, predictedWinner);
		addView(homeTeamTextView);
		

		String homeTeamImage = pickElement.getAttribute("homeLogoUrl");
		addTeamImageView(context, homeTeamImage, gameId, homeId);
		// Only the icon is shown here; this class attaches no touch handling to it.
		dragButtonImageView = new ImageView(context);
		dragButtonImageView.setImageResource(R.drawable.icmpmove);
		addView(dragButtonImageView);
	}
	
	// Reuses a cached team logo view (moving it from its old parent) or creates and caches a new one
	private void addTeamImageView(Context context, String url, String gameId, String teamId)
	{
		ImageView teamImageView = null;
		// A cached view already sits in another row, so it is removed from that parent before
		// addView, which accepts only views with no parent.
		if(hmTeamImages.get(gameId+":"+teamId) != null)
		{
			teamImageView = hmTeamImages.get(gameId+":"+teamId);
			((WeightLayout)teamImageView.getParent()).removeView(teamImageView);
		}
		else
		{
			teamImageView = new ImageView(context);
			teamImageView.setMinimumWidth((Constants.dm.widthPixels*13)/100);
			teamImageView.setMaxWidth((Constants.dm.widthPixels*13)/100);
			Utils.setImage(teamImageView, url, false);
			// Stored so a later row for the same game and team reuses this view instead of loading
			// the image again.
			hmTeamImages.put(gameId+":"+teamId, teamImageView);
		}
		addView(teamImageView);
	}
	
	private UTextView getTeamtextView(Context context, String teamName, String teamStat, String predictedWinner)
	{
		UTextView teamTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		// Passes Color.RED as the fallback for the "#A90000" highlight.
		if(teamName.equals(predictedWinner))
		{
			teamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));
		}
		teamTextView.setText(teamName + "\n"+teamStat);
		teamTextView.setGravity(Gravity.CENTER);
		teamTextView.setTypeface(CBSPageActivity.boldStyle);
			
		// Labels are 23 percent wide, against 20 percent in PickLayout, since this row has no
		// selectors or spread.
		teamTextView.setWidth((Constants.dm.widthPixels*23)/100);
		return teamTextView;
	}
}
