/*
 * Builds a vertical view with one tab per team from a stattrack XML element, and shows the
 * selected team's player stats below the tabs. The constructor turns each tabs child into a tab
 * through addTeamDetails and wires the tab's click to performClickAction. On a tab's first visit,
 * that method calls drawLayout to build the stats layout: a breakdown button from
 * addCategoryBreakDown, then per category a header, player rows from addPlayerNameLayout and an
 * optional total. The built layout is cached by tab name and reused on later visits, which swap it
 * into place, restyle the tab backgrounds and toggle the tab text colours. The selected tab index
 * is static, so every instance shares it.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Children of this layout are, in order, the tab row, a divider and at most one stats layout;
 * performClickAction relies on that order when it removes the last child and adds another.
 */
public class FBGameTracker extends ULinearLayout {

	/**
	 * Index of the selected tab; being static it outlives an instance, so a newly built tracker
	 * first opens the tab last chosen in any tracker.
	 */
	private static int selTab = 0;
	/**
	 * Prefix to which a player id is appended to form the profile link; it stays empty when
	 * stattrack has no a child.
	 */
	private String playerProfileURL = "";
	/**
	 * Stats layouts already built, keyed by the tab view's tag, which is the tab's name attribute;
	 * two tabs with the same name would share one entry.
	 */
	private HashMap<String, ULinearLayout> hmTeamCategoryElements = new HashMap<String, ULinearLayout>();
	private ULinearLayout teamTabLinearLayout = null;
	/**
	 * systemType of the most recently parsed tabs element; the value points switches on single-tab
	 * widths and fixed text colours.
	 */
	private String system ="";
	/**
	 * Set only when a click moves the selection to a different tab, so the colour swap in
	 * performClickAction runs once per change and not on the constructor's own click.
	 */
	private boolean teamClicked = false;
	/**
	 * Four text views per tab (name, points, ytp, pmr) in tab order, whose colours are toggled
	 * together on a tab change.
	 */
	private ArrayList<TextView> textViews =  new ArrayList<TextView>();
	/**
	 * Stats layout most recently built by drawLayout; addCategoryBreakDown appends to it, so it
	 * must be assigned before that call.
	 */
	private ULinearLayout statDetailsLinearLayout = null;
	/**
	 * Dialog last opened by the breakdown button; the close icon dismisses this one.
	 */
	Dialog popUp;
	
	/**
	 * Pixel inset for text placed against the leading or trailing edge of a cell.
	 */
	int padding=5;

