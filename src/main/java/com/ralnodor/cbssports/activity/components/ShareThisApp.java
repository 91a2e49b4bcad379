/*
 * Builds one bordered share row from an XML element: an icon chosen by the type attribute, then a
 * bold caption from the text attribute. The type is read once in the constructor and captured by
 * the icon's click listener. That listener sends the tap to the matching share path: it opens a
 * FacebookView, views the tweetText URL, or composes a plain-text mail. The last two launch
 * through Utils.currentActivity, so that activity must be set before the icon is tapped.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ShareThisApp extends ULinearLayout {
	
	public ShareThisApp(Context context, final Element element) {
		super(context, ViewGroup.LayoutParams.FILL_PARENT);
		// Padding of 14 pixels (7*2) on the left and right. The inner row repeats it, so its
		// content sits 28 pixels in from each edge.
		setPadding(7*2, 0, 7*2, 0);
		// DOM getAttribute returns an empty string rather than null for a missing attribute, so
		// type and text are never null. A missing or unknown type matches no branch below, which
		// gives no icon and a tap that does nothing.
		final String type = element.getAttribute("type");
		final String text = element.getAttribute("text");
		
		ULinearLayout shareLinearLayout = new ULinearLayout(context, -1);
		shareLinearLayout.setPadding(7*2, 0, 7*2, 0);
		shareLinearLayout.setBackgroundResource(R.drawable.sb_border);
		shareLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView shareImageView = new ImageView(context);
		// A StateListDrawable matches states in the order they were added. The empty state set
		// added below matches any state, so it comes after whatever getHighlightStateListDrawable
		// already holds.
		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
		if (type.equals("facebook")) {
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.facebook_icon));
		} else if (type.equals("twitter")) {
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.twitter_icon));
		} else if (type.equals("mail")) {
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.mail_icon));
		} 
		
		shareImageView.setBackgroundDrawable(stateListDrawable);
		shareImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (type.equals("facebook")) {
					// Only a child view element whose name attribute is FBView is used; without
					// one the tap is ignored.
					Element fbElement = XMLUtils.getChildWithAttribute(element, "view", "name", "FBView");
					if (fbElement != null) {
						new FacebookView(view.getContext(), fbElement, "");
					}
				} 
				else if (type.equals("twitter")) {
					Element twitterElement = XMLUtils.getChild(element, "twitterShare");
					if (twitterElement != null) {
						// tweetText is treated as a complete URL and handed to twitterShareUrl
						// unchanged; a missing twitterShare child makes the tap do nothing.
						String fullURL = twitterElement.getAttribute("tweetText");
						twitterShareUrl(fullURL);
					}
				}
				else if (type.equals("mail")) {
					// Subject and body default to empty strings when their child elements are
					// absent. An empty body then makes shareViaEmail return without acting.
					String subject = "";
					String body = "";
					Element subElement = XMLUtils.getChild(element, "subject");
					Element bodyElement = XMLUtils.getChild(element, "body");
					if (subElement != null) {
						subject = subElement.getAttribute("value");
					}
					if (bodyElement != null) {
						body = bodyElement.getAttribute("value");
					}
					shareViaEmail(view.getContext(), subject, body);
				}
				
			}
			
		});
		shareLinearLayout.addView(shareImageView);
		
		UTextView shareTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
		shareTextView.setPadding(7*2, 0, 0, 0);
		shareTextView.setTypeface(CBSPageActivity.boldStyle);
		shareTextView.setText(text);
		shareLinearLayout.addView(shareTextView);
		
		addView(shareLinearLayout);
	}
	
	public void twitterShareUrl(String fullURL) 
	{
		// Parses the string as a URI and asks the current activity to open it with ACTION_VIEW, so
		// whichever app handles that URI receives it.
		Uri uri = Uri.parse(fullURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Utils.currentActivity.startActivity(intent);
	}
	
	private void shareViaEmail(Context ctx, String subject, String mobileTextStr)
    {
        // Returns without acting when the body is null or empty, even if a subject was given.
        if((mobileTextStr != null) && (mobileTextStr.length() > 0)) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
            emailIntent.setType("text/plain");            
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject); 
            emailIntent.putExtra(Intent.EXTRA_TEXT,mobileTextStr);
            
            PackageManager pm = ctx.getPackageManager();
            // First lists the activities that accept this exact send intent as a default. If there
            // are none, the query is retried with a bare ACTION_SEND intent and no flags, which
            // only widens the search for the activity pinned below.
            List<ResolveInfo> activitiesList = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if(activitiesList.isEmpty()){
               activitiesList = pm.queryIntentActivities(new Intent(android.content.Intent.ACTION_SEND), 0);
            }
            ResolveInfo gmailResolveInfo = null;
            // The loop keeps the last entry whose activity class name equals the given string.
            // With no match the intent stays implicit and the system resolves it as usual.
            for(ResolveInfo info : activitiesList){
                if(info.activityInfo.name.equals("com.google.android.gm.ComposeActivityGmail")){ // check here for another email client
                	gmailResolveInfo = info;
                }
            }
            
            if(gmailResolveInfo != null){
                // Setting the class name pins the intent to that one activity, so no other handler
                // is offered.
                emailIntent.setClassName(gmailResolveInfo.activityInfo.applicationInfo.packageName, gmailResolveInfo.activityInfo.name);
            }
            
            Utils.currentActivity.startActivity(emailIntent);
        } 
    }
}
