/*
 * Builds a standings table from the element's subdata children, with each subdata adding one row
 * to a fixed left column of names and one row of cells to a right column held in a horizontal
 * scroll view. A subdata with header="true" turns each node into a matchup cell (two team names
 * over two scores) on a dark gray background. Other subdata turn each node into one centered value
 * with its own text and background colors. Both columns get a 1px divider after every row, so the
 * nth row on each side comes from the same subdata.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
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

/**
 * Class represents <OPMStandings/> element in XML. Team names are shown in a
 *         fixed column, their values in a horizontally scrollable area.
 */
public class OPMStandings extends ULinearLayout {

	public OPMStandings(Context context, Element element) {
		super(context, -1);
		// The names column is added to this layout directly, while the values column is later
		// wrapped in the scroll view so only the values scroll sideways.
		ULinearLayout teamNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, VERTICAL, -1), teamValueLinearLayout = new ULinearLayout(
				context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, VERTICAL, -1);
		// This TextView is never added to the layout; it only lets the code read the intrinsic
		// height of the row gradient drawable, which becomes the minimum height of every name row
		// and every cell so both sides line up.
		TextView rowBg=new TextView(context);
		rowBg.setBackgroundResource(R.drawable.row_gradient_big_1px);
		int height = rowBg.getBackground().getIntrinsicHeight();
		boolean isHeader;
		ArrayList<Element> subDataElements = XMLUtils.getChildElements(element,
				"subdata");
		for (Element subdatElem : subDataElements) {
			String header = subdatElem.getAttribute("header");
            // Only the exact string "true" marks a header row; a missing attribute reads as an
            // empty string and yields a data row.
            isHeader=header.equals("true");
			ULinearLayout teamLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					HORIZONTAL, -1);
			teamLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			teamLinearLayout.setMinimumHeight(height);
			UTextView teamNameTextView = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			teamNameTextView.setTypeface(CBSPageActivity.boldStyle);
			teamNameTextView.setPadding(14, 0, 0, 0);
			// The name column is 40% of the screen width, e.g. 288 px on a 720 px screen, and
			// longer names wrap to two lines and then end in an ellipsis.
			teamNameTextView.setWidth(Constants.dm.widthPixels * 40 / 100);
			teamNameTextView.setMaxLines(2);
			teamNameTextView.setEllipsize(TextUtils.TruncateAt.END);
			if (isHeader) {
				teamNameTextView.setText(subdatElem.getAttribute("name"));
				// Header rows use a fixed dark gray given in hex, with gray passed as the fallback
				// color.
				teamLinearLayout.setBackgroundColor(Utils.getColor("#394046",
								Color.GRAY));
			} else {
				teamNameTextView.setText(subdatElem.getAttribute("name"));
                teamLinearLayout.setBackgroundResource(R.drawable.player_blue_bg_1px);
				teamLinearLayout.setMinimumHeight(height);
			}
			teamLinearLayout.addView(teamNameTextView);
			// The cast applies to the product before the integer division, so a 720 px screen
			// gives 1080 / 100 = 10 px of gap and 1080 px gives 1620 / 100 = 16 px.
			TextView blankText = CommonFunctions.getBlankTextView(context,
					(int) (Constants.dm.widthPixels * 1.5) / 100);
			// FILL_PARENT height makes the gray gap stripe run the full height of the row instead
			// of only its text height.
			blankText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
			teamLinearLayout.addView(blankText);
			teamNameLinearLayout.addView(teamLinearLayout);
			// Each name row gets a divider, paired with the divider added after each value row, so
			// the two columns keep the same row count.
			teamNameLinearLayout.addView(getDividerImageView1px(context));
			ArrayList<Element> nodeElements = XMLUtils.getChildElements(
					subdatElem, "node");
			// Collects this subdata's cells as one row of the values column.
			ULinearLayout teamAttrLinearLayout = new ULinearLayout(context, -1);
			for (Element nodeElem : nodeElements) {
				if (isHeader ) {
					String teamA = nodeElem.getAttribute("teamA"), teamB = nodeElem
							.getAttribute("teamB"), teamAScore = nodeElem
							.getAttribute("scoreA"), teamBScore = nodeElem
							.getAttribute("scoreB");
					ULinearLayout eachTeamMatchupLayout = new ULinearLayout(
							context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, HORIZONTAL, -1);
					// Header cells reserve 17% of the screen, which is the 10% name width plus the
					// 7% score width, so header and data cells share a column width, e.g. 72 + 50
					// = 122 px on a 720 px screen.
					eachTeamMatchupLayout.setMinimumWidth(Constants.dm.widthPixels * 17 / 100);
					eachTeamMatchupLayout.setMinimumHeight(height);
					eachTeamMatchupLayout.setBackgroundColor(Utils.getColor("#394046",
							Color.GRAY));
					eachTeamMatchupLayout
							.setGravity(Gravity.CENTER_VERTICAL);
					UTextView teamTextView = new UTextView(context, Color.WHITE,
							CBSPageActivity.mediumFontSize, -1);
					teamTextView.setPadding(5, 0, 0, 0);
					teamTextView.setTypeface(CBSPageActivity.boldStyle);
					// Names and scores are each joined with a newline so team A sits above team B
					// and each score lines up beside its team.
					teamTextView.setText(teamA + "\n" + teamB);
					teamTextView.setWidth(Constants.dm.widthPixels * 10 / 100);
					teamTextView.setMaxLines(2);
					UTextView teamScoreTextView = new UTextView(context, Color.WHITE,
							CBSPageActivity.mediumFontSize, -1);
					teamScoreTextView.setGravity(Gravity.RIGHT);
					teamScoreTextView.setPadding(0, 0, 5, 0);
					teamScoreTextView.setText(teamAScore + "\n" + teamBScore);
					teamScoreTextView.setTypeface(CBSPageActivity.boldStyle);
					teamScoreTextView.setWidth(Constants.dm.widthPixels * 7 / 100);
					eachTeamMatchupLayout.addView(teamTextView);
					eachTeamMatchupLayout.addView(teamScoreTextView);
					blankText = CommonFunctions.getBlankTextView(context,
							(int) (Constants.dm.widthPixels * 1.5) / 100);
					blankText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
					blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
					eachTeamMatchupLayout.addView(blankText);
					teamAttrLinearLayout.addView(eachTeamMatchupLayout);
				} else {
					ULinearLayout eachTeamMatchupLayout = new ULinearLayout(
							context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, HORIZONTAL, -1);
					eachTeamMatchupLayout.setMinimumWidth(Constants.dm.widthPixels * 17 / 100);
					eachTeamMatchupLayout.setMinimumHeight(height);
					eachTeamMatchupLayout.setGravity(Gravity.CENTER);
					// A missing attribute yields an empty string, so name may be blank, and black
					// text on white are passed as the fallback colors.
					String name=nodeElem.getAttribute("name"), bgColor=nodeElem.getAttribute("color"), textColor=nodeElem.getAttribute("textColor");
					UTextView teamValueTextView = new UTextView(context, Utils.getColor(textColor, Color.BLACK),
							CBSPageActivity.mediumFontSize, -1);
					teamValueTextView.setTypeface(CBSPageActivity.boldStyle);
					teamValueTextView.setText(name);
					teamValueTextView.setGravity(Gravity.CENTER);
					teamValueTextView.setWidth(Constants.dm.widthPixels * 17 / 100);
					eachTeamMatchupLayout.addView(teamValueTextView);
					blankText = CommonFunctions.getBlankTextView(context,
							(int) (Constants.dm.widthPixels * 1.5) / 100);
					blankText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
					blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
					eachTeamMatchupLayout.addView(blankText);
					// The cell background is set for the whole cell, but the spacer inside keeps
					// its own gray, so the gap between cells stays visible.
					eachTeamMatchupLayout.setBackgroundColor(Utils.getColor(bgColor, Color.WHITE));
					teamAttrLinearLayout.addView(eachTeamMatchupLayout);
				}
			}
			teamValueLinearLayout.addView(teamAttrLinearLayout);
			teamValueLinearLayout.addView(getDividerImageView1px(context));
		}
		// The names column is added before the scroll view so it stays pinned at the left edge.
		addView(teamNameLinearLayout);
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
				context);
		horizontalScrollView.setBackgroundColor(Color.BLACK);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		// A 50 px fading edge hints that more values lie off screen, since the scroll bar itself
		// is hidden.
		horizontalScrollView.setFadingEdgeLength(50);
		horizontalScrollView.addView(teamValueLinearLayout);
		addView(horizontalScrollView);
	}

	/**
	 * Will create a horizontal 1px divider.
	 * 
	 * @return ImageView representing 1px divider
	 * */
	private ImageView getDividerImageView1px(Context context) {
		ImageView dividerImageView = new ImageView(context);
		// The divider is set as a background rather than an image so the drawable stretches across
		// the FILL_PARENT width.
		dividerImageView.setBackgroundResource(R.drawable.frame_divider_1px);
		dividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return dividerImageView;
	}
}