	public FBGameTracker(Context context, Element stattrack) {

		super(context, LinearLayout.VERTICAL, -1, false);
		Element anchor = XMLUtils.getChild(stattrack, "a");

		// The a child's href becomes the profile link prefix.
		if (anchor != null) {
			playerProfileURL = anchor.getAttribute("href");
		}
		ArrayList<Element> tabsElements = XMLUtils.getChildElements(stattrack, "tabs");

		teamTabLinearLayout = new ULinearLayout(context,
				-1);
		addView(teamTabLinearLayout);
		addView(getDividerImageView(context));
		int tabsSize = tabsElements.size();
		int index = 0;
		for (Element tabsElement : tabsElements) {

			if (tabsElement != null) {
				system = tabsElement.getAttribute("systemType");
				String teamNameStr = tabsElement.getAttribute("name");
				ArrayList<Element> categoryElements = XMLUtils
						.getChildElements(tabsElement, "category");

				final ULinearLayout teamLinearLayout = new ULinearLayout(
						context, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						LinearLayout.VERTICAL, -1);
				// A single tab in the points system spans 96% of the screen width; otherwise each
				// tab takes 48%, so two fit side by side. On a 480 px screen that is 460 or 230
				// px.
				if ((system.equals("points")) && tabsSize ==1) {
					teamLinearLayout.setMinimumWidth(Constants.dm.widthPixels * 96/ 100);
				} else {
					teamLinearLayout.setMinimumWidth(Constants.dm.widthPixels * 48/ 100);
				}
				teamLinearLayout.setTag(teamNameStr);
				StateListDrawable wrapper = CommonFunctions
						.getHighlightStateListDrawable(3);
				// A lone points tab gets the plain header bar; otherwise the stored index decides
				// which tab starts blue.
				if ((system.equals("points")) && tabsSize ==1) {
					wrapper.addState(new int[0], Utils
							.getBitmapDrawable(R.drawable.headerbar));
				}
				else {
					if (selTab == index)
						wrapper.addState(new int[0], Utils
								.getBitmapDrawable(R.drawable.left_blue_big_tab));
					else
						wrapper.addState(new int[0], Utils
								.getBitmapDrawable(R.drawable.right_silver_big_tab));
				}
				teamLinearLayout.setBackgroundDrawable(wrapper);
				// The tab content is built with the current index, before it is incremented, so
				// addTeamDetails sees this tab's position and this tab's systemType.
				addTeamDetails(context, teamLinearLayout, tabsElement, index,
						categoryElements);
				final int indexLocal = index;
				// The whole stattrack element is passed on so the category breakdown is found as
				// its direct child.
				// team details for player is done
				teamLinearLayout.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {

						// Clicking the tab that is already selected leaves teamClicked false, so
						// text colours are not toggled twice for one selection.
						if (selTab != indexLocal) {
							teamClicked = true;
						}

						selTab = indexLocal;
						performClickAction(view, categoryElements,
								stattrack);
					}
				});

				teamTabLinearLayout.addView(teamLinearLayout);

				// Clicking the stored tab builds and shows its stats at once; since selTab already
				// equals the index, teamClicked stays false and no colours are swapped. If the
				// stored index is past the last tab, no tab is clicked here.
				if (selTab == index)
					teamLinearLayout.performClick();
				index++;
			}
		}
	}

	/**
	 * Receives the whole stattrack element and looks for its categoryBreakdown child; when it is
	 * missing nothing is added. Otherwise it builds a popup listing away and home values per cat
	 * row, and appends a button that opens it, plus a divider, to statDetailsLinearLayout.
	 */
	private void addCategoryBreakDown(Context context, Element categoryElements) {

		// Popup content width, 90% of the screen, of which the columns below take fixed fractions:
		// 432 px on a 480 px screen.
		int width = Constants.dm.widthPixels * 90 / 100;

		final Element categoryBreakdownElement = XMLUtils.getChild(
				categoryElements, "categoryBreakdown");
		if (categoryBreakdownElement != null) {
			Button categoryBreakDownButton = new Button(context);
			categoryBreakDownButton.setTypeface(CBSPageActivity.boldStyle);
			categoryBreakDownButton.setTextColor(CBSPageActivity.buttonTextColor);
		
			categoryBreakDownButton.setText(categoryBreakdownElement
					.getAttribute("buttonText"));

			StateListDrawable wrapper = CommonFunctions
					.getHighlightStateListDrawable(6);
			wrapper.addState(new int[0], Utils
					.getBitmapDrawable(R.drawable.more_button));
			categoryBreakDownButton.setBackgroundDrawable(wrapper);

			final ULinearLayout cbLinearLayout = new ULinearLayout(context,
					LinearLayout.VERTICAL, -1, true);
			cbLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);

			String teamName1 = categoryBreakdownElement
					.getAttribute("teamName1");
			String teamName2 = categoryBreakdownElement
					.getAttribute("teamName2");

			UTextView headerTextView = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			headerTextView.setBackgroundResource(R.drawable.game_header_blue);
			headerTextView.setText(categoryBreakdownElement.getAttribute("buttonText"));
		
			headerTextView.setWidth(width);
			headerTextView.setTypeface(CBSPageActivity.boldStyle);
			headerTextView.setGravity(Gravity.CENTER);
			cbLinearLayout.addView(headerTextView);

			ULinearLayout teamNamesLinearLayout = new ULinearLayout(context,
					-1);
			teamNamesLinearLayout.setGravity(Gravity.CENTER);

			UTextView teamName1tv = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			teamName1tv.setText(teamName1);
			teamName1tv.setTypeface(CBSPageActivity.boldStyle);
			// Two name cells at 48.5% plus a 1.5% gap fill 98.5% of the width; at width 432 each
			// cell is 209 px and the gap 6 px.
			teamName1tv.setWidth((int) ((width * 48.50) / 100));
			teamName1tv.setGravity(Gravity.CENTER);
			teamName1tv.setBackgroundResource(R.drawable.row_gray_bg_1px);
			teamNamesLinearLayout.addView(teamName1tv);
			teamNamesLinearLayout.addView(CommonFunctions.getBlankTextView(context,
					(int) ((width * 1.5) / 100)));
			UTextView teamName2tv = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			teamName2tv.setText(teamName2);
			teamName2tv.setWidth((int) ((width * 48.50) / 100));
			teamName2tv.setTypeface(CBSPageActivity.boldStyle);
			teamName2tv.setGravity(Gravity.CENTER);

			teamName2tv.setBackgroundResource(R.drawable.row_gray_bg_1px);
			teamNamesLinearLayout.addView(teamName2tv);
			cbLinearLayout.addView(teamNamesLinearLayout);
			cbLinearLayout.addView(getDividerImageView1px(context));

			ScrollView scrollView = new ScrollView(context);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setBackgroundColor(Color.BLACK);
			ULinearLayout innerStat = new ULinearLayout(context,
					LinearLayout.VERTICAL, -1, false);
			innerStat.setBackgroundColor(CBSPageActivity.bgGrayColor);
			ArrayList<Element> catElements = XMLUtils.getChildElements(
					categoryBreakdownElement, "cat");
			// One row per cat: away value, stat name and home value, each at 32.33% of the width,
			// with two 1.5% gaps, so 139 + 6 + 139 + 6 + 139 = 429 px at width 432.
			for (Element catElement : catElements) {
				ULinearLayout catLinearLayout = new ULinearLayout(context,
						-1);

				UTextView team1tv = new UTextView(context, Color.WHITE,
						CBSPageActivity.mediumFontSize, -1);
				team1tv.setText(catElement.getAttribute("awayVal"));
				team1tv.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				
				team1tv.setWidth((int) ((width * 32.33) / 100));
				team1tv.setTypeface(CBSPageActivity.boldStyle);
				team1tv.setGravity(Gravity.CENTER);
				
				team1tv.setBackgroundColor(Utils.getColor(catElement
						.getAttribute("awayColor"), Color.GRAY));
				catLinearLayout.addView(team1tv);
				catLinearLayout.addView(CommonFunctions.getBlankTextView(context,
						(int) ((width * 1.5) / 100)));

				UTextView middletv = new UTextView(context, Color.BLACK,
						CBSPageActivity.mediumFontSize, -1);
				middletv.setText(catElement.getAttribute("statName"));
				middletv.setWidth((int) ((width * 32.33) / 100));
				middletv.setTypeface(CBSPageActivity.boldStyle);
				middletv.setGravity(Gravity.CENTER);

				middletv.setBackgroundResource(R.drawable.row_gradient_small);
				catLinearLayout.addView(middletv);
				catLinearLayout.addView(CommonFunctions.getBlankTextView(context,
						(int) ((width * 1.5) / 100)));

				UTextView team2tv = new UTextView(context, Color.WHITE,
						CBSPageActivity.mediumFontSize, -1);
				team2tv.setText(catElement.getAttribute("homeVal"));
				team2tv.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				team2tv.setTypeface(CBSPageActivity.boldStyle);
				team2tv.setWidth((int) ((width * 32.33) / 100));
				team2tv.setGravity(Gravity.CENTER);

				team2tv.setBackgroundColor(Utils.getColor(catElement
						.getAttribute("homeColor"), Color.GRAY));
				catLinearLayout.addView(team2tv);
				innerStat.addView(catLinearLayout);
				innerStat.addView(getDividerImageView1px(context));
			}

			scrollView.addView(innerStat);
			cbLinearLayout.addView(scrollView);
			// The popup frame is built once per stats layout and reused by every click of its
			// button; the close icon is layered over the padded content.
			final UFrameLayout popUpFrame = new UFrameLayout(context,
					-1);
			ULinearLayout outerLinearLayout = new ULinearLayout(context,
					-1);
			int framePadding = Constants.dm.widthPixels * 2 / 100;
			outerLinearLayout.setPadding(framePadding, framePadding, framePadding, framePadding);
			outerLinearLayout.addView(cbLinearLayout);
			popUpFrame.addView(outerLinearLayout);
			popUpFrame.addView(addCancelImageButton(context));

			categoryBreakDownButton
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// A view can have only one parent, so the frame is detached from the
							// previous dialog's content first; otherwise setContentView would
							// throw when the button is pressed a second time.
							if (popUpFrame.getParent() != null) {
								((FrameLayout) popUpFrame.getParent())
										.removeView(popUpFrame);
							}

							// The new dialog replaces popUp, so the close icon acts on the dialog
							// that is now shown.
							Dialog dialog = new Dialog(
									Utils.currentActivity, R.style.CustomTheme);
							dialog.setContentView(popUpFrame);
							popUp = dialog;
							popUp.show();
						}
					});
			// Button and divider land above all category rows, because drawLayout calls this
			// method before adding them.
			statDetailsLinearLayout.addView(categoryBreakDownButton);
			statDetailsLinearLayout.addView(getDividerImageView(context));

		}

	}

	/**
	 * Full-width thin divider drawn as a background, used between popup rows.
	 */
	private ImageView getDividerImageView1px(Context context) {
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setBackgroundResource(R.drawable.frame_divider_1px);
		dividerImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		return dividerImageView;
	}

	/**
	 * Close icon for the popup frame, pinned to the right edge by FrameLayout gravity; it
	 * dismisses whatever dialog popUp holds at the time of the click.
	 */
	private ImageView addCancelImageButton(Context context) {
		ImageView cancelImageView = new ImageView(context);
		cancelImageView.setBackgroundResource(R.drawable.close_button);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, // width
				FrameLayout.LayoutParams.WRAP_CONTENT // height
		);
		params.gravity = Gravity.RIGHT;
		cancelImageView.setLayoutParams(params);
		cancelImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popUp.dismiss();
			}
		});
		return cancelImageView;

	}

	/**
	 * Shows the stats layout of the clicked tab, building it on the first visit, then restyles the
	 * tabs and toggles text colours when the selection changed. categoryElement is the whole
	 * stattrack element, passed through to drawLayout.
	 */
	private void performClickAction(View view,
			ArrayList<Element> categoryElements, Element categoryElement) {

		// First visit to this tab: build and cache its stats, then drop any stats view already
		// shown; three children mean tab row, divider and a stats layout.
		if (hmTeamCategoryElements.get(view.getTag().toString()) == null) {
			drawLayout(view.getContext(), categoryElements, categoryElement);
			hmTeamCategoryElements.put(view.getTag().toString(),
					statDetailsLinearLayout);
			if (getChildCount() == 3)
				removeViewAt(getChildCount() - 1);
		} else {
			// Cached tab: the last child is the other tab's stats layout, removed here before the
			// cached one is added below. A stats view is present in this case because the active
			// tab is disabled.
			removeViewAt(getChildCount() - 1);
		}

		// In the points system, tab backgrounds stay as the constructor set them.
		if (!(system.equalsIgnoreCase("points"))) {
			StateListDrawable wrapper = CommonFunctions
					.getHighlightStateListDrawable(3);
			StateListDrawable wrapper1 = CommonFunctions
					.getHighlightStateListDrawable(3);

			// Position, not selTab, picks the images. Selecting the first child paints it
			// left_blue and a second child, if any, right_silver; selecting any other child paints
			// it right_blue and the first child left_silver.
			if (teamTabLinearLayout.getChildAt(0) == view) {
				wrapper.addState(new int[0], Utils
						.getBitmapDrawable(R.drawable.left_blue_big_tab));
				view.setBackgroundDrawable(wrapper);
				if (teamTabLinearLayout.getChildCount() > 1) {
					wrapper1.addState(new int[0], Utils
							.getBitmapDrawable(R.drawable.right_silver_big_tab));
					teamTabLinearLayout.getChildAt(1).setBackgroundDrawable(
							wrapper1);
					teamTabLinearLayout.getChildAt(1).setEnabled(true);
				}
			} else {
				wrapper.addState(new int[0], Utils
						.getBitmapDrawable(R.drawable.right_blue_big_tab));
				view.setBackgroundDrawable(wrapper);
				wrapper1.addState(new int[0], Utils
						.getBitmapDrawable(R.drawable.left_silver_big_tab));
				teamTabLinearLayout.getChildAt(0).setBackgroundDrawable(
						wrapper1);
				teamTabLinearLayout.getChildAt(0).setEnabled(true);
			}
		}

		addView(hmTeamCategoryElements.get(view.getTag().toString()));
		// The active tab is disabled so it cannot be clicked again and hit the removal branch with
		// nothing new to show. Every tab is re-enabled first, in the points system too.
		for (int i = 0; i < teamTabLinearLayout.getChildCount(); i++)
			teamTabLinearLayout.getChildAt(i).setEnabled(true);
		view.setEnabled(false);

		// Each tracked text view flips between white and buttonTextColor, which swaps the two
		// tabs' colours because the selected tab started white and the other in buttonTextColor.
		// After moving from tab 0 to tab 1, tab 0's four views turn buttonTextColor and tab 1's
		// turn white.
		if (textViews != null && teamClicked) {
			for (TextView tv : textViews) {
				if (tv.getTextColors().getDefaultColor() == CBSPageActivity.buttonTextColor) {
					tv.setTextColor(Color.WHITE);
				} else
					tv.setTextColor(CBSPageActivity.buttonTextColor);
			}
			teamClicked = false;
		}
	}

	/**
	 * Fills one tab with its name on top and a row beneath holding the logo and a column of the
	 * points, ytp and pmr values. Tabs after the first are mirrored: right-aligned, with the value
	 * column placed before the logo.
	 */
	private void addTeamDetails(Context context,
			ULinearLayout teamLinearLayout, Element tabsElement, int index,
			ArrayList<Element> categoryElements) {
		String points = tabsElement.getAttribute("points");
		String ytp = tabsElement.getAttribute("ytp");
		String pmr = tabsElement.getAttribute("pmr");
		String logo = tabsElement.getAttribute("logo");
		int textColor = 0;
		// In the points system every tab's text uses buttonTextColor regardless of selection.
		if( system.equalsIgnoreCase("points"))
		{
			textColor = CBSPageActivity.buttonTextColor;
		}
		else {
			// The selected tab starts white and the other tabs start in buttonTextColor, which
			// the click handler later swaps.
			textColor = (selTab == index ? Color.WHITE
					: CBSPageActivity.buttonTextColor);
		}
		UTextView nameTextView = new UTextView(context, textColor,
				CBSPageActivity.muchLargerFontSize, -1);
		nameTextView.setPadding(padding, 0, 0, 0);
		// Registered for the colour toggle in performClickAction; points, ytp and pmr below are
		// registered the same way.
		textViews.add(nameTextView);
		nameTextView.setText(tabsElement.getAttribute("name"));
		nameTextView.setTypeface(CBSPageActivity.boldStyle);
		teamLinearLayout.addView(nameTextView);

		ULinearLayout logoLinearLayout = new ULinearLayout(context,
				-1);
		logoLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView logoImageview = new ImageView(context);
		// The logo attribute is the image source; the image sits between gaps of 1% of the screen
		// width, 4 px on a 480 px screen.
		Utils.setImage(logoImageview, logo, false);

		logoLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels/100));
		logoLinearLayout.addView(logoImageview);
		logoLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels/100));

		ULinearLayout pointsLinearlayout = new ULinearLayout(context,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LinearLayout.VERTICAL, -1);

		
		UTextView tvPoints = new UTextView(context, textColor,
				CBSPageActivity.muchLargerFontSize, -1);
		textViews.add(tvPoints);
		tvPoints.setText(points);
		tvPoints.setTypeface(CBSPageActivity.boldStyle);
		pointsLinearlayout.addView(tvPoints);

		UTextView tvYtp = new UTextView(context, textColor,
				CBSPageActivity.mediumFontSize, -1);

		textViews.add(tvYtp);
		tvYtp.setText(ytp);
		
		// In the points system ytp is shown as large as the points figure.
		if (system.equalsIgnoreCase("points")) {
			tvYtp.setTextSize(CBSPageActivity.muchLargerFontSize);
		}
		tvYtp
				.setTypeface(CBSPageActivity.boldStyle);
		
		pointsLinearlayout.addView(tvYtp);

		UTextView tvPmr = new UTextView(context, textColor,
				CBSPageActivity.mediumFontSize, -1);
		textViews.add(tvPmr);

		tvPmr.setText(pmr);
		
		tvPmr
				.setTypeface(CBSPageActivity.boldStyle);
		pointsLinearlayout.addView(tvPmr);
		pointsLinearlayout.setPadding(0,0,0,5);
		
		// Tabs after the first mirror the first: text on the right, padding on the right, and the
		// value column inserted at position 0, ahead of the logo.
		if (index > 0) {
			nameTextView.setPadding(0, 0, padding, 0);
			nameTextView.setGravity(Gravity.RIGHT);
			tvPoints.setGravity(Gravity.RIGHT);
			tvYtp.setGravity(Gravity.RIGHT);
			tvPmr.setGravity(Gravity.RIGHT);

			logoLinearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			logoLinearLayout.addView(pointsLinearlayout, 0);
		} else
			logoLinearLayout.addView(pointsLinearlayout);
		teamLinearLayout.addView(logoLinearLayout);
	}

	// Builds the category breakdown button and the per-category player stat rows.
	private void drawLayout(Context context,
			ArrayList<Element> categoryElements, Element categoryElement) {

		// The tag is first for the first stats layout this tracker builds and second for every
		// later one.
		String tag = null;
		if(statDetailsLinearLayout == null) 
			tag = "first";
		else
			tag = "second";

		statDetailsLinearLayout = new ULinearLayout(context,
				LinearLayout.VERTICAL, -1,
				false);
		
		statDetailsLinearLayout.setTag(tag);

		
		statDetailsLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		// Runs after statDetailsLinearLayout is replaced, so the breakdown button goes to the top
		// of the new layout.
		addCategoryBreakDown(context, categoryElement);
		// Each category adds a header row, one row per player and an optional total, each followed
		// by a divider.
		for (Element innerCategoryElement : categoryElements) {
			if (innerCategoryElement != null) {
				String categoryName = innerCategoryElement
						.getAttribute("name");

				ULinearLayout statHeaderLinearLayout = new ULinearLayout(
						context, -1);
				// Header columns take 33%, 11% and 51% of the screen with two 1.5% gaps, 98% in
				// all, and player rows reuse these widths so the columns line up: 158, 7, 52, 7
				// and 244 px on a 480 px screen.
				UTextView headerName = addTextViewHeader(context, categoryName,
						(Constants.dm.widthPixels * 33 / 100));
				headerName.setPadding(padding, 0, 0, 0);
				statHeaderLinearLayout.addView(headerName);
				statHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context,
						(int) ((Constants.dm.widthPixels * 1.5) / 100)));

				UTextView headerPts = addTextViewHeader(context, "PTS",
						(Constants.dm.widthPixels * 11) / 100);

				headerPts.setGravity(Gravity.CENTER);
				statHeaderLinearLayout.addView(headerPts);
				statHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context,
						(int) ((Constants.dm.widthPixels * 1.5) / 100)));

				UTextView headerSchedule = addTextViewHeader(context,
						"SCHEDULE / STATS", (Constants.dm.widthPixels * 51) / 100);
				headerSchedule.setPadding(padding, 0, 0, 0);

				statHeaderLinearLayout.addView(headerSchedule);

				statDetailsLinearLayout.addView(statHeaderLinearLayout);
				statDetailsLinearLayout.addView(getDividerImageView(context));
				ArrayList<Element> playerElements = XMLUtils
						.getChildElements(innerCategoryElement, "player");

				// The cast applies to the product before the integer division: 480 * 14.8 =
				// 7104.0, cast to 7104, divided by 100 gives 71; the name text later gets half of
				// it, 35, as its minimum height.
				int nameLayoutHeight = (int)(Constants.dm.widthPixels*14.8)/100;

				for (Element playerElement : playerElements) {
					if (playerElement != null) {
						String pts = playerElement.getAttribute("fpts");
						String details1 = playerElement.getAttribute("details1");
						String details2 = playerElement.getAttribute("details2");
						String bold = playerElement.getAttribute("details2bold");

						ULinearLayout playerNamelayout = new ULinearLayout(
								context, -1);

						playerNamelayout.addView(addPlayerNameLayout(context,nameLayoutHeight,
								playerElement));
						playerNamelayout.addView(CommonFunctions.getBlankTextView(context,
								(int) ((Constants.dm.widthPixels * 1.5) / 100)));

						UTextView tvPoints = new UTextView(context, Color.BLACK,
								CBSPageActivity.mediumFontSize, -1);
						tvPoints.setText(pts);
						tvPoints.setTypeface(CBSPageActivity.boldStyle);
						tvPoints.setGravity(Gravity.CENTER);

						tvPoints.setWidth((Constants.dm.widthPixels * 11) / 100);
						tvPoints.setBackgroundResource(R.drawable.row_gradient_big_1px);

						playerNamelayout.addView(tvPoints);
						playerNamelayout.addView(CommonFunctions.getBlankTextView(context,
								(int) ((Constants.dm.widthPixels * 1.5) / 100)));

						UTextView tvSchedule = new UTextView(context, Color.BLACK,
								CBSPageActivity.mediumFontSize, -1);

						tvSchedule.setText(details1);

						tvSchedule.setTypeface(CBSPageActivity.boldStyle);

						// With details2 present, details1 and details2 are stacked in one vertical
						// cell; otherwise details1 alone fills the rest of the row, centred
						// vertically.
						if (!(details2.equals(""))) {

							ULinearLayout scheduleinnerlayout = new ULinearLayout(
									context, LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT,
									LinearLayout.VERTICAL, -1);
							scheduleinnerlayout.setGravity(Gravity.CENTER_VERTICAL);
							scheduleinnerlayout.setPadding(padding, 0, 0, 0);
							scheduleinnerlayout
									.setBackgroundResource(R.drawable.row_gradient_big_1px);

							UTextView tvSchedule2 = new UTextView(context,
									Color.BLACK, CBSPageActivity.smallFontSize, -1);

							// Only the exact string true makes details2 bold and medium sized; any
							// other value keeps it small and regular.
							if (bold.equals("true")) {
								tvSchedule2
										.setTypeface(CBSPageActivity.boldStyle);
								tvSchedule2.setTextSize(CBSPageActivity.mediumFontSize);
							}
							tvSchedule2.setText(details2);
							tvSchedule2.setMaxLines(2);
							tvSchedule2.setEllipsize(TextUtils.TruncateAt.END);
							scheduleinnerlayout.addView(tvSchedule);
							scheduleinnerlayout.addView(tvSchedule2);
							playerNamelayout.addView(scheduleinnerlayout);
						} else {
							tvSchedule.setGravity(Gravity.CENTER_VERTICAL);
							tvSchedule.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));

							tvSchedule
									.setBackgroundResource(R.drawable.row_gradient_big_1px);
							tvSchedule.setPadding(padding, 0, 0, 0);
							playerNamelayout.addView(tvSchedule);
						}
						statDetailsLinearLayout.addView(playerNamelayout);
						statDetailsLinearLayout.addView(getDividerImageView(context));
					}

				}
				Element totalElement = XMLUtils.getChild(
						innerCategoryElement, "total");
				if (totalElement != null) {
					String total = totalElement.getAttribute("value");
					UTextView totalTv = new UTextView(context, Color.BLACK,
							CBSPageActivity.mediumFontSize, -1);
					totalTv
							.setBackgroundResource(R.drawable.row_gradient_big_1px);
					totalTv.setGravity(Gravity.CENTER_VERTICAL);
					totalTv.setPadding(padding, 0, 0, 0);
					// An empty value shows just TOTAL; otherwise the value goes on a second line,
					// so a value of 42 shows TOTAL above 42.
					if (total.equals("")) {
						totalTv.setText("TOTAL" + total,
								TextView.BufferType.SPANNABLE);
					} else {
						totalTv.setText("TOTAL" + "\n" + total,
								TextView.BufferType.SPANNABLE);
					}
					// The SPANNABLE buffer type above makes getText return a Spannable, so the
					// cast holds; the bold span covers the first five characters, the word TOTAL.
					Spannable totalspan = (Spannable) totalTv.getText();
					totalspan.setSpan(new StyleSpan(Typeface.BOLD), 0, "TOTAL"
							.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					statDetailsLinearLayout.addView(totalTv);
					statDetailsLinearLayout.addView(getDividerImageView(context));

				}
			}
		}
	}

	/**
	 * Builds the clickable blue name cell for one player: the name on top, then the team and
	 * position text with optional news and injury icons. Clicking the cell loads the profile
	 * prefix followed by the player's id attribute.
	 */
	private ULinearLayout addPlayerNameLayout(final Context context,
			int nameLayoutHeight, final Element playerElement) {
		final String name = playerElement.getAttribute("name");
		String teamPos = playerElement.getAttribute("teamPos");
		String news = playerElement.getAttribute("newsType");
		String injury = playerElement.getAttribute("injury");
		final String newsDetail = playerElement.getAttribute("newsDetail");
		final String injuryDetail = playerElement.getAttribute("injuryDetail");

		final String playerId = playerElement.getAttribute("id");

		ULinearLayout playerNameLinearLayout = new ULinearLayout(context,
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL, -1);

		StateListDrawable wrapper = CommonFunctions
				.getHighlightStateListDrawable(0);
		wrapper
				.addState(
						new int[0],
						Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
		playerNameLinearLayout.setBackgroundDrawable(wrapper);
		playerNameLinearLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				CommonFunctions.loadURL(playerProfileURL + playerId);

			}
		});

		UTextView nameTv = new UTextView(context, Color.WHITE,
				CBSPageActivity.mediumFontSize, -1);
		nameTv.setPadding(padding, 0, 0, 0);
		nameTv.setWidth((Constants.dm.widthPixels * 33) / 100);
		nameTv.setTypeface(CBSPageActivity.boldStyle);
		nameTv.setMaxLines(2);
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		nameTv.setMinHeight(nameLayoutHeight/2);
		nameTv.setGravity(Gravity.CENTER_VERTICAL);
		nameTv.setText(name);
		playerNameLinearLayout.addView(nameTv);

		ULinearLayout teamPosLinearLayout = new ULinearLayout(context,
				-1);
		teamPosLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

		UTextView teamPosTextView = new UTextView(context, Color.WHITE,
				CBSPageActivity.mediumFontSize, -1);

		teamPosTextView.setText(teamPos);
		teamPosTextView.setLines(1);
		teamPosTextView.setEllipsize(TextUtils.TruncateAt.END);
		teamPosTextView.setPadding(padding, 0, 0, 0);

		teamPosLinearLayout.addView(teamPosTextView);

		// The team and position text narrows to leave room for icons: news and injury together
		// allow 20% of the screen, neither allows 33%, and exactly one allows 25%. On 480 px that
		// is 96, 158 or 120 px.
		if (!(news.equals("")) && injury.equals("true")) {
			teamPosTextView.setMaxWidth((Constants.dm.widthPixels * 20) / 100);
		} else if (news.equals("") && !(injury.equals("true"))) {
			teamPosTextView.setMaxWidth((Constants.dm.widthPixels * 33) / 100);
		} else {
			teamPosTextView.setMaxWidth((Constants.dm.widthPixels * 25) / 100);
		}
		// The newsType value is passed as the icon source; if loading it throws, the icon stays
		// empty and the rest of the row is still built.
		if (!(news.equals(""))) {
			ImageView newsImageView = new ImageView(context);
			newsImageView.setPadding(5, 0, 0, 0);

			// With detail text the icon gets a highlight and opens a message popup with an empty
			// title and that text; without it the icon cannot be clicked.
			if (!(newsDetail.equals(""))) {
				wrapper = CommonFunctions.getHighlightStateListDrawable(3);
				try {
					wrapper.addState(new int[0], Utils
							.getBitmapDrawable(news));
				} catch (Exception e) {
					// icon left out if it cannot be loaded
				}
				newsImageView.setImageDrawable(wrapper);
				newsImageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", newsDetail);
					}
				});
			} else {
				try {
					newsImageView.setImageDrawable(Utils
							.getBitmapDrawable(news));
				} catch (Exception e) {
					// icon left out if it cannot be loaded
				}
			}
			teamPosLinearLayout.addView(newsImageView);

		}
		// Only an injury value of exactly true shows the icon; it gets left padding only when no
		// news icon sits before it.
		if (injury.equals("true")) {
			ImageView injuryImageView = new ImageView(context);
			injuryImageView.setPadding(0, 5, 0, 0);
			if (news.equals("")) {
				injuryImageView.setPadding(5, 5, 0, 0);
			}
			if (!(injuryDetail.equals(""))) {
				wrapper = CommonFunctions.getHighlightStateListDrawable(3);
				wrapper
						.addState(new int[0], Utils
								.getBitmapDrawable(R.drawable.injury_indicator_icon));
				injuryImageView.setImageDrawable(wrapper);
				injuryImageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", injuryDetail);
					}
				});
			} else {

				injuryImageView.setImageResource(R.drawable.injury_indicator_icon);
			}
			teamPosLinearLayout.addView(injuryImageView);

		}
		playerNameLinearLayout.addView(teamPosLinearLayout);
		return playerNameLinearLayout;
	}

	/**
	 * Gray header cell of the given pixel width with bold white text, vertically centred; used for
	 * the category, PTS and schedule headers.
	 */
	private UTextView addTextViewHeader(Context context, String statName,
			int width) {
		UTextView headerTextView = new UTextView(context, Color.WHITE,
				CBSPageActivity.mediumFontSize, -1);
		headerTextView.setText(statName);
		headerTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
		headerTextView.setGravity(Gravity.CENTER_VERTICAL);
		headerTextView.setWidth(width);
		headerTextView.setTypeface(CBSPageActivity.boldStyle);

		return headerTextView;
	}

	/**
	 * Divider set as the image source at its natural size, unlike the full-width background
	 * divider used in the popup.
	 */
	private ImageView getDividerImageView(Context context) {
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);

		return dividerImageView;
	}
}
