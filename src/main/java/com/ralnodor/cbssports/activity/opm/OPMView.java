/*
 * Builds the pick screen for one opm XML element: a tab row, an action row, a scrollable list of
 * PickLayout rows and, unless survivor is true, a hidden DragNDropListLayout for reordering
 * weights. Both views work on the same list of opmTeam Elements. A team tap in a PickLayout and a
 * drag in the weight list both edit those DOM elements directly, and Submit serializes whatever
 * they hold at that moment. Team taps go through teamClickListener, which rewrites predictedWinner
 * and rebuilds the pick rows, while the tabs switch visibility and refresh whichever view is
 * shown. An attribute snapshot taken in the constructor lets Clear All restore the XML's values.
 */
package com.ralnodor.cbssports.activity.opm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.connection.request.BackgroundRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * OPM View class
 *
 */
public class OPMView extends ULinearLayout {

	private ListView picksListView = null;
	private ArrayList<Element> pickElements;
	/**
	 * One entry per element, in the order pickElements had in the constructor, each a list of
	 * name:;:value strings; Clear All matches entries to elements by index.
	 */
	private ArrayList<ArrayList<String>> pickElementAttributes = new ArrayList<ArrayList<String>>();
	private Button pickButton;
	private Button weightButton;

	private ULinearLayout pickLinearLayout;
	private String isSurvivor = "";

	private String submitUrl = "";
	private String reloadUrl = "";
	private String isWeighted = "";
	/**
	 * Compared exactly with true on submit, so a value like TRUE takes the direct load path.
	 */
	String post = "";

	private String tieValue = "";
	private String isTieBreaker = "";
	private String tieText = "";
	private String maxLength = "";
	/**
	 * Parsed from maxLength, or 0 when that attribute is empty; Submit sends only when the built
	 * XML is longer than this.
	 */
	private int length = 0;

	/**
	 * The adapter's own row cache; clearing it forces weight rows to be rebuilt from the current
	 * attributes.
	 */
	private HashMap<Element, WeightLayout> hmPickMap;
	/**
	 * Kept across rebuilds and handed to every new PickLayout.
	 */
	private HashMap<String, ImageView> hmTeamImages = new HashMap<String, ImageView>();

	/**
	 * Team id picked (the XML's predictedWinner, then the last tap); sent as the pick by the submit
	 * button shown when isSurvivor is true.
	 */
	private String survivor = "";

