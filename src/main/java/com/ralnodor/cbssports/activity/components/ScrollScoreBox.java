/*
 * Builds one score card for a game from an XML element: a header with an in-progress light and
 * status text, then the away team row, a white separator and the home team row. The fantasy
 * attribute picks the header background and, in addTeamLayout, whether team names are truncated.
 * The link from the game's "a" child is kept in gameCenterURL, where the caller reads it to attach
 * a click handler.
 */
package com.ralnodor.cbssports.activity.components;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ScrollScoreBox extends ULinearLayout
{
	private float fontSize = 10;
	/**
	 * Stays empty when the game has no "a" child; callers treat the empty string as no link.
	 */
	private String gameCenterURL = "";
	
	public ScrollScoreBox(Context context, Element game, boolean scoreboard)
	{
		super(context, VERTICAL, 6, false);
		
		// 1.6% of the screen width, e.g. 7 px on a 480 px display after truncation.
		int padding = (int) (Constants.dm.widthPixels * 1.6 / 100);
		setPadding(padding, padding, padding, padding);

		StateListDrawable stateListDrawable = getStateListDrawable();
		// Fallback bitmap: the empty state set matches any state, so it shows whenever no earlier
		// state in the list applies.
		stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.scroll_sb_border));
		
		RelativeLayout gameHeaderRelativeLayout = new RelativeLayout(context);
		gameHeaderRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		String isFantasy = game.getAttribute("fantasy");
		// Only the exact lowercase "true" selects the fantasy header here.
		if (isFantasy.equals("true"))
			gameHeaderRelativeLayout.setBackgroundResource(R.drawable.scroll_sb_fantasy_header);
		else
			gameHeaderRelativeLayout.setBackgroundResource(R.drawable.scroll_sb_nfl_header);
		
		gameHeaderRelativeLayout.setPadding(5, 0, 0, 0);
		ImageView indicatorImageView = new ImageView(context);
		
		String inprogressIndicator = game.getAttribute("redLight");
		// Values other than "on" or "off" leave the indicator without an image, though it is still
		// added to the header.
		if (inprogressIndicator.equals("on"))
		{
			indicatorImageView.setImageResource(R.drawable.inprogress_indicator_on);
		}
		else if (inprogressIndicator.equals("off"))
		{
			indicatorImageView.setImageResource(R.drawable.inprogress_indicator_off);
		}
		
		RelativeLayout.LayoutParams indicatorRelParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		indicatorRelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indicatorImageView.setLayoutParams(indicatorRelParams);
		gameHeaderRelativeLayout.addView(indicatorImageView);
		
		Element statusElement = XMLUtils.getChild(game, "gameStatus");
		if (statusElement != null)
		{
			// Full width with centred gravity, so the status stays centred across the header while
			// the indicator is pinned to the left.
			UTextView statusTextView = new UTextView(context, Color.WHITE, fontSize, MATCH_PARENT, WRAP_CONTENT, -1);
			statusTextView.setText(XMLUtils.getNodeText(statusElement));
			statusTextView.setGravity(Gravity.CENTER);
			statusTextView.setTypeface(CBSPageActivity.boldStyle);
			gameHeaderRelativeLayout.addView(statusTextView);
		}
		
		// Child order sets the card layout: header, away team, separator, home team.
		addView(gameHeaderRelativeLayout);
		
		Element teamElement = XMLUtils.getChild(game, "awayTeam");
		if (teamElement != null)
		{
			addView(addTeamLayout(context, teamElement, isFantasy));
		}
		
		ImageView seperatorImageView = new ImageView(context);
		seperatorImageView.setImageResource(R.drawable.scroll_sb_team_seperator);
		seperatorImageView.setBackgroundColor(Color.WHITE);
		addView(seperatorImageView);
		
		teamElement = XMLUtils.getChild(game, "homeTeam");
		if (teamElement != null)
		{
			addView(addTeamLayout(context, teamElement, isFantasy));
		}
		
		Element hrefElement = XMLUtils.getChild(game, "a");
		if (hrefElement != null)
		{
			gameCenterURL = hrefElement.getAttribute("href");
		}
	}
	
	/**
	 * Builds one horizontal team row: logo or spacer, team name, optional ball icon and a
	 * right-aligned score, coloured from the element's color attribute with black passed as the
	 * fallback.
	 */
	private LinearLayout addTeamLayout(Context context, Element teamElement, String isFantasy)
	{
		LinearLayout teamLinearLayout = new LinearLayout(context);
		teamLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		teamLinearLayout.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		teamLinearLayout.setBackgroundResource(R.drawable.scroll_sb_team_bg);
		
		int textColor = Utils.getColor(teamElement.getAttribute("color"), Color.BLACK);
		String teamLogoURL = teamElement.getAttribute("logo");
		
		// Without a logo, an empty TextView 5.2% of the screen width tall (24 px at 480) gives the
		// row its height instead.
		if (!teamLogoURL.equals(""))
		{
			teamLinearLayout.addView(CommonFunctions.getBlankTextView(context, 5));
			teamLogoURL = CommonFunctions.getImageURLWithWidth(teamLogoURL);
			ImageView teamImageView = new ImageView(context);
			Utils.setImage(teamImageView, teamLogoURL, true);
			teamLinearLayout.addView(teamImageView);
		}
		else
		{
			TextView text = new TextView(context);
			text.setHeight((int) (Constants.dm.widthPixels * 5.2) / 100);
			teamLinearLayout.addView(text);
		}
		// Intrinsic width of this card's own background drawable, used below to cap fantasy team
		// names.
		int width = getBackground().getIntrinsicWidth();
		teamLinearLayout.addView(CommonFunctions.getBlankTextView(context, 10));
		
		UTextView teamNameTextView = new UTextView(context, textColor, fontSize, -1);
		teamNameTextView.setTypeface(CBSPageActivity.boldStyle);
		teamNameTextView.setText(XMLUtils.getNodeText(teamElement));
		teamLinearLayout.addView(teamNameTextView);
		
		if (isFantasy.equalsIgnoreCase("true"))
		{
			// Names are limited to 65% of that width, on one line ending in an ellipsis: a 200 px
			// background allows 130 px.
			teamNameTextView.setMaxWidth(width * 65 / 100);
			teamNameTextView.setLines(1);
			teamNameTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		teamLinearLayout.addView(CommonFunctions.getBlankTextView(context, 10));
		if (teamElement.getAttribute("showBall").equals("true"))
		{
			ImageView ballImageView = new ImageView(context);
			ballImageView.setImageResource(R.drawable.ballon_icon);
			teamLinearLayout.addView(ballImageView);
		}
		
		// Full width with right gravity pushes the score to the row's right edge, 10 px in from
		// it.
		UTextView scoreTextView = new UTextView(context, textColor, fontSize, MATCH_PARENT, WRAP_CONTENT, -1);
		scoreTextView.setText(teamElement.getAttribute("score"));
		scoreTextView.setGravity(Gravity.RIGHT);
		scoreTextView.setPadding(0, 0, 10, 0);
		scoreTextView.setTypeface(CBSPageActivity.boldStyle);
		teamLinearLayout.addView(scoreTextView);
		
		return teamLinearLayout;
	}
	
	public final String getGameCenterURL()
	{
		return gameCenterURL;
	}
}
