/*
 * Builds one horizontal row for a single game pick from the attributes of a DOM Element. The row
 * holds an optional weight column, then the away logo, away label, away selector, spread, home
 * selector, home label and home logo, in that order. The two selector images work as a pair: their
 * tag strings "selected"/"unselected" hold the state, and a tap on the unselected one swaps both
 * images and both label colours. In survivor mode the tap goes to the listener set through
 * setTeamClickListener, so that listener must be set first; otherwise the tap writes
 * predictedWinner into the same Element.
 */
package com.ralnodor.cbssports.activity.opm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.util.HashMap;

import org.w3c.dom.Element;

public class PickLayout extends LinearLayout {
	UTextView awayTeamTextView;
	UTextView homeTeamTextView;
	
	/**
	 * Supplied by the caller and shared across rows; keys are "gameId:teamId", so game "7" and
	 * team "3" give "7:3".
	 */
	HashMap<String, ImageView> hmTeamImages;
	
	/**
	 * The click listeners read these fields after the constructor has returned.
	 */
	String awayId = "";
	String homeId = "";
	UTextView weightText;
	/**
	 * Stays null until setTeamClickListener is called, and is only read in survivor mode.
	 */
	TeamClickListener teamClickListener = null;
	/**
	 * If isSurvivor is "true", a team tap is passed to teamClickListener. Otherwise the tap writes
	 * predictedWinner back into pickElement. The weight column appears only when isSurvivor is not
	 * "true" and isWeighted is "yes".
	 */
	public PickLayout(final Context context, final Element pickElement, HashMap<String, ImageView> hmTeamImages, final String isSurvivor, String isWeighted) {
		super(context);
		setBackgroundResource(R.drawable.sb_bg_1px);
		setGravity(Gravity.CENTER_VERTICAL);
		this.hmTeamImages = hmTeamImages;
		
		final String gameId = pickElement.getAttribute("gameId");
		awayId = pickElement.getAttribute("awayId");
		homeId = pickElement.getAttribute("homeId");
		
		
		
		
		// Created in every case, but added to the row only when the weighted branch below runs.
		weightText = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);

		if(!(isSurvivor.equals("true")) && isWeighted.equalsIgnoreCase("yes")){
			weightText.setText(pickElement.getAttribute("weight"));
			// Widths are percentages of Constants.dm.widthPixels, multiplied before dividing: 480
			// px gives 480*5/100 = 24.
			weightText.setWidth((Constants.dm.widthPixels*5)/100);
			weightText.setTypeface(CBSPageActivity.boldStyle);
			
			
		    addView(weightText);
			
			TextView divider = new TextView(context);
			divider.setBackgroundColor(Color.BLACK);
			// FILL_PARENT height with a width of 1 draws a one-pixel black vertical rule after the
			// weight column.
			divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			divider.setWidth(1);
			addView(divider);
		}
		
		
		
		String awayTeamImage = pickElement.getAttribute("awayLogoUrl");
		addTeamImageView(context, awayTeamImage, gameId, awayId);
		
		// teamName holds the awayId attribute, so the label shows that id and the winner test
		// compares ids.
		String teamName = pickElement.getAttribute("awayId");
		String teamStat = pickElement.getAttribute("awayScore");
		// Read once, only to set the initial colours and selectors; later taps change the
		// attribute, not this local.
		final String predictedWinner = pickElement.getAttribute("predictedWinner");
		
		awayTeamTextView = getTeamtextView(context, teamName, teamStat, predictedWinner);
		addView(awayTeamTextView);
		
		// If predictedWinner matches neither id, both selectors start "unselected".
		final ImageView awayTeamSelectImageView = getTeamSelectImageView(context, teamName, predictedWinner);
		addView(awayTeamSelectImageView);
		
		
		final String spread = pickElement.getAttribute("spread");
		final UTextView spreadTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		spreadTextView.setWidth((Constants.dm.widthPixels*7)/100);
		spreadTextView.setText(spread);
		spreadTextView.setTypeface(CBSPageActivity.boldStyle);
		addView(spreadTextView);
		
		
		teamName = pickElement.getAttribute("homeId");
		final ImageView homeTeamSelectImageView = getTeamSelectImageView(context, teamName, predictedWinner);
		addView(homeTeamSelectImageView);
		
