/*
 * Shows a padded header bar with a user's name on the left and a league name on the right, both
 * read from attributes of the element's "details" child; without that child only the background
 * bar appears.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class LoginUserDetails extends RelativeLayout {
	
	public LoginUserDetails(Context context,Element element) {
		super(context);
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		// Padding values are raw pixels, not density-independent units.
		setPadding(14, 8, 14, 8);
		setBackgroundResource(R.drawable.login_team_header); // under the white texts
		
		Element details=XMLUtils.getChild(element,"details");
		if(details != null){
			UTextView nameTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
			nameTextView.setText(details.getAttribute("name"));
			// Both labels take 49% of the screen width, 98% together, and are held to one line
			// with a trailing ellipsis so long text is cut off rather than wrapped.
			nameTextView.setWidth(Constants.dm.widthPixels*49/100);
			nameTextView.setLines(1);
			nameTextView.setEllipsize(TextUtils.TruncateAt.END);
			nameTextView.setTypeface(CBSPageActivity.boldStyle);
			addView(nameTextView);
			
			UTextView leagueNameTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
			leagueNameTextView.setText(details.getAttribute("leagueName"));
			leagueNameTextView.setTypeface(CBSPageActivity.boldStyle);
			leagueNameTextView.setGravity(Gravity.RIGHT);
			leagueNameTextView.setWidth(Constants.dm.widthPixels*49/100);
			leagueNameTextView.setLines(1);
			leagueNameTextView.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams leagueNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The name label has no layout rule and sits at the top left; this rule pins the
			// league label to the right edge, level with it.
			leagueNameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			leagueNameTextView.setLayoutParams(leagueNameParams);
			addView(leagueNameTextView);
		}
	}
}
