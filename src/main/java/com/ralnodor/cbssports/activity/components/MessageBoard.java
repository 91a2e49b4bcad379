/*
 * Lays out a vertical message board: a spacer, a subject field, a row holding the message field
 * and a Post button, another spacer, then one collapsible entry per "message" child and finally a
 * More button. Post builds a URL from the postUrl attribute plus the encoded subject and message,
 * and loads it only after the user confirms a dialog. Each entry shows a heading of subject,
 * author and date; tapping the heading toggles the message body. Entries past the initialDisplay
 * count start hidden, and More reveals msgIncr of them at a time by their position among this
 * layout's children, so the order in which views are added matters.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class MessageBoard extends ULinearLayout{
	
	GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
			Color.rgb(232,232,232), Color.WHITE});
	/**
	 * Number of entries revealed per More tap; stays 3 when msgIncr is missing or not a number.
	 */
	int nextItemsCount = 3;
	/**
	 * Number of entries shown at first, then raised by each More tap to track how many are
	 * visible; defaults to 5.
	 */
	int noOfItemsDisplayed =5;
	public MessageBoard(Context context, final Element ele){
		//Vertical Linear Layout
		super(context, VERTICAL, LayoutParams.FILL_PARENT, false);
		setBackgroundColor(Utils.getColor("#BEBDBE", Color.GRAY));
		
		TextView blankText = new TextView(context);
		blankText.setHeight(5);
		addView(blankText);
		
		try{
			// A missing attribute reads as an empty string, parseInt throws, and the catch keeps
			// the default.
			nextItemsCount = Integer.parseInt(ele.getAttribute("msgIncr"));
		}catch (Exception e) {
		
		}
		try{
			noOfItemsDisplayed = Integer.parseInt(ele.getAttribute("initialDisplay"));
		}catch (Exception e) {
		
		}

		final EditText subjectEdittext = new EditText(context);
		final EditText messageEdittext = new EditText(context);
		
		subjectEdittext.setHint("Subject");
		subjectEdittext.setWidth(Constants.dm.widthPixels);
		addView(subjectEdittext);
		
		ULinearLayout messagePostLinearLayout =new ULinearLayout(context, -1);
		messagePostLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		messageEdittext.setWidth(Constants.dm.widthPixels);
		messageEdittext.setHint("Message");
		// This 70% width replaces the full width set two lines up, leaving room in the row for the
		// spacer and the Post button.
		messageEdittext.setWidth(Constants.dm.widthPixels*70/100);
		messagePostLinearLayout.addView(messageEdittext);
		messagePostLinearLayout.addView(CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels*1.5)/100));
		
		Button postButton = new Button(context);
		postButton.setFocusableInTouchMode(true);
		postButton.setText("Post");
		postButton.setTextColor(CBSPageActivity.buttonTextColor);
		postButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		StateListDrawable sd = CommonFunctions.getHighlightStateListDrawable(6);
		sd.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.button));
		postButton.setBackgroundDrawable(sd);
		postButton.setTextSize(CBSPageActivity.mediumFontSize);
		postButton.setWidth(Constants.dm.widthPixels);
		postButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				String enteredSubject=subjectEdittext.getText().toString();
				String enteredMessage=messageEdittext.getText().toString();
				if(!enteredSubject.equals("")&&!enteredMessage.equals("")){
					// The subject parameter is appended directly, so postUrl must already end with
					// '?' or '&'.
					final String postUrl=ele.getAttribute("postUrl")+"subject="+URLUTF8Encoder.encode(enteredSubject)+"&"+"message="+URLUTF8Encoder.encode(enteredMessage);
					AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
					UTextView title = new UTextView(v.getContext(), Color.WHITE , CBSPageActivity.mediumFontSize, -1);
					title.setTypeface(CBSPageActivity.boldStyle);
					title.setMinimumWidth(Constants.dm.widthPixels*60/100);
					title.setText("Post Message?");
					title.setPadding(14, 0, 0, 0);
					builder.setView(title).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
	           			public void onClick(DialogInterface dialog, int id) {
				             // Only Confirm loads the URL; Cancel has no listener and just closes
				             // the dialog.
				             CommonFunctions.loadURL(postUrl);
	           			}
	           		}).setNegativeButton("Cancel", null).create().show();
				}else{
					Toast.makeText(v.getContext(), "Enter subject & message.",Toast.LENGTH_LONG).show();
				}
			}
		
	});	
		messagePostLinearLayout.addView(postButton);
		addView(messagePostLinearLayout);
		
		TextView blankText1 = new TextView(context);
		blankText1.setHeight(10);
		addView(blankText1);
		
		Element messages=XMLUtils.getChild(ele, "messages"); 
		
		//Messages
		ArrayList<Element> viewList = XMLUtils.getChildElements(messages, "message");
		// Counts only non-null message elements, so it is each entry's index among the entries
		// and, after the loop, the total.
		int messageCount =0;
		if (viewList != null) {
			for (Element viewElement : viewList) {
				if(viewElement!=null){
				String headerText = viewElement.getAttribute("subject");
				headerText+="\n"+viewElement.getAttribute("author")+" ";
				String date = viewElement.getAttribute("date");
				headerText +=date;
				final UTextView messageText = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
				messageText.setBackgroundColor(CBSPageActivity.bgGrayColor);
				TextView heading = new TextView(context);
				heading.setText(headerText,TextView.BufferType.SPANNABLE);
				heading.setMinimumHeight(45);
				heading.setTextColor(Color.BLACK);
				Spannable sp = (Spannable) heading.getText();
				// The heading text starts with the subject, so bolding from 0 to its length covers
				// exactly the subject; for the subject "Hi" only the first two characters are
				// bold.
				sp.setSpan(new StyleSpan(Typeface.BOLD),0,viewElement.getAttribute("subject").length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				heading.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(messageText.getVisibility() == View.VISIBLE)
							messageText.setVisibility(View.GONE);
						else
							messageText.setVisibility(View.VISIBLE);
					}
				});
				messageText.setText(viewElement.getAttribute("message"));
				messageText.setTextColor(Color.BLACK);
				// Bodies start collapsed; the heading's click listener shows or hides them.
				messageText.setVisibility(View.GONE);
				ULinearLayout messageLinearLayout = new ULinearLayout(context, VERTICAL, -1, false);
				messageLinearLayout.setPadding(13, 0, 0, 0);
				messageLinearLayout.setBackgroundResource(R.drawable.news_gradient_bg);
				messageLinearLayout.addView(heading);
				messageLinearLayout.addView(messageText);
				
				messageLinearLayout.setTag("message");
				
				addView(messageLinearLayout);
				// With initialDisplay 5, entries 0 to 4 stay visible and entries from 5 onward
				// start hidden.
				if(messageCount>=noOfItemsDisplayed){
					messageLinearLayout.setVisibility(GONE);
				}
				messageCount ++;
				}
			}
		}
		final int totalMessages = messageCount;
		//more button
		 String text = ele.getAttribute("moreButtonText");
		 final Button moreButton = new Button(context); 
		 sd = CommonFunctions.getHighlightStateListDrawable(3);
		sd.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.more_button));
		 moreButton.setBackgroundDrawable(sd);
		 moreButton.setText(text);
		 moreButton.setTypeface(CBSPageActivity.boldStyle);
		 moreButton.setTextColor(CBSPageActivity.buttonTextColor);
		 moreButton.setOnClickListener(new OnClickListener() {
			
		    @Override
			public void onClick(View v) {
		    	int noOfItemsDisplayedBackup = noOfItemsDisplayed;
				int i;
				// With 5 entries shown and an increment of 3, this tries entries 5, 6 and 7, which
				// are children 9, 10 and 11; the count rises only for children that exist.
				for (i = noOfItemsDisplayed; i < noOfItemsDisplayedBackup+nextItemsCount; i++) {
					// messages follow the four views added above them
					if(getChildAt(i+4)!=null)
					{
						getChildAt(i+4).setVisibility(View.VISIBLE);
						noOfItemsDisplayed++;
					}
				}
				// After the loop i equals the old count plus the increment; with 7 messages, 5 + 3
				// = 8 is at least 7, so More hides.
				if(i>=totalMessages)
					moreButton.setVisibility(View.GONE);
			}
		});
		 
		 // If the first screen already shows every entry, More never appears.
		 if(noOfItemsDisplayed>=totalMessages)
			 moreButton.setVisibility(View.GONE);
		 
		 addView(moreButton);
	}
		 
}
