/*
 * Builds a trade screen from an XML element. The screen stacks a search box and team picker, a
 * player table, optional adjacent navigation buttons and a Continue bar pinned to the bottom. In
 * the table, player names sit in a fixed column and the attribute columns scroll sideways. Tapping
 * a player row adds it to or removes it from two maps keyed by player id, which the Continue
 * handler reads to build a transaction URL. drawLayout copies the URL fragments from the players
 * element into fields, so the constructor calls it before any Continue click can happen. Continue
 * then loads a URL directly, requires exactly one selection in search mode, or opens a confirm
 * dialog whose Submit adds a comment.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class FFBTrades extends UFrameLayout {
	
	/**
	 * Prefix for team changes, taken from the team element's url attribute; showDialog appends the
	 * chosen option's value to it, and while it is empty the team button gets no click listener.
	 */
	private String teamLoadURL="" ;	
	/**
	 * Set on the first Enter in the search box and never cleared. Enter reaches onKey for both
	 * key-down and key-up, so this flag lets only one search load fire for the life of this view.
	 */
	private boolean searched = false;
	/**
	 * Selected players, player id to display name. Its key set drives both the URL built on
	 * Continue and the confirm text; HashMap order is unspecified, so ids are not appended in row
	 * order.
	 */
	HashMap<String, String> hmSelectedPlayers = new HashMap<String, String>();
	/**
	 * Player id to playerTeamId for the same selections. TradeOptionClickListener adds and removes
	 * entries here in step with hmSelectedPlayers, and the search path of Continue reads it.
	 */
	HashMap<String, String> hmSelectedPlayersTeamId = new HashMap<String, String>();
	private int padding = 5;
	/**
	 * Copied from the players element's attributes in drawLayout. They stay empty strings when
	 * there is no players element, so isSearch then takes the non-search branch of Continue.
	 */
	private String playerProfileURL = "",transactionURL = "",appendTradeTo = "",appendTradeFor = "",commit = "",offeredPlayers = "",toTeamName = "",isSearch = "";
	/**
	 * Built fresh in showConfirmPopup and read later by the Submit button, so it holds the ids of
	 * the most recent confirm dialog.
	 */
	String playerIdList ;
	
	

	public FFBTrades(Context context, Element cbsoe) {
		super(context, -1);
		setBackgroundColor(CBSPageActivity.bgGrayColor);
		
		ULinearLayout scrollLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1,false); 
		scrollLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		// Team Filter
		addTeamFilterLayout(context,cbsoe,scrollLinearLayout);
		//Players List
		Element playerElement		= XMLUtils.getChild(cbsoe, "players");
		
		  
		// Drawing the player name column and the attribute columns
		scrollLinearLayout.addView(getDividerImageView(context));
		
		// Must run before the Continue layouts are used, because it fills transactionURL,
		// appendTradeTo, commit and the other URL fields that the click handlers read.
		drawLayout(context,cbsoe,playerElement,scrollLinearLayout);
		
		scrollLinearLayout.addView(getDividerImageView(context));
		
		
		/** Adjacent Buttons **/
		Element navigationElement = XMLUtils.getChildWithAttribute(playerElement,"view","name","AdjacentButtons");
		if(navigationElement != null){
			AdjacentButtons adjacentButtons	= new AdjacentButtons(context, navigationElement);
			adjacentButtons.setBackgroundColor(CBSPageActivity.bgGrayColor);
			scrollLinearLayout.addView(adjacentButtons);
		}
		
		/** Continue Buttons **/
		ULinearLayout continueLinearLayout = addContinueLayout(context,playerElement != null ? playerElement.getAttribute("confirm") : "");
		continueLinearLayout.setVisibility(View.INVISIBLE);
		scrollLinearLayout.addView(continueLinearLayout);
		
		
		
		ScrollView scrollView = new ScrollView(context);
		FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollLayoutParams.gravity = Gravity.TOP;
	    scrollView.setLayoutParams(scrollLayoutParams);
	    
	    scrollView.setBackgroundColor(Color.BLACK);
	    scrollView.setVerticalScrollBarEnabled(false);
	    scrollView.addView(scrollLinearLayout);
	    addView(scrollView);
	    
		/** Continue layout pinned to the bottom of the screen **/
	    FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    bottomLayoutParams.gravity = Gravity.BOTTOM;
	    // A second, visible Continue bar with its own listener. Both bars share the same selection
	    // maps, so either one would see the same selections.
	    continueLinearLayout = addContinueLayout(context,playerElement != null ? playerElement.getAttribute("confirm") : "");
	    addView(continueLinearLayout);
	    continueLinearLayout.setLayoutParams(bottomLayoutParams);
	    
	}

	/**
	 * Builds two parallel columns: names on the left and attribute values inside a
	 * HorizontalScrollView on the right. Each side adds one row and then one 1px divider per
	 * player, which keeps the rows lined up across the two panes.
	 */
	private void drawLayout(Context context, Element rootElement,Element playerElement, ULinearLayout scrollLinearLayout) {
		ULinearLayout allLinearLayout 		= new ULinearLayout(context, -1);
		ULinearLayout allAttrLinearLayout 	= new ULinearLayout(context, LinearLayout.VERTICAL, -1,false); 
		
		//All attributes title bar
		Element rowElement 			= XMLUtils.getChild(rootElement,"row");
		// Stays empty when there is no row element, so players then get no value cells, only name
		// rows.
		String []attributeNames 	= new String[0];
		if(rowElement != null){
			// Each column's heading attribute names the player attribute to show, while its text
			// is the header label. For example, heading "pts" with text "Points" shows "Points"
			// and each cell shows the player's pts attribute.
			ArrayList<Element> attributes  = XMLUtils.getChildElements(rowElement, "column");
			attributeNames 		= new String[attributes.size()];
			ULinearLayout attrHeaderLinearLayout = new ULinearLayout(context, -1);
			int i =0;
			for(Element attributeElement:attributes)
			{			
				if(attributeElement != null){
					String attrName = attributeElement.getAttribute("heading");
					// The index advances only for non-null column elements, so names are packed in
					// order of the columns that exist.
					attributeNames[i++] = attrName;
					UTextView attrTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
					attrTextView.setText(XMLUtils.getNodeText(attributeElement));
					attrTextView.setTypeface(CBSPageActivity.boldStyle);
					attrTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					// Cells are 20% of screen width with a 1.5% spacer. On a 720px screen that is
					// 144px plus (int)(1080.0)/100 = 10px.
					attrTextView.setWidth(Constants.dm.widthPixels*20/100);
				    attrTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
					
					attrHeaderLinearLayout.addView(attrTextView);
					attrHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context,(int)(Constants.dm.widthPixels*1.5)/100));
				}
			}
			allAttrLinearLayout.addView(attrHeaderLinearLayout);
			allAttrLinearLayout.addView(getDividerImageView1px(context));
		}
		
		// 14.8% of screen width, e.g. (int)(720*14.8)/100 = 106 on a 720px screen.
		// addPlayerNameLayout uses half of it as the name's minimum height.
		int nameLayoutHeight			= (int)(Constants.dm.widthPixels*14.8)/100;
		
		// default header 
		ULinearLayout allPlayerNameLinearLayout = new ULinearLayout(context,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1); 
		ULinearLayout playerHeaderLinearLayout = new ULinearLayout(context, -1);
		// The right padding equals the 1.5% spacer used between attribute cells, so the header
		// lines up with the rows below.
		playerHeaderLinearLayout.setPadding(0, 0, (int)(Constants.dm.widthPixels*1.5)/100, 0);
		UTextView playerHeaderTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize,-1);
		playerHeaderTextView.setText("Players");
		playerHeaderTextView.setPadding(padding, 0, 0, 0);
		playerHeaderTextView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		playerHeaderTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
		playerHeaderTextView.setTypeface(CBSPageActivity.boldStyle);
		playerHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);
		playerHeaderLinearLayout.addView(playerHeaderTextView);
		allPlayerNameLinearLayout.addView(playerHeaderLinearLayout);
		allPlayerNameLinearLayout.addView(getDividerImageView1px(context));
		
		// All of these attributes are read only when the players element exists; otherwise they
		// keep their empty defaults.
		if(playerElement != null){
			 transactionURL 		= playerElement.getAttribute("transactionURL");
			 appendTradeTo 			= playerElement.getAttribute("appendTradeTo");
			 appendTradeFor 		= playerElement.getAttribute("appendTradeFor");
			 commit 				= playerElement.getAttribute("commit");
			 offeredPlayers 		= playerElement.getAttribute("offeredPlayers");
			 toTeamName 			= playerElement.getAttribute("toTeamName");
			 
			playerProfileURL 	= playerElement.getAttribute("playerUrl");
			isSearch 			= playerElement.getAttribute("search");
			ArrayList<Element> playerList = XMLUtils.getChildElements(playerElement, "player");
				for(Element plrElement: playerList){
					ULinearLayout playerNameLinearLayout = new ULinearLayout(context, -1); 
					// The highlight drawable supplies the pressed look. The empty state set added
					// last matches every state, so the icon background is the fallback.
					StateListDrawable stateListDrawable= CommonFunctions.getHighlightStateListDrawable(0);
					stateListDrawable.addState(new int[] { }, Utils.getBitmapDrawable(R.drawable.adddrop_icon_bg));
					playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);
					playerNameLinearLayout.setGravity(Gravity.CENTER_VERTICAL);	
					
					ImageView selectImageView = new ImageView(context);
					selectImageView.setMinimumWidth(Constants.dm.widthPixels*10/100);
					selectImageView.setImageResource(R.drawable.trade_unselect);
					selectImageView.setTag("unselected");
					// The whole row toggles selection. The listener keeps the row's image, id,
					// name and team id, so later clicks update the shared maps for this player.
					playerNameLinearLayout.setOnClickListener(new TradeOptionClickListener(selectImageView,plrElement.getAttribute("id"),plrElement.getAttribute("name"),plrElement.getAttribute("playerTeamId")));
					playerNameLinearLayout.addView(selectImageView);
					
					playerNameLinearLayout.addView(addPlayerNameLayout(context, nameLayoutHeight, plrElement));
		    		
					// This TextView is never added to the layout. It only reads the intrinsic
					// height of the gradient drawable that attribute cells use, so name rows are
					// at least as tall as value rows.
					TextView t = new TextView(context);
					t.setBackgroundResource(R.drawable.row_gradient_big_1px);
					playerNameLinearLayout.setMinimumHeight(t.getBackground().getIntrinsicHeight());
					TextView blankText = CommonFunctions.getBlankTextView(context,(int)(Constants.dm.widthPixels*1.5)/100);
					blankText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)); 
					blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
					playerNameLinearLayout.addView(blankText);
					
					allPlayerNameLinearLayout.addView(playerNameLinearLayout);
					allPlayerNameLinearLayout.addView(getDividerImageView1px(context));
					
					ULinearLayout attrValueLinearLayout = new ULinearLayout(context, -1); 
					int attributeCount = attributeNames.length;
					// One value cell per heading, in heading order, so the values line up under
					// the header cells built above.
					for(int i=0;i<attributeCount;i++) {
						String attrName	= attributeNames[i];
						
						UTextView attrValueTextView = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize, -1);
						attrValueTextView.setText(plrElement.getAttribute(attrName));
						attrValueTextView.setTypeface(CBSPageActivity.boldStyle);
						attrValueTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						attrValueTextView.setWidth(Constants.dm.widthPixels*20/100);
						attrValueTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
						attrValueLinearLayout.addView(attrValueTextView);
						attrValueLinearLayout.addView(CommonFunctions.getBlankTextView(context,(int)(Constants.dm.widthPixels*1.5)/100));
					}
					allAttrLinearLayout.addView(attrValueLinearLayout);
					allAttrLinearLayout.addView(getDividerImageView1px(context));

					
				}
		}
		allLinearLayout.addView(allPlayerNameLinearLayout);
		HorizontalScrollView attrHorizontalScrollView = new HorizontalScrollView(context);
		
		attrHorizontalScrollView.setBackgroundColor(Color.BLACK);
		allAttrLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		attrHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		attrHorizontalScrollView.addView(allAttrLinearLayout);
		// The 50px fading edge hints that more columns lie off screen, since the scroll bar is
		// hidden.
		attrHorizontalScrollView.setFadingEdgeLength(50);
		allLinearLayout.addView(attrHorizontalScrollView);
		
		scrollLinearLayout.addView(allLinearLayout);
		
	}

	/**
	 * Adds a row holding an optional search box on the left and a button on the right. The button
	 * is always added, but it gets text and a dialog only when a team element is present.
	 */
	private void addTeamFilterLayout(Context context, Element rootElement, ULinearLayout scrollLinearLayout) {
		
		RelativeLayout teamFilterLayout = new RelativeLayout(context); 
		teamFilterLayout.setPadding(10, 0, 10, 0);
		teamFilterLayout.setGravity(Gravity.CENTER_VERTICAL);	
		
		// Search EditText
		Element searchURLElement= XMLUtils.getChild(rootElement, "search");
		if (searchURLElement != null){
			final String searchURL = searchURLElement.getAttribute("searchUrl");
			EditText searchEditText = new EditText(context);
			searchEditText.setHint("Search");
			searchEditText.setMinimumWidth(Constants.dm.widthPixels*50/100);
			RelativeLayout.LayoutParams searchRelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    	searchRelParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    	searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//search action on the keyboard
	    	searchEditText.setSingleLine();
	    	searchEditText.setLayoutParams(searchRelParams);
			searchEditText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Matches only KEYCODE_ENTER. Returning false at the end leaves every key,
					// Enter included, to the EditText's normal handling.
					if ((keyCode == KeyEvent.KEYCODE_ENTER) && (!searched)) {
						searched = true;
						String searchText = ((EditText) v).getText().toString();
						// Newlines are removed before the text is UTF-8 encoded and appended to
						// searchUrl.
						CommonFunctions.loadURL(searchURL + URLUTF8Encoder.encode(searchText.replaceAll("\n", "")));
					}
					return false;
				}
			});
			teamFilterLayout.addView(searchEditText);
		}
			
			Button button= new Button(context);
			StateListDrawable stateListDrawable= CommonFunctions.getHighlightStateListDrawable(6);
			stateListDrawable.addState(new int[] { }, Utils.getBitmapDrawable(R.drawable.button));
			button.setBackgroundDrawable(stateListDrawable);
			button.setTextColor(CBSPageActivity.buttonTextColor);
			button.setTypeface(CBSPageActivity.boldStyle);
			button.setTextSize(CBSPageActivity.mediumFontSize);
			// Team DropDown
			final Element teamElement= XMLUtils.getChild(rootElement, "team");
			if (teamElement != null){
				teamLoadURL = teamElement.getAttribute("url");
				final JDialog jDialogTeam = new JDialog();
				String buttonText= teamElement.getAttribute("text");
				// Falls back to the title attribute when the text attribute is empty.
				if(buttonText.equals(""))
					buttonText= teamElement.getAttribute("title");
				button.setText(buttonText);
				jDialogTeam.button = button;
				// Fills the dialog's title, url and label-to-value map even when no click listener
				// is attached below.
				final CharSequence[] teamList = getItemsList(teamElement, jDialogTeam);
				if(!teamLoadURL.equals("")){
					button.setOnClickListener(new View.OnClickListener() {
						@Override 
						public void onClick(View v) {
							showDialog(jDialogTeam, teamList);
						} 
					});
				}
				
			}
			RelativeLayout.LayoutParams buttonRelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonRelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonRelParams.addRule(RelativeLayout.CENTER_VERTICAL);
			button.setLayoutParams(buttonRelParams);
			teamFilterLayout.addView(button);
		
		scrollLinearLayout.addView(teamFilterLayout);
	}
	
	/**
	 * Returns the option labels for the list dialog and records label to value in jDialog.options.
	 * With duplicate labels the later value overwrites the earlier one, so both entries load the
	 * same value.
	 */
	private CharSequence[] getItemsList(Element teamElement, JDialog jDialog) {
		jDialog.title= teamElement.getAttribute("title"); 
		Element[]  options = XMLUtils.getChildren(teamElement, "option");
		jDialog.url = teamElement.getAttribute("url");
		final CharSequence[] items = new CharSequence[options.length];
		int i=0;
		for(Element option: options){
			if(option != null) {
				jDialog.options.put(XMLUtils.getNodeText(option), option.getAttribute("value"));
				items[i++]= XMLUtils.getNodeText(option);
			}
		}
		return items;
	}
	
	/**
	 * Uses Utils.currentActivity rather than this view's context to build the dialog. The tapped
	 * index picks a label, and the label is looked up in the options map.
	 */
	private void showDialog(final JDialog jDialog, final CharSequence[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) {
				// For example, option "Team A" with value "7" loads teamLoadURL + "7". Because
				// teamLoadURL is the field, it is read when the item is tapped.
				CommonFunctions.loadURL(teamLoadURL + jDialog.options.get(items[item]));
			   
		   }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	/**
	 * Returns a vertical block: the player name, which opens the profile when tapped, over a line
	 * with team/position and optional news and injury icons.
	 */
	private ULinearLayout addPlayerNameLayout(Context context, int nameLayoutHeight,final Element plrElement) {
		final String playerId =  plrElement.getAttribute("id");
		final String playerName =  plrElement.getAttribute("name");
		final String teamPosition =  plrElement.getAttribute("posTeam");
		final String newsType =  plrElement.getAttribute("newsType");
		final String injury =  plrElement.getAttribute("injury");
		final String newsTypeDetail =  plrElement.getAttribute("newsDetail");
		final String injuryDetail =  plrElement.getAttribute("injuryDetails");
		
		ULinearLayout playerNameLinearLayout = new ULinearLayout(context,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1); 
		StateListDrawable stateListDrawable= CommonFunctions.getHighlightStateListDrawable(0);
		stateListDrawable.addState(new int[] { }, Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
		playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);
		playerNameLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// playerProfileURL is read when the block is tapped, so it reflects the value
				// drawLayout set.
				CommonFunctions.loadURL(playerProfileURL +playerId);
						
			}
		});
		
		UTextView nameTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
		nameTextView.setPadding(padding, 0, 0, 0);
		nameTextView.setWidth(Constants.dm.widthPixels*33/100);
		nameTextView.setTypeface(CBSPageActivity.boldStyle);
		nameTextView.setMaxLines(2);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setMinHeight(nameLayoutHeight/2);
		nameTextView.setGravity(Gravity.CENTER_VERTICAL);	
		nameTextView.setText(playerName);
		
		playerNameLinearLayout.addView(nameTextView);
			
		ULinearLayout teamPosLinearLayout = new ULinearLayout(context, -1);
		teamPosLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		UTextView teamPositionTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
		teamPositionTextView.setText(teamPosition);
		teamPositionTextView.setMaxLines(1);
		teamPositionTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		teamPositionTextView.setPadding(padding, 0, 0, 0);	
		teamPosLinearLayout.addView(teamPositionTextView);
		
		/** Narrow the team/position text depending on which icons are shown **/
		if (!newsType.equals("") && injury.equals("true"))
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels*20/100); 
		else if(newsType.equals("") && !injury.equals("true"))
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels*33/100); 
		else
			teamPositionTextView.setMaxWidth(Constants.dm.widthPixels*25/100); 
		
		if(!newsType.equals("")){
			ImageView newsTypeImageView = new ImageView(context); 
			newsTypeImageView.setPadding(5, 0, 0, 0);	
			// When detail text exists, the icon gets a pressed highlight and a tap shows the
			// detail in a MessagePopUp. Otherwise the icon is plain and not clickable.
			if (!newsTypeDetail.equals("")) {
				StateListDrawable s = CommonFunctions.getHighlightStateListDrawable(3);
				try {
					// The newsType value itself is passed to Utils.getBitmapDrawable. Any
					// exception is swallowed, so the icon may be empty while the row is still
					// built.
					s.addState(new int[] {}, Utils.getBitmapDrawable(newsType));
				}catch(Exception e){}
				newsTypeImageView.setImageDrawable(s);
				newsTypeImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", newsTypeDetail);
					};
				});
			} else {
				try {
					newsTypeImageView.setImageDrawable(Utils.getBitmapDrawable(newsType));
				}catch (Exception e){}
			}
			teamPosLinearLayout.addView(newsTypeImageView);
		}
		if(injury.equals("true")){
			ImageView injuryImageView = new ImageView(context);
			// Left padding of 5 applies only when no news icon comes before this one; the news
			// icon already carries that gap.
			injuryImageView.setPadding(0, 5, 0, 0);
			if(newsType.equals("")) {
				injuryImageView.setPadding(5, 5, 0, 0);
			}
			if(!injuryDetail.equals("")) {
				StateListDrawable s = CommonFunctions.getHighlightStateListDrawable(3);
				s.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.injury_indicator_icon));
				injuryImageView.setImageDrawable(s);
				injuryImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new MessagePopUp(v.getContext(), "", injuryDetail);
					};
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
	 * Builds a Continue bar. The confirm flag is captured when the bar is built, while the URL
	 * fields and selections are read at click time.
	 */
	private ULinearLayout addContinueLayout(Context context,final String confirm) {
		
		ULinearLayout continueLinearLayout = new ULinearLayout(context, -1); 
		continueLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		continueLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		Button continueButton = new Button(context);
		continueButton.setText("Continue");
		continueButton .setTextColor(CBSPageActivity.buttonTextColor);
		continueButton.setTypeface(CBSPageActivity.boldStyle);
		
		StateListDrawable s = CommonFunctions.getHighlightStateListDrawable(6);
		s.addState(new int[] {  }, Utils.getBitmapDrawable(R.drawable.button));
		continueButton.setBackgroundDrawable(s);
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no selections it shows a toast and builds no URL.
				if(hmSelectedPlayers != null && hmSelectedPlayers.size() == 0){
					Toast.makeText(v.getContext(), "Select at least one player.", Toast.LENGTH_SHORT).show();
				}else{
					String url = transactionURL;
					 // In search mode exactly one selection is allowed, and the URL becomes
					 // transactionURL plus that player's team id. For example, one player with
					 // team id "12" loads transactionURL + "12".
					 if(isSearch.equalsIgnoreCase("true")){
						 if (hmSelectedPlayers.size() == 0) {
						 	Toast.makeText(v.getContext(), "Select one player.", Toast.LENGTH_SHORT).show();
						 }else if(hmSelectedPlayers.size() <= 1 ){
							Iterator<String> itr= hmSelectedPlayers.keySet().iterator(); 
							while(itr.hasNext()){
								url += hmSelectedPlayersTeamId.get(itr.next());
							}
							CommonFunctions.loadURL(url);
						}else{
							Toast.makeText(v.getContext(), "Select only one player.", Toast.LENGTH_SHORT).show();
						} 
					}else{
						 // Without confirm, each selected id is appended after appendTradeTo. For
						 // example, ids 5 and 9 give transactionURL + appendTradeTo + "5" +
						 // appendTradeTo + "9", in HashMap order.
						 if(!confirm.equals("true") ){
							 Iterator<String> itr= hmSelectedPlayers.keySet().iterator(); 
							 while(itr.hasNext()){
								 url += appendTradeTo + itr.next();
							 }
							 CommonFunctions.loadURL(url);
						}else{
							showConfirmPopup(v.getContext());
						}
					}

				}
			}
		});
	
		continueLinearLayout.addView(continueButton); 
		
		return continueLinearLayout;
	}
	
	/**
	 * Shows the team name, the offeredPlayers text, the selected names and a comment box. Submit
	 * loads transactionURL + playerIdList + commit + "&comment=" + the encoded comment.
	 */
	private void showConfirmPopup(Context context) {
		final ULinearLayout confirmLinearLayout = new ULinearLayout(context,LinearLayout.VERTICAL, -1,false); 
		UTextView teamTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
		teamTextView.setPadding(13, 0, 0, 0);	
		teamTextView.setText("Trade with "+toTeamName);
		teamTextView.setTypeface(CBSPageActivity.boldStyle);
		confirmLinearLayout.addView(teamTextView);
		confirmLinearLayout.setMinimumWidth(Constants.dm.widthPixels*70/100);
		
		UTextView playersTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
		playersTextView.setPadding(13, 0, 0, 0);	
		String playerNames = "";
		
		// Reset on each call, so opening the dialog again does not repeat ids from an earlier
		// opening.
		playerIdList = "";
		
		Iterator<String> itr= hmSelectedPlayers.keySet().iterator(); 
		while(itr.hasNext()){
			String playerId = itr.next();
			playerIdList += appendTradeFor + playerId;
			playerNames += hmSelectedPlayers.get(playerId) + ", "; 
		} 
		
		// Removes the trailing ", ". For example, "A, B, " becomes "A, B"; an empty string is left
		// as is.
		if(!playerNames.equals(""))
			playerNames = playerNames.substring(0, playerNames.length()-2);
		
		playersTextView.setText(offeredPlayers + "\nfor\n" + playerNames);
		confirmLinearLayout.addView(playersTextView);
		
		final EditText commentEditText = new EditText(context);
		commentEditText.setHint("Comments");
		confirmLinearLayout.addView(commentEditText);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setView(confirmLinearLayout);
		
		builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String url = transactionURL;
				// playerIdList is the field as it stands when Submit is tapped, which is the one
				// the latest call to showConfirmPopup built.
				url += playerIdList;
				CommonFunctions.loadURL(url + commit + "&comment=" + URLUTF8Encoder.encode(commentEditText.getText().toString()));
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}	
	
	/**
	 * Toggles one player's selection using the image's tag as state. "unselected" adds the player
	 * to both maps and swaps in the selected icon; any other non-null tag removes the player.
	 */
	private class TradeOptionClickListener implements View.OnClickListener{
		ImageView selectImageView;String plrId,plrName,plrTeamId;
		
		public TradeOptionClickListener(final ImageView selectImageView,String plrId,String plrName,String plrTeamId) {
			this.selectImageView = selectImageView;
			this.plrId= plrId;
			this.plrName= plrName;
			this.plrTeamId= plrTeamId;
		}

		@Override
		public void onClick(View v) {
			// drawLayout sets the tag to "unselected" before attaching this listener, so the first
			// tap always selects.
			if(selectImageView.getTag()!=null && selectImageView.getTag().toString().equals("unselected")){
				hmSelectedPlayers.put(plrId,plrName);
				hmSelectedPlayersTeamId.put(plrId,plrTeamId);
				selectImageView.setTag("selected");
				selectImageView.setImageResource(R.drawable.trade_select);
			}else if(selectImageView.getTag()!=null){
				hmSelectedPlayers.remove(plrId);
				hmSelectedPlayersTeamId.remove(plrId);
				selectImageView.setTag("unselected");
				selectImageView.setImageResource(R.drawable.trade_unselect);
			}
		}
	}
	
	/**
	 * ImageView - frame_divider 
	 */	
	private ImageView getDividerImageView(Context context){
		// Shows the divider as image content at its own size, whereas getDividerImageView1px sets
		// it as a background stretched to full width.
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);
		return dividerImageView;
	}
	
	private ImageView getDividerImageView1px(Context context){
		ImageView dividerImageView = new ImageView(context);
		// A background resource with MATCH_PARENT width stretches the 1px divider across the whole
		// row.
		dividerImageView.setBackgroundResource(R.drawable.frame_divider_1px);
		dividerImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		return dividerImageView;
	}
}
