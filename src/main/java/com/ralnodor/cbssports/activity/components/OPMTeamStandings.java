/*
 * Builds a tabbed list in which each tabs child of the element becomes a button in a row at the
 * top plus a vertical list of its player names below, with one list visible at a time. Buttons and
 * lists sit in two parallel lists filled in the same loop pass, so index i of one matches index i
 * of the other. Each button's click listener restyles every button and shows only the list it
 * captured. The first tab starts selected, and its list is the only one visible.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
 * Class represents <OPMTeamStandings/> element in XML. Each <tabs/> child
 * becomes a tab button with its own list of <player/> names.
 */
public class OPMTeamStandings extends ULinearLayout {

	public OPMTeamStandings(final Context context, Element element) {
		super(context, VERTICAL, -1, false);
		ArrayList<Element> tabElements = XMLUtils.getChildElements(element,
				"tabs");
		// Both lists are final so the click listeners can read them; they are complete before any
		// click can arrive, because the listeners only run after construction ends.
		final ArrayList<ULinearLayout> dataLinearLayouts = new ArrayList<ULinearLayout>();
		final ArrayList<Button> buttons = new ArrayList<Button>();
		ULinearLayout tabLinearLayout = new ULinearLayout(context, -1);
		addView(tabLinearLayout);
		addView(getDividerImageView(context));
		int i = 0;
		for (Element tabElem : tabElements) {
			Button button = new Button(context);
			buttons.add(button);
			button.setText(tabElem.getAttribute("name"));
			button.setTypeface(CBSPageActivity.boldStyle);
			// Each tab is at least 48% of the screen width, e.g. 345 px on a 720 px screen.
			button.setMinimumWidth(Constants.dm.widthPixels * 48 / 100);
			StateListDrawable stateListDrawable;
			stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
			if (i == 0) {
				button.setTag("selected");
				button.setTextColor(Color.WHITE);
				// The empty state set matches every state, so it is added after the states from
				// getHighlightStateListDrawable and serves as the fallback image.
				stateListDrawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.left_blue_button));
			} else {
				button.setTag("unselected");
				button.setTextColor(CBSPageActivity.buttonTextColor);
				stateListDrawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.right_silver_button));
			}
			button.setBackgroundDrawable(stateListDrawable);
			final ULinearLayout dataLinearLayout = new ULinearLayout(context, VERTICAL, -1, false);
			// Only the first tab's list shows at first.
			if (i > 0)
				dataLinearLayout.setVisibility(View.GONE);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// j tracks each button's position, so index 0 gets the left-hand image and
					// every later index gets a right-hand image, blue for the clicked button and
					// silver for the rest.
					int j = 0;
					for (Button btn : buttons) {
						// Buttons are compared by reference to the clicked view, not by tag or
						// text.
						if (btn != v) {
							StateListDrawable stateListDrawable = new StateListDrawable();
							if (j == 0) {
								stateListDrawable.addState(new int[0],Utils.getBitmapDrawable(R.drawable.left_silver_button));
								btn.setBackgroundDrawable(stateListDrawable);
							} else {
								stateListDrawable.addState(new int[0],Utils.getBitmapDrawable(R.drawable.right_silver_button));
								btn.setBackgroundDrawable(stateListDrawable);
							}
							btn.setTag("unselected");
							btn.setTextColor(CBSPageActivity.buttonTextColor);
						} else {
							StateListDrawable stateListDrawable = new StateListDrawable();
							if (j == 0) {
								stateListDrawable.addState(new int[0],Utils.getBitmapDrawable(R.drawable.left_blue_button));
								btn.setBackgroundDrawable(stateListDrawable);
							} else {
								stateListDrawable.addState(new int[0],Utils.getBitmapDrawable(R.drawable.right_blue_button));
								btn.setBackgroundDrawable(stateListDrawable);
							}
							btn.setTag("selected");
							btn.setTextColor(Color.WHITE);
						}
						j++;
					}
					for (ULinearLayout l : dataLinearLayouts) {
						// dataLinearLayout is the list captured when this button was built, so
						// only that list is shown and every other list is hidden.
						if (l != dataLinearLayout)
							l.setVisibility(View.GONE);
						else
							l.setVisibility(View.VISIBLE);
					}
				}
			});
			tabLinearLayout.addView(button);
			dataLinearLayouts.add(dataLinearLayout);
			ArrayList<Element> playerElements = XMLUtils.getChildElements(
					tabElem, "player");
			for (Element playerElem : playerElements) {
				UTextView playerTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
				playerTextView.setText(playerElem.getAttribute("name"));
				playerTextView.setPadding(14, 0, 0, 0);
				playerTextView.setTypeface(CBSPageActivity.boldStyle);
				playerTextView.setGravity(Gravity.CENTER_VERTICAL);
				playerTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
				dataLinearLayout.addView(playerTextView);
				// Every player row is followed by a divider, including the last row in the list.
				dataLinearLayout.addView(getDividerImageView(context));
			}
			// The lists are stacked below the tab row and its divider in tab order; the visibility
			// settings decide which one appears.
			addView(dataLinearLayout);
			i++;
		}
	}

	private ImageView getDividerImageView(Context context) {
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);
		return dividerImageView;
	}
}