	/**
	 * OPM View Constructor
	 * @param opmElement 
	 *
	 */
	public OPMView(Context context, Element opmElement, PageActivity pageActivity) {
		// Layout order: tab buttons, action bar, divider, pick scroll view, then the hidden drag
		// list when isSurvivor is not true.
		super(context, ULinearLayout.VERTICAL, -1, false);
		isSurvivor = opmElement.getAttribute("survivor");
		submitUrl = opmElement.getAttribute("submitUrl");
		reloadUrl = opmElement.getAttribute("reloadUrl");
		isWeighted = opmElement.getAttribute("weightType");
		post = opmElement.getAttribute("post");
		ULinearLayout buttonLayout = new ULinearLayout(context, -1);
		pickButton = new Button(context);
		// Half width (47%) beside a possible Weight tab unless isSurvivor is true or weightType is no;
		// otherwise nearly full width (97%).
		if (!isSurvivor.equalsIgnoreCase("true") && !isWeighted.equalsIgnoreCase("no")) {
			// For example, a 1080-pixel-wide screen gives 1080 * 47 / 100 = 507 pixels.
			pickButton.setMinimumWidth(Constants.dm.widthPixels * 47 / 100);
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.left_blue_button));
			pickButton.setBackgroundDrawable(drawable);
			pickButton.setText("Picks");
		} else {
			pickButton.setMinimumWidth(Constants.dm.widthPixels * 97 / 100);
			pickButton.setBackgroundResource(R.drawable.header_bg_full);
			if (isSurvivor.equalsIgnoreCase("true")) {
				pickButton.setText("Set Pick");
			} else {
				pickButton.setText("Picks");
			}
		}
		pickButton.setTextSize(CBSPageActivity.mediumFontSize);
		pickButton.setTypeface(CBSPageActivity.boldStyle);
		// The tags let each tab listener ignore taps on the tab that is already active.
		pickButton.setTag("selected");
		pickButton.setTextColor(Color.WHITE);
		buttonLayout.addView(pickButton);
		weightButton = new Button(context);
		// The Weight tab exists only when weightType is yes in any case and isSurvivor is not true.
		if (!isSurvivor.equalsIgnoreCase("true") && isWeighted.equalsIgnoreCase("yes")) {
			weightButton.setMinimumWidth(Constants.dm.widthPixels * 47 / 100);
			StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
			drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.right_silver_button));
			weightButton.setBackgroundDrawable(drawable);
			weightButton.setTextSize(CBSPageActivity.mediumFontSize);
			weightButton.setTypeface(CBSPageActivity.boldStyle);
			weightButton.setTextColor(CBSPageActivity.buttonTextColor);
			weightButton.setTag("unselected");
			weightButton.setText("Weight");
			buttonLayout.addView(weightButton);
		}
		addView(buttonLayout);
		// isSurvivor true gets a single submit button; otherwise Clear All, an optional tie-breaker
		// and Submit.
		if (isSurvivor.equalsIgnoreCase("true")) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.frame_divider);
			addView(imageView);
			addSubmitLayout(context, opmElement);
		} else {
			addButtonLayout(context, opmElement);
		}

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.frame_divider);
		addView(imageView);

		DragNDropListLayout dndListLayout = new DragNDropListLayout(context, opmElement, pageActivity);
		// The same list the adapter reorders, so a weight drag also changes the order of the pick
		// rows and of the submitted picks.
		pickElements = dndListLayout.opmTeamsElements;
		hmPickMap = dndListLayout.hmPickMap;

		// If several games already have a winner, survivor ends up as the last one in list order.
		for (Element pickElem : pickElements) {
			if (!pickElem.getAttribute("predictedWinner").equals(""))
				survivor = pickElem.getAttribute("predictedWinner");
			ArrayList<String> eachPickNode = new ArrayList<String>();
			for (int i = 0; i < pickElem.getAttributes().getLength(); i++) {
				String attrName = pickElem.getAttributes().item(i).getNodeName();
				String value = pickElem.getAttribute(attrName);
				// The value is split back out of this string at the ':;:' marker when Clear All
				// restores it.
				eachPickNode.add(attrName + ":;:" + value);
			}
			pickElementAttributes.add(eachPickNode);
		}

		picksListView = dndListLayout.picksListView;

		// Must run after pickElements is set, because building the pick rows iterates that list.
		final ScrollView scrollView = getPickLayout(context);
		addView(scrollView);
		// When isSurvivor is true the drag list is never added and neither tab gets a listener.
		if (isSurvivor.equalsIgnoreCase("true") == false) {
			// Starts hidden, because the Picks tab is the selected one.
			dndListLayout.setVisibility(View.GONE);
			addView(dndListLayout);
			pickButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag().toString().equals("unselected")) {
						StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
						drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.left_blue_button));
						pickButton.setBackgroundDrawable(drawable);
						pickButton.setTag("selected");
						pickButton.setTextColor(Color.WHITE);
						weightButton.setTag("unselected");
						StateListDrawable silverDrawable = new StateListDrawable();
						silverDrawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.right_silver_button));
						weightButton.setBackgroundDrawable(silverDrawable);
						weightButton.setTextColor(CBSPageActivity.buttonTextColor);
						scrollView.setVisibility(View.VISIBLE);
						dndListLayout.setVisibility(View.GONE);
						// Rebuilt so the pick rows follow any order or attribute change made on
						// the weight tab.
						addPickLayouts(v.getContext());
					}
				}
			});
			weightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag().toString().equals("unselected")) {
						StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
						drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.right_blue_button));
						weightButton.setBackgroundDrawable(drawable);
						weightButton.setTag("selected");
						weightButton.setTextColor(Color.WHITE);
						pickButton.setTag("unselected");
						StateListDrawable silverDrawable = new StateListDrawable();
						silverDrawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.left_silver_button));
						pickButton.setBackgroundDrawable(silverDrawable);
						pickButton.setTextColor(CBSPageActivity.buttonTextColor);
						scrollView.setVisibility(View.GONE);
						dndListLayout.setVisibility(View.VISIBLE);
						// Rebinds weight rows so winner colors reflect picks made on the Picks
						// tab.
						picksListView.invalidateViews();
					}
				}
			});
		}
	}

	/**
	 * Add the button layout to the opm funtionality
	 * @param context 
	 * @param opmElement
	 *
	 */
	private void addButtonLayout(Context context, Element opmElement) {
		ULinearLayout buttonLayout = new ULinearLayout(context, -1);
		buttonLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		maxLength = opmElement.getAttribute("maxLength");
		if (!maxLength.equals("")) {
			// A non-numeric maxLength makes parseInt throw NumberFormatException while the view is
			// being built.
			length = Integer.parseInt(maxLength);
		}
		final Button clearButton = getButton(context);
		clearButton.setText("Clear All");
		clearButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				// Walks the snapshot and pickElements in step by position.
				int i = 0;
				for (ArrayList<String> pickElementAttribute : pickElementAttributes) {
					Element pickElem = pickElements.get(i);
					// A winner picked on a game whose XML had none is not in the snapshot.
					pickElem.setAttribute("predictedWinner", "");
					for (Iterator attributeIter = pickElementAttribute.iterator(); attributeIter.hasNext();) {
						String[] attrVal = ((String) attributeIter.next()).split(":;:");
						// An attribute that was empty was stored as name:;: and split gives just
						// [name], because trailing empty strings are dropped, so it is restored as
						// empty.
						if (attrVal.length > 1) {
							pickElem.setAttribute(attrVal[0], attrVal[1]);
						} else if (attrVal.length > 0)
							pickElem.setAttribute(attrVal[0], "");
					}
					i++;
				}
				if (picksListView != null) {
					// Cached WeightLayouts are dropped so the list rebuilds them from the restored
					// weights and winners.
					hmPickMap.clear();
					picksListView.invalidateViews();
				}

				addPickLayouts(v.getContext());
			}
		});
		clearButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		buttonLayout.addView(clearButton);
		// Compared exactly with true, unlike survivor and weightType, which ignore case.
		isTieBreaker = opmElement.getAttribute("isTieBreaker");
		Element tieElement = XMLUtils.getChild(opmElement, "opmTie");
		if (tieElement != null) {
			tieText = tieElement.getAttribute("title");
			// The points value of opmTie is the default tie-breaker and is sent as the mnf
			// attribute on submit.
			tieValue = tieElement.getAttribute("points");
		}
		if (isTieBreaker.equals("true")) {
			final ULinearLayout tieLinearLayout = new ULinearLayout(context, ULinearLayout.VERTICAL, -1, false);
			UTextView uTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
			uTextView.setText(tieText);
			uTextView.setTextSize(CBSPageActivity.mediumFontSize);
			tieLinearLayout.addView(uTextView);
			tieLinearLayout.setPadding(14, 0, 14, 0);
			tieLinearLayout.setMinimumWidth(Constants.dm.widthPixels * 70 / 100);
			final EditText tieEditText = new EditText(context);
			// Starts from the last accepted value, because tieValue changes only when OK is
			// pressed.
			tieEditText.setText(tieValue);
			tieEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			tieLinearLayout.addView(tieEditText);
			Button tieButton = getButton(context);
			tieButton.setText("Set TieBreaker");
			tieButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			buttonLayout.addView(tieButton);
			tieButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same tieLinearLayout is reused by every dialog, so both buttons detach
					// it from the dialog frame first; a view may have only one parent. Back leaves
					// it attached, so it is detached here too.
					if (tieLinearLayout.getParent() != null)
						((ViewGroup) tieLinearLayout.getParent()).removeView(tieLinearLayout);
					AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
					builder.setView(tieLinearLayout).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Only OK saves the typed number; Cancel and Back keep the previous
							// tieValue.
							tieValue = tieEditText.getText().toString();
							((FrameLayout)tieLinearLayout.getParent()).removeView(tieLinearLayout);
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							((FrameLayout)tieLinearLayout.getParent()).removeView(tieLinearLayout);
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		Button submitButton = getButton(context);
		submitButton.setText("Submit");
		submitButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One pick element per game, in the current list order, which the weight tab may
				// have changed.
				String allPicks = "<?xml version=\"1.0\" ?><picks mnf=\"" + tieValue + "\">";
				for (Element pickElem : pickElements) {
					String gameId = pickElem.getAttribute("gameId");
					String predictedWinner = pickElem.getAttribute("predictedWinner");
					String weight = pickElem.getAttribute("weight");
					allPicks += "<pick gameid=\"" + gameId + "\" weight=\"" + weight + "\" winner=\"" + predictedWinner + "\"/>";
				}
				allPicks += "</picks>";
				// With length 0 this always holds, since the built string is never empty.
				if (allPicks.length() > length) {
					// The encoded XML is appended directly after submitUrl as an xml= parameter.
					allPicks = "xml=" + URLUTF8Encoder.encode(allPicks);
					// With post set to true the request runs in the background and reloadUrl is
					// loaded once it has been answered; otherwise the submit URL itself is loaded.
					if (post.equals("true")) {
						BackgroundRequest submitRequest = new BackgroundRequest(Constants.baseUrl + submitUrl + allPicks, 0, Utils.currentActivity) {
							@Override
							public boolean processData(byte[] data, boolean isFresh) {
								CommonFunctions.loadURL(reloadUrl);
								return false;
							}
						};
						URLRequestTask.addRequest(submitRequest);
					} else
						CommonFunctions.loadURL(Constants.baseUrl + submitUrl + allPicks);
				}
			}
		});
		buttonLayout.addView(submitButton);
		addView(buttonLayout);
	}

	/**
	 * Add the submit layout to the opm funtionality
	 * @param context 
	 * @param opmElement
	 *
	 */
	private void addSubmitLayout(Context context, Element opmElement) {
		ULinearLayout buttonLayout = new ULinearLayout(context, -1);
		buttonLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		// Centers the single submit button in the gray bar.
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		Button submitButton = new Button(context);
		submitButton.setTextColor(CBSPageActivity.buttonTextColor);
		submitButton.setTextSize(CBSPageActivity.mediumFontSize);
		submitButton.setTypeface(CBSPageActivity.boldStyle);
		StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
		drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.more_button));
		submitButton.setBackgroundDrawable(drawable);
		submitButton.setText("Submit");
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the weighted submit, this URL has no Constants.baseUrl prefix; with no
				// pick yet, survivor is empty and pick= is sent blank.
				CommonFunctions.loadURL(submitUrl + "pick=" + survivor);
			}
		});
		buttonLayout.addView(submitButton);
		addView(buttonLayout);
	}

	/**
	 * Returns the button
	 * @param context
	 * @return Button
	 */
	private Button getButton(Context context) {
		// Shared styling for Clear All, Set TieBreaker and Submit; each caller sets its own text
		// and listener.
		Button button = new Button(context);
		button.setTextColor(CBSPageActivity.buttonTextColor);
		button.setTextSize(CBSPageActivity.mediumFontSize);
		button.setTypeface(CBSPageActivity.boldStyle);
		StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
		drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.button));
		button.setBackgroundDrawable(drawable);
		return button;
	}

	/**
	 * Returns pick layout
	 * 
	 * @param context
	 * 
	 * @return
	 */
	private ScrollView getPickLayout(Context context) {

		final ScrollView pickScrollView = new ScrollView(context);
		pickScrollView.setVerticalScrollBarEnabled(false);
		// Creates pickLinearLayout on the first call, so it must come before the view is added
		// below.
		addPickLayouts(context);

		pickScrollView.addView(pickLinearLayout);
		return pickScrollView;
	}

	/**
	 * Add pick layouts
	 *  
	 * @param context
	 */
	private void addPickLayouts(Context context) {

		// The container is reused so the scroll view keeps the same child; only its rows are
		// replaced.
		if (pickLinearLayout != null)
			pickLinearLayout.removeAllViews();
		else
			pickLinearLayout = new ULinearLayout(context, ULinearLayout.VERTICAL, -1, false);
		for (Element pickElement : pickElements) {
			// Passes the survivor and weight modes so each row can adapt its controls.
			PickLayout pickLayout = new PickLayout(context, pickElement, hmTeamImages, isSurvivor, isWeighted);
			pickLayout.setTeamClickListener(teamClickListener);
			pickLinearLayout.addView(pickLayout);
			TextView separator = new TextView(context);
			// A 1-pixel black line between games.
			separator.setHeight(1);
			separator.setBackgroundColor(Color.BLACK);
			pickLinearLayout.addView(separator);
		}
	}

	/**
	 * TeamClickListener object
	 */
	TeamClickListener teamClickListener = new TeamClickListener() {

		/*
		 * (non-Javadoc)
		 * @see com.ralnodor.cbssports.activity.opm.TeamClickListener#onClickListener(android.content.Context, org.w3c.dom.Element, java.lang.String)
		 */
		@Override
		public void onClickListener(Context context, Element pickElement, String teamId) {
			// Every game's winner is cleared first, so after any tap at most one game in the list
			// has a predictedWinner.
			for (Element element : pickElements) {
				element.setAttribute("predictedWinner", "");
			}
			pickElement.setAttribute("predictedWinner", teamId);
			survivor = teamId;
			// All rows are rebuilt so every team's selection state matches the updated attributes.
			addPickLayouts(context);
		}
	};
}
