/*
 * Builds a player profile header. At the top is a name bar with the team logo, name and position,
 * and an optional add or drop icon that opens a confirmation dialog. Below it are a spacer and the
 * six label and value pairs, two per row. All text comes from attributes of the player child of
 * the given element. The confirmation popup is built once per header and reused on every click, so
 * each closing path must detach it from its dialog.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class PlayerHeaderView extends ULinearLayout {

	public PlayerHeaderView(Context context,Element playerelementroot){
		super(context, VERTICAL, -1, false);
		setBackgroundResource(R.drawable.player_blue_bg_1px); // under the white details

		Element playerElement = XMLUtils.getChild(playerelementroot, "player");
		
		addPlayerNameView(context, playerElement);

		TextView space = new TextView(context);
		// The spacer height scales with screen width: 2% of a 1080 px screen is 21 px.
		space.setHeight(Constants.dm.widthPixels*2/100);
		addView(space);
		
		ArrayList<String> allTexts;
		ArrayList<String> allTextValues;
		
		// The two lists are parallel: the label at index i belongs with the value at index i, so
		// adding a field means adding to both in the same position.
		allTexts = new ArrayList<String>();
		allTexts.add(playerElement.getAttribute("height"));
		allTexts.add(playerElement.getAttribute("dob"));
		allTexts.add(playerElement.getAttribute("weight"));
		allTexts.add(playerElement.getAttribute("homeTown"));
		allTexts.add(playerElement.getAttribute("college"));
		allTexts.add(playerElement.getAttribute("exp"));
		
		allTextValues = new ArrayList<String>();
		allTextValues.add(playerElement.getAttribute("heightVal"));
		allTextValues.add(playerElement.getAttribute("dobVal"));
		allTextValues.add(playerElement.getAttribute("weightVal"));
		allTextValues.add(playerElement.getAttribute("homeTownVal"));
		allTextValues.add(playerElement.getAttribute("collegeVal"));
		allTextValues.add(playerElement.getAttribute("expVal"));
		
		// Label/value pairs are laid out two per row
		ULinearLayout borderLayout = new ULinearLayout(context, -1);
		// count is 1-based, so its value is read at count-1, and each even count closes the
		// current row and starts a new one: pairs 1–2, 3–4 and 5–6 make three rows.
		int count = 1;
		for(String text : allTexts){
			
			borderLayout.setPadding(15, 0, 15, 0);
			
			UTextView tv = new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,-1);
			// A label of 20% plus a value of 28% is 48% per pair, so two pairs use 96% of the
			// width before the 15 px side padding.
			tv.setWidth(Constants.dm.widthPixels*20/100);
			tv.setText(text);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTypeface(CBSPageActivity.boldStyle);
			borderLayout.addView(tv);
			
			tv = new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,-1);
			tv.setWidth(Constants.dm.widthPixels*28/100);
			tv.setText(allTextValues.get(count-1));
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTypeface(CBSPageActivity.boldStyle);
			borderLayout.addView(tv);
			
			if(count%2 == 0){
			
				addView(borderLayout);
				borderLayout = new ULinearLayout(context, -1);
			
			}
			count++;

		}
		// With six pairs the last row has already been added, so this adds the fresh empty row; it
		// holds a pair only when the list has an odd number of entries.
		addView(borderLayout);
		
	}

	/**
	 * Builds the top bar and adds it to this view. The add or drop icon and its dialog are created
	 * only when the adddrop attribute is not empty.
	 */
	private void addPlayerNameView(Context context,Element playerElement){
		
		ULinearLayout playernameLayout = new ULinearLayout(context, -1);
		playernameLayout.setBackgroundResource(R.drawable.player_name_bg);
		playernameLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		String imageUrl = playerElement.getAttribute("teamLogo");
		ImageView playerTeamLogo = new ImageView(context);
		playerTeamLogo.setMinimumWidth(Constants.dm.widthPixels*15/100);
		Utils.setImage(playerTeamLogo,imageUrl, false);
		playernameLayout.addView(playerTeamLogo);
		
		TextView blankSpace = CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels*3/100);
		playernameLayout.addView(blankSpace);
		
		String playername = playerElement.getAttribute("name");
		String pos = playerElement.getAttribute("pos");

		UTextView playerNameTextView = new UTextView(context,Color.WHITE,CBSPageActivity.smallFontSize,-1);
		playerNameTextView.setWidth(Constants.dm.widthPixels*70/100);
		playerNameTextView.setTypeface(CBSPageActivity.boldStyle);
		playerNameTextView.setText(playername + "\n" + pos);
		playernameLayout.addView(playerNameTextView);
		
		String addDropStr = playerElement.getAttribute("adddrop");
		
		if(!addDropStr.equals(""))
		{
			ImageView addDropImage =  new ImageView(context);
			StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
			// Only the exact value "add" picks the add icon; any other non-empty value shows the
			// drop icon.
			if(addDropStr.equals("add"))
				stateListDrawable.addState(new int[] { }, Utils.getBitmapDrawable(R.drawable.profile_add_icon));
			else
				stateListDrawable.addState(new int[] { }, Utils.getBitmapDrawable(R.drawable.profile_drop_icon));
			String addDropPopUpText = playerElement.getAttribute("addDropPopUpText");
			
			String bid = playerElement.getAttribute("bid");
			final String addDropUrl = playerElement.getAttribute("addDropUrl");
			// The popup and its bid field outlive each dialog, so a bid typed earlier is still
			// there when the dialog is opened again.
			final ULinearLayout popupLinearLayout = new ULinearLayout(context, VERTICAL, -1, false);
			popupLinearLayout.setPadding(14, 0, 14, 0);
			popupLinearLayout.setMinimumWidth(Constants.dm.widthPixels*80/100);
			popupLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			UTextView popupDesc = new UTextView(context,Color.WHITE,CBSPageActivity.mediumFontSize,-1);
			popupDesc.setText(addDropPopUpText);
			popupLinearLayout.addView(popupDesc);
			
			TextView spacer = new TextView(context);
			spacer.setHeight(6);
			popupLinearLayout.addView(spacer);
			
			// Only the exact string "true" turns on bidding; otherwise the bid field is never
			// added to the popup.
			final boolean isBidPlayer = bid.equals("true");
			final EditText bidEditText = new EditText(context);
			if(isBidPlayer){
				bidEditText.setHint("Bid amount");
				bidEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				bidEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				popupLinearLayout.addView(bidEditText);
			}
			
			addDropImage.setBackgroundDrawable(stateListDrawable);
			addDropImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The popup may still be attached to a previously dismissed dialog
					if(popupLinearLayout.getParent() != null){
						((ViewGroup)popupLinearLayout.getParent()).removeView(popupLinearLayout);
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
					builder.setCancelable(true)
					.setView(popupLinearLayout)
					.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							// An empty bid shows a toast and detaches the popup from its
							// FrameLayout parent, so the next click can attach it to a new dialog.
							if(isBidPlayer && bidEditText.getText().toString().equals("")){
									
									Toast.makeText(Utils.currentActivity, "Enter bid amount.", Toast.LENGTH_SHORT).show();
									FrameLayout layout = (FrameLayout)popupLinearLayout.getParent();
									layout.removeView(popupLinearLayout);
									
							}else{
								
								String url = addDropUrl;
								if(isBidPlayer){
									
									// The amount is appended with no separator, so for input 25 a
									// URL ending in "&" becomes one ending in "&bidAmount=25"; the
									// addDropUrl attribute must supply its own trailing separator.
									url += "bidAmount=" + bidEditText.getText().toString();
								
								}
								CommonFunctions.loadURL(url);
								dialog.dismiss();
							}
						}

					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							// Cancel also detaches the popup; as with the empty-bid path, this
							// cast assumes the dialog put the popup inside a FrameLayout.
							FrameLayout layout = (FrameLayout)popupLinearLayout.getParent();
							layout.removeView(popupLinearLayout);
							dialog.dismiss();

						}
					});
					builder.create().show();

				}
			});
			
			playernameLayout.addView(addDropImage);
			
		}
		
		addView(playernameLayout);
	}
}
