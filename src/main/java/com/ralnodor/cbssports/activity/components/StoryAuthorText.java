/*
 * Builds a white horizontal byline bar: a text block with the author on one line and the date on
 * the next, then up to three share icons. The f, t and e attributes switch those icons on. Each
 * icon's click behaviour is wired only when its matching child element exists, so an icon can
 * appear yet do nothing. Taps open a FacebookView, view a tweet URL or compose a plain-text mail;
 * the last two launch through Utils.currentActivity.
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
import android.widget.ImageView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.List;

import org.w3c.dom.Element;

public class StoryAuthorText extends ULinearLayout {
	
	public StoryAuthorText(Context context, Element element) {
		super(context, 0);

		setGravity(Gravity.CENTER_VERTICAL);	
		setBackgroundColor(Color.WHITE);
		
		// Author and Date
		String text = "";
		
		Element authorElement = XMLUtils.getChild(element, "a");
		if (authorElement != null) {
			// The newline is appended only when an author exists. A date alone therefore sits on
			// the first line, and an author alone leaves a trailing empty line.
			text = XMLUtils.getNodeText(authorElement) + "\n";
		}
		
		Element dateElement = XMLUtils.getChild(element, "d");
		if (dateElement != null) {
			text = text + XMLUtils.getNodeText(dateElement);
		}
		
		int textColor = Utils.getColor(element.getAttribute("textColor"), Color.rgb(1, 75, 146));	
		
		UTextView authorTextView = new UTextView(context, textColor, CBSPageActivity.mediumFontSize, -1);
		// The byline takes half the screen width, for example 240 pixels on a 480-pixel screen,
		// and leaves the rest for icons and spacers.
		authorTextView.setWidth(Constants.dm.widthPixels*50/100);
		authorTextView.setPadding(7*2, 7*2, 0, 7*2);		
		authorTextView.setTypeface(CBSPageActivity.boldStyle);	
		authorTextView.setText(text);
		authorTextView.setBackgroundColor(Color.WHITE);
		addView(authorTextView);
		
		String facebook = element.getAttribute("f");
		String twitter = element.getAttribute("t");
		String email = element.getAttribute("e");
		
		// Switches compare case-insensitively with on, so On or ON also enable an icon. A missing
		// attribute reads as an empty string and leaves the icon out.
		if (facebook.equalsIgnoreCase("on")) 
		{
			ImageView facebookImageView = new ImageView(context);
			StateListDrawable facebookStateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
			facebookStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.facebook_icon));
			facebookImageView.setBackgroundDrawable(facebookStateListDrawable);
			
			final Element fbElement = XMLUtils.getChildWithAttribute(element, "view", "name", "FBView");
			// Without a view child named FBView the icon is still shown but has no click listener.
			if (fbElement != null) {
				facebookImageView.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						new FacebookView(v.getContext(), fbElement, "");
					}
				});
			}
			addView(facebookImageView);
		}
		if (twitter.equalsIgnoreCase("on")) 
		{
			// A blank view 4 percent of the screen wide is added before the twitter and mail
			// icons: 19 pixels on a 480-pixel screen, after integer division. It is added whether
			// or not an icon precedes it, so a bar without the facebook icon starts its icons
			// after a gap.
			addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 4 / 100));
			ImageView twitterImageView = new ImageView(context);
			StateListDrawable twitterStateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
			twitterStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.twitter_icon));
			twitterImageView.setBackgroundDrawable(twitterStateListDrawable);
			
			Element twitterElem = XMLUtils.getChild(element, "twitterShare");
			if (twitterElem != null) {
				// The tweetText attribute is read once here and captured, so the click uses the
				// value present at construction.
				final String fullURL = twitterElem.getAttribute("tweetText");
				twitterImageView.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						twitterShareUrl(fullURL);
					}
				});
			}
		   	addView(twitterImageView);
		}
		if (email.equalsIgnoreCase("on")) 
		{
			addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 4 / 100));
			ImageView emailImageView = new ImageView(context);
			StateListDrawable emailStateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
			emailStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.mail_icon));
			emailImageView.setBackgroundDrawable(emailStateListDrawable);
			
			// Subject and body come from attributes of the mail child, not from value attributes
			// of separate children as in ShareThisApp. An empty body attribute makes the tap do
			// nothing.
			Element mailElement = XMLUtils.getChild(element, "mail");
			if (mailElement != null) {
				final String subject = mailElement.getAttribute("subject");
				final String body = mailElement.getAttribute("body");
				emailImageView.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						shareViaEmail(v.getContext(), subject, body);
					}
				});
			}
			addView(emailImageView);
		}
	}
	
	public void twitterShareUrl(String fullURL) 
	{
		// Opens the URL through the current activity with ACTION_VIEW, in the same way as
		// ShareThisApp.twitterShareUrl.
		Uri uri = Uri.parse(fullURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Utils.currentActivity.startActivity(intent);
	}
	
	private void shareViaEmail(Context ctx, String subject, String mobileTextStr)
    {
        // Returns without acting for a null or empty body. Otherwise it sends a plain-text
        // ACTION_SEND intent, pinned to the activity whose class name matches the string below if
        // any listed activity has it.
        if((mobileTextStr != null) && (mobileTextStr.length() > 0)) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
            emailIntent.setType("text/plain");            
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,subject); 
            emailIntent.putExtra(Intent.EXTRA_TEXT,mobileTextStr);
            
            PackageManager pm = ctx.getPackageManager();
            List<ResolveInfo> activitiesList = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if(activitiesList.isEmpty()){
               // The fallback query with a bare ACTION_SEND intent only widens the search for that
               // one activity; the intent that is sent keeps its type and extras.
               activitiesList = pm.queryIntentActivities(new Intent(android.content.Intent.ACTION_SEND), 0);
            }
            ResolveInfo gmailResolveInfo = null;
            for(ResolveInfo info : activitiesList){
                if(info.activityInfo.name.equals("com.google.android.gm.ComposeActivityGmail")){ // check here for another email client
                	gmailResolveInfo = info;
                }
            }
            
            if(gmailResolveInfo != null){
                emailIntent.setClassName(gmailResolveInfo.activityInfo.applicationInfo.packageName, gmailResolveInfo.activityInfo.name);
            }
            
            Utils.currentActivity.startActivity(emailIntent);
        } 
    }
}
