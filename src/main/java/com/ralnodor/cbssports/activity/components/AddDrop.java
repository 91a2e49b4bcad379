/*
 * Builds an add/drop player screen as a vertical layout from one XML element. In "add" mode it
 * first adds a search box and a Filter button that steps through filter dialogs one after another.
 * drawLayout then builds a table with a fixed player-name column and a horizontally scrolling
 * block of stat columns, and stores URL fragments from the players element in fields. Row clicks
 * go through AddDropClickListener to the add popup or the drop confirmation, and those dialogs
 * join the stored fragments into URLs for CommonFunctions.loadURL. Adjacent navigation buttons go
 * last if the players element holds them.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class AddDrop extends ULinearLayout {
	/**
	 * Mode taken from the "addDrop" attribute. "add" turns on the search/filter bar, the add icons
	 * and the add popup; any other value takes the drop branches (drop icon and confirmation box).
	 */
	private String addDrop = "";
	/**
	 * When "true", the add popup shows a numeric bid field, and both of its buttons refuse to
	 * continue while that field is empty.
	 */
	private String isBidUser = "";
	/**
	 * URL fragment placed just before the typed bid amount in the add popup's URLs.
	 */
	private String bidAppend = "";
	/**
	 * Base URL for search, add and drop requests, read from the players element in drawLayout. It
	 * stays "" when there is no players element.
	 */
	private String transactionURL = "";
	private String appendForDrop = "";
	private String appendForAdd = "";
	/**
	 * Text shown above the "Drop:" line in the confirmation box, and only in drop mode. When
	 * non-empty in drop mode, it also adds a divider above the table.
	 */
	private String addedPlayer = "";
	private ULinearLayout fullLinearLayout = null;
	/**
	 * Set by the search key listener and not cleared anywhere in this class, so each instance
	 * loads at most one search URL.
	 */
	private boolean searched = false;
	/**
	 * Left padding in pixels for the "Players" header and for the name and team text.
	 */
	private int padding = 5;
	/**
	 * Prefix to which a player's id is appended to open that player's profile.
	 */
	private String playerProfileURL = "";

	/**
	 * Class constructor to initialise object
	 * @param context of the application to be used
	 * @param drawElement main XML element
	 */
	public AddDrop(Context context, Element drawElement) {
		// The constructor reads the mode attributes before anything is drawn, because
		// addSearchFilterLayout and drawLayout both branch on addDrop.
		super(context, LinearLayout.VERTICAL, -1, false);
		setBackgroundColor(CBSPageActivity.bgGrayColor);
		addDrop = drawElement.getAttribute("addDrop");
		isBidUser = drawElement.getAttribute("bid");
		bidAppend = drawElement.getAttribute("appendBid");
		// The search bar is added before the table so that it sits at the top of this vertical
		// layout.
		if(addDrop.equals("add")) {
			addSearchFilterLayout(context, drawElement);
		}
		Element playerElement = XMLUtils.getChild(drawElement, "players");

		addedPlayer = drawElement.getAttribute("addedPlayer");
		if(!addedPlayer.equals("") && addDrop.equals("drop"))
		{
		}

		// Same condition as the drop-mode check above. A divider separates the search bar, or the
		// drop-mode top area, from the table.
		if(addDrop.equals("add") || (!addedPlayer.equals("") && addDrop.equals("drop"))) {
			addView(getDividerImageView1px(context));
		}

		// drawLayout runs after addSearchFilterLayout, so transactionURL is still "" when the
		// search listener is created. That listener reads the field only when a key is pressed, by
		// which time drawLayout has filled it.
		drawLayout(context, drawElement, playerElement);

		// The navigation view is looked up inside the players element, not the top-level element,
		// and is appended below the table.
		Element navigationElement = XMLUtils.getChildWithAttribute(playerElement, "view", "name", "AdjacentButtons");
		if (navigationElement != null) {
			addView(getDividerImageView1px(context));
			AdjacentButtons adjacentButtons = new AdjacentButtons(context, navigationElement);
			adjacentButtons.setBackgroundColor(CBSPageActivity.bgGrayColor);
			addView(adjacentButtons);
		}
	}

	/**
	 * Draw player list layout
	 * @param context of the application to be used
	 * @param drawElement main draw XML element
	 * @param playerElement players XML element
	 */
	private void drawLayout(Context context, Element drawElement, Element playerElement) {
		// fullLinearLayout holds two parts side by side: the player-name column and a scroll view
		// with the stat columns. Rows only line up because every name row and every value row is
		// followed by exactly one divider.
		fullLinearLayout = new ULinearLayout(context, -1);
		ULinearLayout allAttrLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);

		Element rowElement = XMLUtils.getChild(drawElement, "row");
		// With no row element, attrs stays empty, so each player row gets no stat cells and the
		// right-hand block holds only empty rows and dividers.
		String[] attrs = new String[0];
		// Integer percentages of the screen width set the stat column width: 48% for one column,
		// 24% for two, 20% otherwise. For a 480 px wide screen that is 230, 115 or 96 px, since
		// 480*48/100 truncates to 230.
		int colWidth = Constants.dm.widthPixels * 20 / 100;
		if(rowElement != null)
		{
			String sortUrl = rowElement.getAttribute("sortUrl");
			ArrayList<Element> attrsElement = XMLUtils.getChildElements(rowElement, "column");
			attrs = new String[attrsElement.size()];
			int i = 0;
			int attrSize = attrsElement.size();
			if(attrSize == 1) {
				colWidth = Constants.dm.widthPixels * 48 / 100;
			}
			else if(attrSize == 2) {
				colWidth = Constants.dm.widthPixels * 24 / 100;
			}

			ULinearLayout attrHeaderLinearLayout = new ULinearLayout(context, -1);
			for (Element attrElement : attrsElement) {
				if (attrElement != null) {
					// The heading has two uses. It is appended to sortUrl to re-sort, and it names
					// the player attribute whose value fills this column in each row further down.
					final String attr = attrElement.getAttribute("heading");
					String color = attrElement.getAttribute("color");
					// attrs follows the element order, so header cells and value cells line up by
					// index.
					attrs[i++] = attr;
					UTextView attrTextView = new UTextView(context, Utils.getColor(color, Color.WHITE), CBSPageActivity.mediumFontSize, -1);
					attrTextView.setText(XMLUtils.getNodeText(attrElement));
					String selected = attrElement.getAttribute("selected");
					attrTextView.setTypeface(CBSPageActivity.boldStyle);
					attrTextView.setGravity(Gravity.CENTER);
					attrTextView.setLines(1);
					attrTextView.setEllipsize(TruncateAt.END);
					attrTextView.setWidth(colWidth);
					attrTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
					// Only columns that are not already selected, and only when a sort URL exists,
					// get a click handler.
					if (!selected.equals("true") && !sortUrl.equals("")) {
						attrTextView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								CommonFunctions.loadURL(sortUrl + attr);
							}
						});
					}

					attrHeaderLinearLayout.addView(attrTextView);
					// The spacer is 1.5% of the width. On a 480 px screen, (int)(480*1.5) is 720,
					// and 720/100 gives 7 px. The same spacer follows every value cell below, so
					// columns stay aligned.
					attrHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels * 1.5) / 100));
				}
			}
			allAttrLinearLayout.addView(attrHeaderLinearLayout);
			allAttrLinearLayout.addView(getDividerImageView1px(context));
		}

		// Row height is 14.8% of the screen width: 480 px gives (int)7104.0/100 = 71.
		// addPlayerNameLayout uses half of it, 35 px, as the name's minimum height.
		int height = (int) (Constants.dm.widthPixels * 14.8) / 100;

		ULinearLayout allPlayerNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);
		ULinearLayout playerHeaderLinearLayout = new ULinearLayout(context, -1);
		// The right padding matches the 1.5% spacer used in the stat rows, so the header fills the
		// same width as the name rows below it.
		playerHeaderLinearLayout.setPadding(0, 0, (int)(Constants.dm.widthPixels * 1.5) / 100,0);
		UTextView playerHeaderTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		playerHeaderTextView.setText("Players");
		playerHeaderTextView.setPadding(padding, 0, 0, 0);
		playerHeaderTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		playerHeaderTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
		playerHeaderTextView.setTypeface(CBSPageActivity.boldStyle);
		playerHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);
		playerHeaderLinearLayout.addView(playerHeaderTextView);
		allPlayerNameLinearLayout.addView(playerHeaderLinearLayout);
		ImageView dividerImageView = getDividerImageView1px(context);
		allPlayerNameLinearLayout.addView(dividerImageView);

		StateListDrawable stateListDrawable;
		ULinearLayout playerNameLinearLayout;
		ImageView addImageView;
		ULinearLayout attrValueLinearLayout;
		ImageView rowDividerImageView;
		if(playerElement != null)
		{
			// These fields are only set here. Every URL built later in the search listener, the
			// popups and the profile click depends on this players element.
			transactionURL = playerElement.getAttribute("transactionUrl");
			appendForDrop = playerElement.getAttribute("appendForDrop");
			appendForAdd = playerElement.getAttribute("appendForAdd");
			playerProfileURL = playerElement.getAttribute("playerUrl");

			for (Element plrElement : XMLUtils.getChildElements(playerElement, "player")) {
				playerNameLinearLayout = new ULinearLayout(context, -1);

				// A StateListDrawable uses the first state set that matches. The catch-all empty
				// state is added after the highlight states so that highlighting still wins when
				// the row is pressed.
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
				stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.adddrop_icon_bg));
				playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);

				String showAddImage = plrElement.getAttribute("showAddImage");
				// Only players flagged showAddImage get a row click handler. In drop mode every
				// row still shows the drop icon, but rows without the flag do nothing when tapped.
				if (showAddImage.equalsIgnoreCase("true")) {
					playerNameLinearLayout.setOnClickListener(new AddDropClickListener(plrElement));
				}
				playerNameLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
				addImageView = new ImageView(context);
				// The minimum width keeps the name column aligned on rows where no add icon is
				// set.
				addImageView.setMinimumWidth(Constants.dm.widthPixels * 10 / 100);
				if (addDrop.equals("add")) {
					if (showAddImage.equalsIgnoreCase("true")) {
						addImageView.setImageResource(R.drawable.add_icon);
					}
				} else {
					addImageView.setImageResource(R.drawable.drop_icon);
				}
				playerNameLinearLayout.addView(addImageView);
				playerNameLinearLayout.addView(addPlayerNameLayout(context, height, plrElement));
				// This TextView is never added to the layout. It is only used to read the
				// intrinsic height of the gradient background that the stat cells also use, so
				// name rows and stat rows get the same minimum height.
				TextView t = new TextView(context);
				t.setBackgroundResource(R.drawable.row_gradient_big_1px);
				playerNameLinearLayout.setMinimumHeight(t.getBackground().getIntrinsicHeight());
				TextView blankText = CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels * 1.5) / 100);
				blankText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
				playerNameLinearLayout.addView(blankText);
				allPlayerNameLinearLayout.addView(playerNameLinearLayout);
				rowDividerImageView = getDividerImageView1px(context);
				allPlayerNameLinearLayout.addView(rowDividerImageView);

				attrValueLinearLayout = new ULinearLayout(context, -1);
				// One cell per heading, in header order. The text is the player attribute named by
				// the heading, and a DOM getAttribute returns "" when that attribute is missing.
				int length = attrs.length;
				for (int i = 0; i < length; i++) {
					String attr = attrs[i];
					UTextView attrValueTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
					attrValueTextView.setText(plrElement.getAttribute(attr));
					attrValueTextView.setTypeface(CBSPageActivity.boldStyle);
					attrValueTextView.setGravity(Gravity.CENTER);
					attrValueTextView.setWidth(colWidth);
					attrValueTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
					attrValueLinearLayout.addView(attrValueTextView);
					attrValueLinearLayout.addView(CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels * 1.5) / 100));
				}

				allAttrLinearLayout.addView(attrValueLinearLayout);
				allAttrLinearLayout.addView(getDividerImageView1px(context));
			}
		}
		fullLinearLayout.addView(allPlayerNameLinearLayout);
		// Only the stat block sits inside the HorizontalScrollView, so stats scroll sideways while
		// the names stay in place.
		HorizontalScrollView attrHorizontalScrollView = new HorizontalScrollView(context);
		attrHorizontalScrollView.setBackgroundColor(Color.BLACK);
		allAttrLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		attrHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		attrHorizontalScrollView.addView(allAttrLinearLayout);
		attrHorizontalScrollView.setFadingEdgeLength(50);
		fullLinearLayout.addView(attrHorizontalScrollView);
		addView(fullLinearLayout);
	}

	/**
	 * Make search filter layout
	 * @param context of the application to be used
	 * @param drawElement main draw XMl element
	 */
	private void addSearchFilterLayout(Context context, Element drawElement)
	{
		ULinearLayout searchFilterLayout = new ULinearLayout(context, -1);
		searchFilterLayout.setGravity(Gravity.CENTER_VERTICAL);
		final EditText searchEditText = new EditText(context);
		searchEditText.setHint("Search Player");
		// The search box takes 70% of the screen width and the Filter button takes the rest of the
		// row.
		searchEditText.setWidth(Constants.dm.widthPixels * 70 / 100);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setSingleLine();

		// onKey is called for both the down and up events of the Enter key. The searched flag
		// keeps this from loading the search URL twice. The method returns false, so the key still
		// reaches the EditText.
		searchEditText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && !searched) {
					searched = true;
					String searchText = ((EditText)view).getText().toString();
					// Newlines are removed before URL-encoding, and the text is added to
					// transactionURL as the searchby parameter.
					CommonFunctions.loadURL(transactionURL + "&searchby=" + URLUTF8Encoder.encode(searchText.replaceAll("\n", "")));
				}
				return false;
			}
		});

		searchFilterLayout.addView(searchEditText);

		Button filterButton = new Button(context);
		filterButton.setText("Filter");

		StateListDrawable stateListDrawable;
		stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.button));

		filterButton.setBackgroundDrawable(stateListDrawable);
		filterButton.setTypeface(CBSPageActivity.boldStyle);
		filterButton.setTextSize(CBSPageActivity.mediumFontSize);

		// The dialogs are stored under string keys "0", "1", "2" in the order position, agents,
		// timeframe. Missing elements are skipped, so the keys stay contiguous. For example, if
		// only position and timeframe exist, they become "0" and "1".
		int i = 0;
		final HashMap<String, JDialog> hmDialog = new HashMap<String, JDialog>();
		final HashMap<String, CharSequence[]> hmItemList = new HashMap<String, CharSequence[]>();
		CharSequence[] items;

		Element positionElement = XMLUtils.getChild(drawElement, "position");
		if(positionElement != null)
		{
			JDialog jDialog = new JDialog();
			items = getItemsList(positionElement, jDialog);
			// i++ stores the dialog under the current index. i - 1 then stores the item list under
			// that same key.
			hmDialog.put("" + (i++), jDialog);
			hmItemList.put("" + (i - 1), items);
		}

		Element agentsElement = XMLUtils.getChild(drawElement, "agents");
		if(agentsElement != null)
		{
			JDialog jDialog = new JDialog();
			items = getItemsList(agentsElement, jDialog);
			hmDialog.put("" + (i++), jDialog);
			hmItemList.put("" + (i - 1), items);
		}

		Element timeframeElement = XMLUtils.getChild(drawElement, "timeframe");
		if(timeframeElement != null)
		{
			JDialog jDialog = new JDialog();
			items = getItemsList(timeframeElement, jDialog);
			hmDialog.put("" + (i++), jDialog);
			hmItemList.put("" + (i - 1), items);
		}

		// The chain starts at dialog "0", with the next index 1 and an empty accumulated value
		// string. Nothing happens when no filter elements were found.
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(hmDialog.size() > 0)
					showDialog(hmDialog.get("0"), hmItemList.get("0"), 1, hmDialog, hmItemList, "");
			}
		});

		searchFilterLayout.addView(filterButton);
		addView(searchFilterLayout);
	}

	/**
	 * Creates and return list of filters
	 * @param element filter XML element
	 * @param jDialog used for fetching the values of attributes from XML
	 * @return texts of the filter options
	 */
	private CharSequence[] getItemsList(Element element, JDialog jDialog)
	{
		// Fills the JDialog with its title, the target URL, and a map from option text to option
		// value. showDialog uses that map to turn a chosen text back into its value.
		jDialog.title = element.getAttribute("title");
		Element[] children = XMLUtils.getChildren(element, "option");
		jDialog.url = element.getAttribute("url");
		// The array is sized by the number of children, so any null child leaves a null slot at
		// the end. If two options share the same text, the map keeps the later value for both.
		CharSequence[] items = new CharSequence[children.length];
		int i = 0;
		for(Element optionElement : children)
		{
			if(optionElement != null)
			{
				jDialog.options.put(XMLUtils.getNodeText(optionElement), optionElement.getAttribute("value"));
				items[i++] = XMLUtils.getNodeText(optionElement);
			}
		}
		return items;
	}

	/**
	 * To show dialog
	 * @param jDialog used for fetching the values of attributes from XML
	 * @param items array of CharSequence
	 * @param i index of the next dialog to show
	 * @param hmDialog contain JDialog objects
	 * @param hmItems HashMap
	 * @param appendValues append string value
	 */
	private void showDialog(final JDialog jDialog, final CharSequence[] items, final int i, final HashMap<String, JDialog> hmDialog, final HashMap<String, CharSequence[]> hmItems, final String appendValues)
	{
		// Each pick either opens the dialog at index i, adding the picked option's value to
		// appendValues, or, when no dialog exists at i, loads the current dialog's URL plus all
		// the values collected so far. With three dialogs whose picks map to values a, b and c,
		// the last pick loads the third dialog's url + a + b + c.
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (hmDialog != null && hmDialog.get("" + i) != null)
					showDialog(hmDialog.get("" + i), hmItems.get("" + i), i + 1, hmDialog, hmItems, appendValues + jDialog.options.get(items[item]));
				else
					CommonFunctions.loadURL(jDialog.url + appendValues + jDialog.options.get(items[item]));
    		}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * To show popup for add
	 * @param context of the application to be used
	 * @param plrElement player XML element
	 */
	private void showPopUpForAdd(Context context, final Element plrElement)
	{
		// Builds a custom Dialog with a header, a prompt, an optional bid field, two action
		// buttons and a close image. Each button checks the bid, dismisses the dialog and loads a
		// transaction URL.
		ULinearLayout popUpLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, true);
		popUpLayout.setMinimumWidth(Constants.dm.widthPixels * 90 / 100);
		popUpLayout.setOrientation(LinearLayout.VERTICAL);

		UTextView headerTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		headerTextView.setText("Add Player");
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setTypeface(CBSPageActivity.boldStyle);
		headerTextView.setBackgroundResource(R.drawable.header_bg_full);
		popUpLayout.addView(headerTextView);

		UTextView textView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(CBSPageActivity.boldStyle);
		popUpLayout.addView(textView);

		final EditText bidEditText = new EditText(context);
		// In bid mode, the prompt uses the "playerDisplayName" attribute and a number-only input
		// is added. Otherwise, the prompt uses "name" and no input field exists.
		if (isBidUser.equals("true")) {
			textView.setText("Enter bid for\n" + plrElement.getAttribute("playerDisplayName") + " " + plrElement.getAttribute("posTeam"));
			bidEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			bidEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			popUpLayout.addView(bidEditText);
		} else {
			textView.setText("Add: " + plrElement.getAttribute("name") + " " + plrElement.getAttribute("posTeam"));
		}

		textView.setPadding(0, 20, 0, 20);
		final Dialog dialog = new Dialog(Utils.currentActivity, R.style.CustomTheme);
		ULinearLayout buttonLayout = new ULinearLayout(context, -1);
		buttonLayout.setMinimumWidth(200);
		buttonLayout.setGravity(Gravity.CENTER);

		Button dropButton = new Button(context);
		dropButton.setTypeface(CBSPageActivity.boldStyle);
		dropButton.setText("Drop Player");
		dropButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty bid shows a toast and leaves the dialog open. Outside bid mode, the
				// check is skipped.
				if (isBidUser.equals("true") && bidEditText.getText().toString().equals("")) {
					Toast.makeText(v.getContext(), "Enter bid amount.", Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					if(isBidUser.equals("true"))
					{
						// The URL is transactionURL + appendForDrop + player id +
						// "&addPlayerName=" + nameUrl. In bid mode it ends with bidAppend + the
						// typed amount.
						CommonFunctions.loadURL(transactionURL + appendForDrop + plrElement.getAttribute("id") + "&addPlayerName=" + plrElement.getAttribute("nameUrl") + bidAppend + bidEditText.getText().toString());
					}
					else
					{
						CommonFunctions.loadURL(transactionURL + appendForDrop + plrElement.getAttribute("id") + "&addPlayerName=" + plrElement.getAttribute("nameUrl"));
					}
				}
			}
		});
		dropButton.setTextColor(CBSPageActivity.buttonTextColor);
		dropButton.setBackgroundResource(R.drawable.button);
		buttonLayout.addView(dropButton);
		buttonLayout.addView(CommonFunctions.getBlankTextView(context, 10));

		Button addButton = new Button(context);
		addButton.setText("Add w/o Drop");
		addButton.setTypeface(CBSPageActivity.boldStyle);
		addButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isBidUser.equals("true") && bidEditText.getText().toString().equals("")) {
					Toast.makeText(v.getContext(), "Enter bid amount.", Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();

					if(isBidUser.equals("true"))
					{
						// The URL is transactionURL + appendForAdd + player id, followed by
						// bidAppend + amount in bid mode. No addPlayerName part is included.
						CommonFunctions.loadURL(transactionURL + appendForAdd + plrElement.getAttribute("id") + bidAppend + bidEditText.getText().toString());
					}
					else
					{
						CommonFunctions.loadURL(transactionURL + appendForAdd + plrElement.getAttribute("id"));
					}
				}
			}
		});
		addButton.setTextColor(CBSPageActivity.buttonTextColor);
		addButton.setBackgroundResource(R.drawable.button);
		buttonLayout.addView(addButton);
		popUpLayout.addView(buttonLayout);

		// The frame is the dialog's content. The padded inner layer leaves room at the top-right,
		// where the close image sits. The views are put into the frame after show(), and they
		// appear because the frame is already the dialog's content view.
		FrameLayout popUpFrame = new FrameLayout(context);
		ULinearLayout popUpLayoutOutLayer = new ULinearLayout(context, -1);
		popUpLayoutOutLayer.setPadding(0, 10, 15, 0);
		popUpLayoutOutLayer.addView(popUpLayout);
		dialog.setContentView(popUpFrame);
		dialog.show();

		ImageView imgCancel = new ImageView(context);
		imgCancel.setImageResource(R.drawable.close_button);

		FrameLayout.LayoutParams cancelImgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		cancelImgLayoutParams.gravity = Gravity.RIGHT;
		imgCancel.setLayoutParams(cancelImgLayoutParams);

		imgCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		popUpFrame.addView(popUpLayoutOutLayer);
		// FrameLayout draws later children on top, so adding the close image last keeps it above
		// the popup's corner.
		popUpFrame.addView(imgCancel);
	}

	/**
	 * To show confirm box
	 * @param context of the application to be used
	 * @param plrElement player XML element
	 */
	private void showConfirmBox(Context context, final Element plrElement)
	{
		// Same layout as the add popup, but with Cancel and Confirm buttons and no bid input.
		ULinearLayout popUpLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, true);
		popUpLayout.setMinimumWidth(Constants.dm.widthPixels * 90 / 100);
		popUpLayout.setOrientation(LinearLayout.VERTICAL);

		UTextView headerTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		headerTextView.setText("Drop Player");
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setTypeface(CBSPageActivity.boldStyle);
		headerTextView.setBackgroundResource(R.drawable.header_bg_full);
		popUpLayout.addView(headerTextView);

		UTextView textView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(CBSPageActivity.boldStyle);
		popUpLayout.addView(textView);

		// The same condition as in the constructor: in drop mode with a non-empty addedPlayer,
		// that text is shown on a line above the drop line.
		if(!addedPlayer.equals("") && addDrop.equals("drop"))
		{
			textView.setText(addedPlayer + "\n" + "Drop: " + plrElement.getAttribute("name") + " " + plrElement.getAttribute("posTeam"));
		}
		else
		{
			textView.setText("Drop: " + plrElement.getAttribute("name") + " " + plrElement.getAttribute("posTeam"));
		}

		textView.setPadding(0, 20, 0, 20);
		final Dialog dialog = new Dialog(Utils.currentActivity, R.style.CustomTheme);
		ULinearLayout buttonLayout = new ULinearLayout(context, -1);
		buttonLayout.setMinimumWidth(200);
		buttonLayout.setGravity(Gravity.CENTER);
		Button cancelButton = new Button(context);
		cancelButton.setTypeface(CBSPageActivity.boldStyle);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancelButton.setTextColor(CBSPageActivity.buttonTextColor);
		cancelButton.setBackgroundResource(R.drawable.button);
		buttonLayout.addView(cancelButton);
		buttonLayout.addView(CommonFunctions.getBlankTextView(context, 10));

		Button confirmButton = new Button(context);
		confirmButton.setText("Confirm");
		confirmButton.setTypeface(CBSPageActivity.boldStyle);
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The confirm URL is transactionURL + appendForAdd + player id, with no bid or
				// name parameter.
				CommonFunctions.loadURL(transactionURL + appendForAdd + plrElement.getAttribute("id"));
			}
		});
		confirmButton.setTextColor(CBSPageActivity.buttonTextColor);
		confirmButton.setBackgroundResource(R.drawable.button);
		buttonLayout.addView(confirmButton);
		popUpLayout.addView(buttonLayout);

		FrameLayout popUpFrame = new FrameLayout(context);
		ULinearLayout popUpLayoutOutLayer = new ULinearLayout(context, -1);
		popUpLayoutOutLayer.setPadding(0, 10, 15, 0);
		popUpLayoutOutLayer.addView(popUpLayout);
		dialog.setContentView(popUpFrame);
		dialog.show();

		ImageView imgCancel = new ImageView(context);
		imgCancel.setImageResource(R.drawable.close_button);

		FrameLayout.LayoutParams cancelImgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		cancelImgLayoutParams.gravity = Gravity.RIGHT;
		imgCancel.setLayoutParams(cancelImgLayoutParams);

		imgCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		popUpFrame.addView(popUpLayoutOutLayer);
		popUpFrame.addView(imgCancel);
	}

	/**
	 * To build the player names column layout
	 * @param context of the application to be used
	 * @param height of the layout to be adjusted
	 * @param playerElement player XML element
	 * @return ULinearLayout object
	 */
	private ULinearLayout addPlayerNameLayout(Context context, int height, final Element playerElement)
	{
		// Builds the clickable name cell for one player: the name on top, and below it the
		// team/position text with optional news and injury icons.
		final String playerId = playerElement.getAttribute("id");
		String playerName = playerElement.getAttribute("name");
		String teamPosition = playerElement.getAttribute("posTeam");
		final String newsType = playerElement.getAttribute("newsType");
		final String injury = playerElement.getAttribute("injury");
		final String newsTypeDetail = playerElement.getAttribute("newsDetail");
		final String injuryDetail = playerElement.getAttribute("injuryDetails");

		ULinearLayout playerNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);

		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
		stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
		playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);

		// This inner layout has its own click listener, so taps on the name cell open the player
		// profile, and the row's add/drop listener only handles taps on the icon and spacer areas.
		playerNameLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CommonFunctions.loadURL(playerProfileURL + playerId);
			}
		});

		UTextView nameTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		nameTextView.setPadding(padding, 0, 0, 0);
		nameTextView.setWidth(Constants.dm.widthPixels * 33 / 100);
		nameTextView.setTypeface(CBSPageActivity.boldStyle);
		nameTextView.setMaxLines(2);
		nameTextView.setEllipsize(TruncateAt.END);
		// Half the row height with the 14.8% rule. For example, 71 / 2 = 35 px on a 480 px screen.
		nameTextView.setMinHeight(height / 2);
		nameTextView.setGravity(Gravity.CENTER_VERTICAL);


		nameTextView.setText(playerName);
		playerNameLinearLayout.addView(nameTextView);

		ULinearLayout teamPosLinearLayout = new ULinearLayout(context, -1);
		teamPosLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		UTextView teamPositionTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
		teamPositionTextView.setText(teamPosition);
		teamPositionTextView.setLines(1);
		teamPositionTextView.setEllipsize(TruncateAt.END);
		teamPositionTextView.setPadding(padding, 0, 0, 0);
		teamPosLinearLayout.addView(teamPositionTextView);
		// The team text gets less width for each icon that follows it: 20% with both news and
		// injury icons, 33% with neither, 25% with exactly one. On a 480 px screen that is 96, 158
		// or 120 px.
		if (!newsType.equals("") && injury.equals("true")) {
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels * 20 / 100);
		} else if (newsType.equals("") && !injury.equals("true")) {
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels * 33 / 100);
		} else {
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels * 25 / 100);
		}

		if (!newsType.equals("")) {
			ImageView newsTypeImageView = new ImageView(context);
			newsTypeImageView.setPadding(5, 0, 0, 0);
			// The newsType value is passed to Utils.getBitmapDrawable as a drawable name. With
			// detail text, the icon is highlightable and opens a MessagePopUp with the detail. Any
			// exception while loading the image is caught and ignored, so the icon can end up
			// without an image.
			if (!newsTypeDetail.equals("")) {
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
				try {
					stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(newsType));
				} catch (Exception e) {
				}

				newsTypeImageView.setImageDrawable(stateListDrawable);

				newsTypeImageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", newsTypeDetail);
					}
				});
			} else {
				try {
					newsTypeImageView.setImageDrawable(Utils.getBitmapDrawable(newsType));
				} catch (Exception e) {
				}
			}
			teamPosLinearLayout.addView(newsTypeImageView);
		}

		if (injury.equals("true")) {
			ImageView injuryImageView = new ImageView(context);
			injuryImageView.setPadding(0, 5, 0, 0);

			// Without a news icon, the injury icon gets left padding as well, so it does not touch
			// the team text.
			if (newsType.equals("")) {
				injuryImageView.setPadding(5, 5, 0, 0);
			}

			// The injury icon is clickable only when detail text exists. Otherwise it is a plain
			// image.
			if (!injuryDetail.equals("")) {
				stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);

				stateListDrawable.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.injury_indicator_icon));

				injuryImageView.setImageDrawable(stateListDrawable);

				injuryImageView.setOnClickListener(new OnClickListener() {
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
	 * To get the divider image view
	 * @param context of the application to be used
	 * @return ImageView object
	 */
	private ImageView getDividerImageView1px(Context context)
	{
		// A new divider is built on every call, because one View instance can be added to only one
		// parent.
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		dividerImageView.setImageResource(R.drawable.frame_divider_1px);
		return dividerImageView;
	}

	/**
	 * Click listener that opens the add popup or the drop confirmation for a player XML element.
	 */
	private class AddDropClickListener implements OnClickListener {
		/**
		 * The player XML element for this row. It is kept so the popup can read id, name, posTeam
		 * and related attributes when the row is tapped.
		 */
		Element plrElement;
		public AddDropClickListener(Element plrElement) {
			this.plrElement = plrElement;
		}
		/**
		 * The mode is read from addDrop at click time: "add" opens the add/bid popup, and every
		 * other value opens the drop confirmation.
		 */
		public void onClick(View v) {
			if (addDrop.equals("add")) {
				showPopUpForAdd(v.getContext(), plrElement);
			}
			else
			{
				showConfirmBox(v.getContext(), plrElement);
			}
		}
	}
}
