/*
 * Builds a vertical feedback form from an XML element and hands the result to an email app. The
 * constructor reads a "dropDowns" child; a selector button opens a list dialog of its option
 * labels, and picking one changes both the button text and the recipient kept in emailId. On
 * submit, the comment text plus an optional contact address goes to shareViaEmail, which sends an
 * ACTION_SEND intent to emailId with the button's current text as subject.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.List;

import org.w3c.dom.Element;

public class Feedback extends ULinearLayout {

	/**
	 * Recipient address shared by the dialog and the submit path: set from the dropDowns emailId
	 * attribute, replaced by the chosen option's value, and read only when the mail is sent.
	 */
	String	emailId	= "";

	public Feedback(Context context, Element feedbackElem) {
		super(context, LinearLayout.VERTICAL, -1, false);

		this.setPadding(14, 0, 14, 0);
		this.setBackgroundColor(Color.BLACK);

		Element dropDown = XMLUtils.getChild(feedbackElem, "dropDowns");
		// Without a dropDowns child nothing is added, so the view shows only its black, padded
		// background.
		if (dropDown != null) {
			String mailSelectionDropDownTitle = dropDown.getAttribute("name");
			emailId = dropDown.getAttribute("emailId");

			// Empty TextView that serves only as vertical space above the selector.
			final TextView spacer1 = new TextView(context);
			this.addView(spacer1);

			UFrameLayout dropDownFrameLayout = new UFrameLayout(context, -1);

			Button mailSelectionButton = new Button(context);
			// The plain bitmap is added last with an empty state set, which matches any state, so
			// it acts as the fallback after the highlight states built by the helper.
			StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
			states.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.more_button));
			mailSelectionButton.setBackgroundDrawable(states);
			mailSelectionButton.setText(mailSelectionDropDownTitle);
			mailSelectionButton.setTypeface(CBSPageActivity.boldStyle);
			mailSelectionButton.setTextColor(CBSPageActivity.buttonTextColor);

			final JDialog jDialogMailSelection = new JDialog();
			jDialogMailSelection.button = mailSelectionButton;
			// Besides returning the labels, this fills the dialog's title, url and option table,
			// so it must run before the click listener can open the dialog.
			final CharSequence[] mailList = getItemsList(dropDown, jDialogMailSelection);

			mailSelectionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(jDialogMailSelection, mailList);
				}
			});

			dropDownFrameLayout.addView(mailSelectionButton);

			// The arrow is overlaid on the right edge of the button inside the frame layout, inset
			// 14 px by its right padding.
			ImageView downArrow = new ImageView(context);
			FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			imageLayoutParams.gravity = Gravity.CENTER_VERTICAL
					| Gravity.RIGHT;
			downArrow.setLayoutParams(imageLayoutParams);
			downArrow.setImageResource(R.drawable.link_down_arrow);
			downArrow.setPadding(0, 0, 14, 0);
			dropDownFrameLayout.addView(downArrow);

			this.addView(dropDownFrameLayout);

			UTextView commentTextView = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			commentTextView
					.setText(dropDown.getAttribute("commentsText"));
			this.addView(commentTextView);

			final EditText commentsEditText = new EditText(context);
			// Sizes come from screen width with integer division; for a 480 px wide screen the box
			// is at least 240 px high and 460 px wide (460.8 truncated).
			commentsEditText.setMinimumHeight(Constants.dm.widthPixels * 50 / 100);
			commentsEditText.setGravity(Gravity.TOP);
			commentsEditText.setMinimumWidth(Constants.dm.widthPixels * 96 / 100);
			this.addView(commentsEditText);

			UTextView emailTextView = new UTextView(context, Color.WHITE,
					CBSPageActivity.mediumFontSize, -1);
			emailTextView
					.setText(dropDown.getAttribute("emailTextDisplay"));
			this.addView(emailTextView);

			final EditText mailEditText = new EditText(context);
			mailEditText.setMinimumWidth(Constants.dm.widthPixels * 96 / 100);
			this.addView(mailEditText);

			ULinearLayout buttonLayout = new ULinearLayout(context, -1);

			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			buttonLayout.setGravity(Gravity.CENTER);

			Button mailSubmitButton = new Button(context);
			mailSubmitButton.setText("Submit");
			mailSubmitButton.setTypeface(CBSPageActivity.boldStyle);
			mailSubmitButton
					.setTextColor(CBSPageActivity.buttonTextColor);
			mailSubmitButton.setTextSize(CBSPageActivity.mediumFontSize);
			states = CommonFunctions.getHighlightStateListDrawable(6);
			states.addState(new int[] {}, Utils.getBitmapDrawable(R.drawable.button));
			mailSubmitButton.setBackgroundDrawable(states);
			mailSubmitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String comments = commentsEditText.getText().toString();
					// The contact line is added only when the address field is non-empty, so blank
					// comments plus an address still produce text and send.
					if(!mailEditText.getText().toString().equals("")) {
						comments += "\nCan contact : " + mailEditText.getText();
					}
					// The subject is the selector button's text: the dropdown name until an option
					// is picked, then that option's label.
					shareViaEmail(v.getContext(),
							jDialogMailSelection.button.getText().toString(),
							comments);
				}
			});
			buttonLayout.addView(mailSubmitButton);
			this.addView(buttonLayout);

			TextView spacer2 = new TextView(context);
			this.addView(spacer2);
		}
	}

	/**
	 * Shows the option labels in a cancelable list; the items array must be the one built by
	 * getItemsList so that indexes and labels match the dialog's option table.
	 */
	private void showDialog(final JDialog jDialog,
			final CharSequence[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setCancelable(true);
		builder.setTitle(jDialog.title);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				jDialog.button.setText(items[item]);
				// The chosen label is looked up in the option table to get the recipient value
				// stored with it.
				emailId = jDialog.options.get(items[item]);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads the dialog title, url and option children, mapping each option's text to its value
	 * attribute and returning the texts in document order.
	 */
	private CharSequence[] getItemsList(Element dropDown, JDialog jDialog) {
		CharSequence[] items;
		Element[] nodeList;

		jDialog.title = dropDown.getAttribute("title");
		nodeList = XMLUtils.getChildren(dropDown, "option");
		jDialog.url = dropDown.getAttribute("url");
		items = new CharSequence[nodeList.length];
		int index = 0;
		for (Element node : nodeList) {
			// Null children are skipped without advancing index, so any unused trailing slots of
			// the array stay null.
			if (node != null) {
				jDialog.options.put(XMLUtils.getNodeText(node),
						node.getAttribute("value"));
				items[index++] = XMLUtils.getNodeText(node);
			}
		}
		return items;
	}

	// Consumer Care - feedback ,private method and used for sharing the message
	private void shareViaEmail(final Context context, String subject, String text) {
		// Null or empty text returns without launching anything.
		if (text == null || text.length() <= 0) {
			return;
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		String aEmailList[] = { emailId };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		// Looks up activities for the typed intent with the default category; if none match, a
		// bare ACTION_SEND query is used only to search for the preferred compose activity.
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (matches.isEmpty()) {
			matches = pm.queryIntentActivities(new Intent(
					Intent.ACTION_SEND), 0);
		}
		// Prefer the Gmail compose screen when it is installed
		ResolveInfo best = null;
		// The loop does not stop early, so the last matching entry wins; with no match the intent
		// stays implicit and the system picks a handler.
		for (ResolveInfo info : matches) {
			if (info.activityInfo.name.equals("com.google.android.gm.ComposeActivityGmail")) {
				best = info;
			}
		}
		if (best != null) {
			emailIntent.setClassName(best.activityInfo.applicationInfo.packageName, best.activityInfo.name);
		}
		// Started from Utils.currentActivity rather than the passed context.
		Utils.currentActivity.startActivity(emailIntent);
	}
}