		// homeTeamTextView is still unassigned here, but the listener reads the field at tap time,
		// after the constructor has set it below.
		awayTeamSelectImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the side that is already selected does nothing, so after any tap
				// exactly one side is selected.
				if(v.getTag().toString().equals("unselected"))
				{
					awayTeamSelectImageView.setImageResource(R.drawable.trade_select);
					v.setTag("selected");
					
					awayTeamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));
					
					
					homeTeamSelectImageView.setImageResource(R.drawable.trade_unselect);
					homeTeamSelectImageView.setTag("unselected");
					
					homeTeamTextView.setTextColor(Color.BLACK);
					if(isSurvivor.equalsIgnoreCase("true"))
					{
						teamClickListener.onClickListener(v.getContext(), pickElement, awayId);
					}
					else
					{
						pickElement.setAttribute("predictedWinner", awayId);
					}
					
				}
			}
		});
		
		homeTeamSelectImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag().toString().equals("unselected"))
				{
					homeTeamSelectImageView.setImageResource(R.drawable.trade_select);
					v.setTag("selected");
					
					homeTeamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));

					awayTeamSelectImageView.setImageResource(R.drawable.trade_unselect);
					awayTeamSelectImageView.setTag("unselected");
					awayTeamTextView.setTextColor(Color.BLACK);
					if(isSurvivor.equalsIgnoreCase("true"))
					{
						teamClickListener.onClickListener(v.getContext(), pickElement, homeId);
					}
					else
					{
						pickElement.setAttribute("predictedWinner", homeId);
					}
					
					
				}
			}
		});
		
		// teamName still holds homeId from above; only the score changes for the home label.
		teamStat = pickElement.getAttribute("homeScore");
		
		homeTeamTextView = getTeamtextView(context, teamName, teamStat, predictedWinner);
		addView(homeTeamTextView);
		

		String homeTeamImage = pickElement.getAttribute("homeLogoUrl");
		addTeamImageView(context, homeTeamImage, gameId, homeId);
		
	}
	
	public void setTeamClickListener(TeamClickListener tcl)
	{
		teamClickListener = tcl;
	}
	
	// Reuses a cached team logo view (moving it from its old parent) or creates and caches a new one
	private void addTeamImageView(Context context, String url, String gameId, String teamId)
	{
		ImageView teamImageView = null;
		if(hmTeamImages.get(gameId+":"+teamId) != null)
		{
			teamImageView = hmTeamImages.get(gameId+":"+teamId);
			((PickLayout)teamImageView.getParent()).removeView(teamImageView);
		}
		else
		{
			teamImageView = new ImageView(context);
			// The same value for minimum and maximum fixes the logo column at 13 percent of the
			// screen width.
			teamImageView.setMinimumWidth((Constants.dm.widthPixels*13)/100);
			teamImageView.setMaxWidth((Constants.dm.widthPixels*13)/100);
			Utils.setImage(teamImageView, url, false);
			hmTeamImages.put(gameId+":"+teamId, teamImageView);
		}
		addView(teamImageView);
	}
	
	private UTextView getTeamtextView(Context context, String teamName, String teamStat, String predictedWinner)
	{
		UTextView teamTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		if(teamName.equals(predictedWinner))
		{
			teamTextView.setTextColor(Utils.getColor("#A90000", Color.RED));
		}
		// Two lines: the id, then the score.
		teamTextView.setText(teamName + "\n"+teamStat);
		teamTextView.setGravity(Gravity.CENTER);
		teamTextView.setTypeface(CBSPageActivity.boldStyle);
			
		teamTextView.setWidth((Constants.dm.widthPixels*20)/100);
		return teamTextView;
	}
	
	private ImageView getTeamSelectImageView(Context context, String teamName, String predictedWinner)
	{
		ImageView selectImageView = new ImageView(context);
		// The tag string is the state that the click listeners test.
		if(teamName.equals(predictedWinner))
		{
			selectImageView.setImageResource(R.drawable.trade_select);
			selectImageView.setTag("selected");
		}
		else
		{
			selectImageView.setImageResource(R.drawable.trade_unselect);
			selectImageView.setTag("unselected");
		}
		return selectImageView;
	}
}
