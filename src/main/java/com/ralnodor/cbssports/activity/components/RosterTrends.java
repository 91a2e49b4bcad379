/*
 * Builds a two-column roster-trends table from an XML element: a header with a filter button, then
 * a left column of player name cells and a right column of per-player values whose columns come
 * from the "row" element's "column" children. The constructor reads the "players" child and passes
 * it to drawLayout. drawLayout calls addDropDownLayout for the header, addPlayerNameLayout for
 * each player cell and getDividerImageView1px between rows. The filter button chains two
 * AlertDialogs through showDialog, appending each picked option's value to the dropdown "url"
 * attribute before loading it. playerProfileURL is set while drawing and read later by each name
 * cell's click handler.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class RosterTrends extends ULinearLayout {
	/**
	 * Holds the two-column body; drawLayout detaches the previous one from this view before
	 * building a replacement.
	 */
	ULinearLayout fullLinearLayout = null;
	private int padding = 5;
	/**
	 * Prefix for player profile links, taken from the players element's playerUrl attribute;
	 * name-cell click handlers read it when clicked, not when built.
	 */
	private String playerProfileURL = "";

	public RosterTrends(Context context, Element baseElement) {
		/** Add the base layout **/
		super(context, LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT, false);

		// May be null when the XML has no players element; drawLayout then draws only the header
		// rows.
		Element playerElement = XMLUtils.getChild(baseElement, "players");

		drawLayout(context, baseElement, playerElement);
	}

	/**
	 * Builds the filter header, then fills two parallel vertical layouts, player names on the left
	 * and attribute values on the right, adding one row and one divider to each per player so the
	 * columns stay row-aligned.
	 */
	private void drawLayout(Context context, Element baseElement, Element playerElement) {
		if (fullLinearLayout != null && fullLinearLayout.getParent() != null) {
			removeView(fullLinearLayout);
		}
		fullLinearLayout = new ULinearLayout(context, -1);

		/* Add drop down layout */
		addView(addDropDownLayout(context, baseElement));
		ULinearLayout allAttrLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);

		Element rowElement = XMLUtils.getChild(baseElement, "row");

		String[] attrs = null;
		int[] widths = null;

		// Without a row element attrs stays null, so no column titles are drawn and each player's
		// value row is added empty.
		if (rowElement != null) {
			ArrayList<Element> attrsElement = XMLUtils.getChildElements(rowElement, "column");
			widths = new int[attrsElement.size()];
			attrs =  new String[attrsElement.size()];
			int i=0;

			/* Title layout section */
			ULinearLayout attrHeaderLinearLayout = new ULinearLayout(context, -1);
			// Columns share 59% of the screen width minus four 1.25% gaps; for a 1080px screen:
			// 637 - 13*4 = 585, and with 3 columns each gets 195. A row with no column children
			// makes the division throw ArithmeticException.
			int width = ((Constants.dm.widthPixels*59)/100) - ((int)((Constants.dm.widthPixels * 1.25)/100))*4;
			width = width/attrsElement.size();

			for (Element attrElement : attrsElement) {
				if (attrElement != null) {
					// The heading attribute names the player-element attribute shown in this
					// column, while the node text is the visible title; attrs and widths share
					// index i so value cells later line up with their titles.
					String attr = attrElement.getAttribute("heading");
					widths[i] = width;
					attrs[i++] = attr;

					/* Text for Titles */
					UTextView attrTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
					attrTextView.setText(XMLUtils.getNodeText(attrElement));
					attrTextView.setTypeface(CBSPageActivity.boldStyle);
					attrTextView.setGravity(Gravity.CENTER);
					attrTextView.setWidth(width);

					attrTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);

					/* Add it to layout */
					attrHeaderLinearLayout.addView(attrTextView);

					// Spacer of 1.5% of screen width after each column (16px on a 1080px screen);
					// the value rows add the same spacer so cells stay under their titles.
					attrHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context, (int)((Constants.dm.widthPixels*1.5))/100));
				}
			}
			allAttrLinearLayout.addView(attrHeaderLinearLayout);
			/** 
			 * Add divider image 
			 **/
			allAttrLinearLayout.addView(getDividerImageView1px(context));
		}

		// 14.8% of screen width (159px on a 1080px screen); addPlayerNameLayout uses half of it as
		// the name text's minimum height.
		final int height = (int)(Constants.dm.widthPixels * 14.8)/100;


		ULinearLayout allPlayerNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);
		allPlayerNameLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);

		ULinearLayout playerHeaderLinearLayout = new ULinearLayout(context, -1);
		// Right padding equal to the column spacer keeps the header as wide as the name rows,
		// which end with a spacer of that width.
		playerHeaderLinearLayout.setPadding(0, 0, (int)(Constants.dm.widthPixels*1.5)/100, 0);		
		/* Text for Titles */
		UTextView playerHeaderTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		playerHeaderTextView.setText("Players");
		playerHeaderTextView.setPadding(padding, 0, 0, 0);
		playerHeaderTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		playerHeaderTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
		playerHeaderTextView.setTypeface(CBSPageActivity.boldStyle);
		playerHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);

		playerHeaderLinearLayout.addView(playerHeaderTextView);

		allPlayerNameLinearLayout.addView(playerHeaderLinearLayout);

		/** 
		 * Add divider image 
		 **/
		allPlayerNameLinearLayout.addView(getDividerImageView1px(context));

		if(playerElement != null) {
			ArrayList<Element> playerElements = XMLUtils.getChildElements(playerElement, "player");
			playerProfileURL = playerElement.getAttribute("playerUrl");
			
			/* Player Name layout section */
			for (Element plrElement : playerElements) {
				ULinearLayout playerNameLinearLayout = new ULinearLayout(context, -1);
				playerNameLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

				playerNameLinearLayout.addView(addPlayerNameLayout(context, height, plrElement));

				/* Match the row height to the attribute row background */
				TextView rowBg = new TextView(context);
				rowBg.setBackgroundResource(R.drawable.row_gradient_big_1px);
				// The two columns are separate layouts, so the name row takes the value cells'
				// background height as its minimum to keep each player's left and right rows
				// level.
				playerNameLinearLayout.setMinimumHeight(rowBg.getBackground().getIntrinsicHeight());

				/* Add blank view */
				TextView blankText = CommonFunctions.getBlankTextView(context, (int)((Constants.dm.widthPixels*1.5))/100);
				// MATCH_PARENT height lets the gray spacer fill the whole row, whatever height the
				// name cell has.
				blankText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
				playerNameLinearLayout.addView(blankText);

				allPlayerNameLinearLayout.addView(playerNameLinearLayout);

				/** 
				 * Add divider image 
				 **/
				allPlayerNameLinearLayout.addView(getDividerImageView1px(context));

				/* Add attributes corresponding to the player */
				ULinearLayout attrValueLinearLayout = new ULinearLayout(context, -1);
				int i=0;
				if (attrs != null) {
					for (String attr : attrs) {
						/* Text for Attr values */

						UTextView attrValueTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
						// Element.getAttribute returns an empty string for a missing attribute, so
						// such cells show blank text.
						attrValueTextView.setText(plrElement.getAttribute(attr));
						attrValueTextView.setTypeface(CBSPageActivity.boldStyle);
						attrValueTextView.setGravity(Gravity.CENTER);
						// widths[i] is the width computed for the matching column title, keeping
						// values centred under their headings.
						attrValueTextView.setWidth(widths[i++]);
						attrValueTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);

						/* Add it to layout */
						attrValueLinearLayout.addView(attrValueTextView);

						attrValueLinearLayout.addView(CommonFunctions.getBlankTextView(context, (int)((Constants.dm.widthPixels*1.5))/100));

					}
				}
				allAttrLinearLayout.addView(attrValueLinearLayout);
				allAttrLinearLayout.addView(getDividerImageView1px(context));
			}
		}

		/* Add the Player names layout */
		fullLinearLayout.addView(allPlayerNameLinearLayout);

		// Set after the rows are added; only the layout background changes, so the order does not
		// affect the child cells.
		allAttrLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);

		/* Add the attributes layout */

		fullLinearLayout.addView(allAttrLinearLayout);

		/* Add the full layout to the view */
		RosterTrends.this.addView(fullLinearLayout);
	}

	/**
	 * Builds the header bar: the "header" attribute as text on the left and, when a dropDowns
	 * child exists, a right-aligned button labelled by its name attribute. The button only opens
	 * dialogs when dropDowns has both pos and status children; otherwise it does nothing when
	 * clicked.
	 */
	private RelativeLayout addDropDownLayout(Context context, Element baseElement) {
		RelativeLayout dropDownRelativeLayout = new RelativeLayout(context);
		dropDownRelativeLayout.setPadding(0, 5, 0, 5);
		dropDownRelativeLayout.setMinimumHeight(40);
		dropDownRelativeLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		RelativeLayout.LayoutParams selectedTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectedTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		String selectedFilter = baseElement.getAttribute("header");

		UTextView filterTextView = new UTextView(context, CBSPageActivity.buttonTextColor, CBSPageActivity.mediumFontSize, -1);
		filterTextView.setText(selectedFilter);
		filterTextView.setTypeface(CBSPageActivity.boldStyle);
		filterTextView.setLayoutParams(selectedTextLayoutParams);
		dropDownRelativeLayout.addView(filterTextView);

		final Element dropDownElement = XMLUtils.getChild(baseElement, "dropDowns");

		if(dropDownElement != null) {
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Button filterButton = new Button(context);
			filterButton.setLayoutParams(buttonLayoutParams);
			filterButton.setText(dropDownElement.getAttribute("name"));
			filterButton.setTextColor(CBSPageActivity.buttonTextColor);
			filterButton.setTypeface(CBSPageActivity.boldStyle);
			StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
			// The empty state set matches every state, and a StateListDrawable uses the first
			// match, so the default image must be added after the highlight states.
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.button));
			filterButton.setBackgroundDrawable(stateListDrawable);
			dropDownRelativeLayout.addView(filterButton);

			final Element positionsElement = XMLUtils.getChild(dropDownElement, "pos");
			final Element statusesElement = XMLUtils.getChild(dropDownElement, "status");

			if(positionsElement != null && statusesElement != null) {
				final JDialog jDialog = new JDialog();
				jDialog.title = "Types";
				jDialog.name = dropDownElement.getAttribute("name");
				// The options map links each option's visible text to its value; showDialog looks
				// values up by the clicked text, so two options with the same text share the value
				// put last.
				Element[] positionsList = XMLUtils.getChildren(positionsElement, "option");
				final CharSequence positionItems[] = new CharSequence[positionsList.length];

				int i=0;
				for(Element positionElement : positionsList) {
					if(positionElement != null) {
						jDialog.options.put(XMLUtils.getNodeText(positionElement), positionElement.getAttribute("value"));
						positionItems[i++] = XMLUtils.getNodeText(positionElement);
					}
				}

				final JDialog jDialogStatus = new JDialog();
				jDialogStatus.title = "Positions";
				jDialogStatus.name = dropDownElement.getAttribute("name");
				Element[] statusList = XMLUtils.getChildren(statusesElement, "option");
				final CharSequence statusItems[] = new CharSequence[statusList.length];

				i=0;
				for(Element statusElement : statusList) {
					if(statusElement != null) {
						jDialogStatus.options.put(XMLUtils.getNodeText(statusElement), statusElement.getAttribute("value"));
						statusItems[i++] = XMLUtils.getNodeText(statusElement);
					}
				}

				// Maps are keyed by level: key "1" means that after the level-1 position dialog
				// the status dialog follows, and having no key "2" ends the chain.
				filterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, JDialog> hmDialog = new HashMap<String, JDialog>();
						hmDialog.put("1", jDialogStatus);
						HashMap<String, CharSequence[]> hmItems = new HashMap<String, CharSequence[]>();
						hmItems.put("1", statusItems);
						// The dropdown url attribute seeds the accumulated string that each picked
						// value is appended to.
						showDialog(jDialog, positionItems, 1, hmDialog, hmItems, dropDownElement.getAttribute("url"));
					}
				});

			}
		}

		return dropDownRelativeLayout;
	}

	/**
	 * Shows jDialog's items. On a pick it looks up hmDialog under the current level: if a dialog
	 * is found, it opens that dialog at level+1 with the picked value appended; otherwise it loads
	 * the accumulated string. Example: url U, position value p, then status value s gives U+p,
	 * then loads U+p+s.
	 */
	private void showDialog(final JDialog jDialog, final CharSequence[] items, final int level, final HashMap<String, JDialog> hmDialog, final HashMap<String, CharSequence[]> hmItems, final String appendValues) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);

		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(hmDialog != null && hmDialog.get(String.valueOf(level)) != null) {
					int nextLevel = level+1;
					showDialog(hmDialog.get(String.valueOf(level)), hmItems.get(String.valueOf(level)), nextLevel, hmDialog, hmItems, appendValues + jDialog.options.get(items[item]));
				}
				else {
					CommonFunctions.loadURL(appendValues + jDialog.options.get(items[item]));
				}
			}
		});

		builder.create().show();
	}

	/**
	 * Builds a clickable vertical cell: the player name, then a row with team/position text
	 * followed by an optional news icon and an optional injury icon.
	 */
	private ULinearLayout addPlayerNameLayout(Context context, final int height, Element playerElement) {
		final String playerId = playerElement.getAttribute("id");
		String playerName = playerElement.getAttribute("name");
		String teamPosition = playerElement.getAttribute("posTeam");
		String newsType = playerElement.getAttribute("newsType");
		String injury = playerElement.getAttribute("injury");
		final String newsTypeDetail = playerElement.getAttribute("newsDetail");
		final String injuryDetail = playerElement.getAttribute("injuryDetails");

		ULinearLayout playerNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);
		
		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
		stateListDrawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
		playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);
		playerNameLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenates the shared prefix with this player's id at click time.
				CommonFunctions.loadURL(playerProfileURL + playerId);

			}
		});

		/* Text for Players names */
		UTextView nameTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		nameTextView.setPadding(padding, 0, 0, 0);
		// 40% of screen width, 432px on a 1080px screen; two lines with an end ellipsis hold
		// longer names.
		nameTextView.setWidth((Constants.dm.widthPixels*40)/100);
		nameTextView.setTypeface(CBSPageActivity.boldStyle);
		nameTextView.setMinHeight(height/2);
		nameTextView.setMaxLines(2);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setGravity(Gravity.CENTER_VERTICAL);
		nameTextView.setText(playerName);
		playerNameLinearLayout.addView(nameTextView);

		/* Text for Team position */
		ULinearLayout teamPosLinearLayout = new ULinearLayout(context, -1);
		teamPosLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

		UTextView teamPositionTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		//team name has ellipsis if it does not fit on the screen
		teamPositionTextView.setText(teamPosition);
		teamPositionTextView.setLines(1);
		teamPositionTextView.setEllipsize(TextUtils.TruncateAt.END);
		teamPositionTextView.setPadding(padding, 0, 0, 0);
		teamPosLinearLayout.addView(teamPositionTextView);

		// Narrows the team text to leave room for icons: both icons 22%, neither 40%, exactly one
		// 27% (237, 432 and 291px on a 1080px screen).
		if (!newsType.equals("") && injury.equals("true")) {
			teamPositionTextView.setMaxWidth((Constants.dm.widthPixels*22)/100);
		} else if (newsType.equals("") && !injury.equals("true")) {
			teamPositionTextView.setMaxWidth((Constants.dm.widthPixels*40)/100);
		}
		else {
			teamPositionTextView.setMaxWidth((Constants.dm.widthPixels*27)/100);
		}
		if (!newsType.equals("")) {
			ImageView newsTypeImageView = new ImageView(context);
			newsTypeImageView.setPadding(5, 0, 0, 0);
			// The icon is clickable with a highlight only when detail text exists, and a click
			// shows that text in a MessagePopUp.
			if (!newsTypeDetail.equals("")) {
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
				try {
					// newsType itself is passed to Utils.getBitmapDrawable as the image key; any
					// exception is swallowed, leaving the icon without its default image but still
					// added to the row.
					stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(newsType));
				} catch (Exception e) {}
				newsTypeImageView.setImageDrawable(stateListDrawable);

				newsTypeImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", newsTypeDetail);
					}
				});
			}
			else {
				try {
					newsTypeImageView.setImageDrawable(Utils.getBitmapDrawable(newsType));
				} catch (Exception e) {}
			}
			teamPosLinearLayout.addView(newsTypeImageView);
		}

		if (injury.equals("true")) {
			ImageView injuryImageView = new ImageView(context);

			// Left padding is added only when no news icon sits before the injury icon, so it is
			// spaced from the team text instead.
			injuryImageView.setPadding(0, 5, 0, 0);
			if (newsType.equals("")) {
				injuryImageView.setPadding(5, 5, 0, 0);
			} 
			if (!injuryDetail.equals("")) {
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.injury_indicator_icon));
				injuryImageView.setImageDrawable(stateListDrawable);
				injuryImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", injuryDetail);
					}
				});
			}
			else {
				injuryImageView.setImageResource(R.drawable.injury_indicator_icon);
			}
			teamPosLinearLayout.addView(injuryImageView);
		}
		playerNameLinearLayout.addView(teamPosLinearLayout);
		return playerNameLinearLayout;
	}

	/**
	 * Returns a new full-width view with a 1px divider background; a fresh instance is needed for
	 * every row because a view can have only one parent.
	 */
	private ImageView getDividerImageView1px(Context context) {
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setBackgroundResource(R.drawable.frame_divider_1px);
		dividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		return dividerImageView;
	}
}
