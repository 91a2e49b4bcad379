/*
 * Builds a vertical list of expandable report entries from an XML element, then an optional "more"
 * button under them. Each "reports" child becomes one entry: a header row with a team logo, the
 * report date and an arrow, and below it the synopsis held twice, once clipped to two lines and
 * once in full but hidden. Tapping an entry swaps which synopsis is shown and flips the arrow
 * image. A separator image ends every entry except the last. The button appears only when a "more"
 * child has an "a" child, and it passes that link's href to CommonFunctions.loadURL.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * This class contains implementation of RapidReport feature
 *
 */
public class RapidReports extends ULinearLayout  {

    public RapidReports(final Context context, Element rapidReportsElement) {
        super(context, LinearLayout.VERTICAL, LinearLayout.LayoutParams.FILL_PARENT, false);
        Element moreReportElement;
        ULinearLayout reportLinearLayout;
        // The order of this list sets the display order, and its size is used below to find the
        // last entry.
        final ArrayList<Element> alChildElements= XMLUtils.getChildElements(rapidReportsElement, "reports");
        // Counts the entries built so far, so the check before the separator can tell when the
        // current entry is the last one.
        int i=0;
        for(final Element eReport: alChildElements){


            reportLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
            reportLinearLayout.setBackgroundResource(R.drawable.news_gradient_bg);

            String teamLogo = eReport.getAttribute("teamLogo");

            ULinearLayout headerLinearLayout = new ULinearLayout(context, -1);
            headerLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView teamLogoImageView = new ImageView(context);
            // Widths are integer percentages of Constants.dm.widthPixels: 13 for the logo, 70 for
            // the date and 90 for each synopsis; with 1080 this gives 140, 756 and 972.
            teamLogoImageView.setMinimumWidth((Constants.dm.widthPixels*13)/100);
            Utils.setImage(teamLogoImageView, teamLogo 	, true);
            headerLinearLayout.addView(teamLogoImageView);

            final String reportDate = eReport.getAttribute("reportDate");

            final UTextView tvDate = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
            tvDate.setTypeface(CBSPageActivity.boldStyle);
            tvDate.setText(reportDate);
            tvDate.setWidth((Constants.dm.widthPixels*70)/100);
            headerLinearLayout.addView(tvDate);

            final ImageView arrowImageView = new ImageView(context);
            arrowImageView.setImageResource(R.drawable.link_arrow);
            headerLinearLayout.addView(arrowImageView);

            reportLinearLayout.addView(headerLinearLayout);
            ULinearLayout synopsisLinearLayout = new ULinearLayout(context, -1);
            synopsisLinearLayout.setPadding(13, 0, 0, 0);
            synopsisLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

            String synopsis = eReport.getAttribute("synopsis");
            // Collapsed view: two lines, cut at the end with an ellipsis; it stays final so the
            // click listener can toggle it.
            final UTextView tvSynopsis = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);

            tvSynopsis.setWidth((Constants.dm.widthPixels*90)/100);
            tvSynopsis.setLines(2);
            tvSynopsis.setEllipsize(TextUtils.TruncateAt.END);
            tvSynopsis.setText(synopsis);
            tvSynopsis.setPadding(0, 0, 0, 5);
            synopsisLinearLayout.addView(tvSynopsis);

            // Same text as the collapsed view but with no line limit; it starts GONE, so every
            // entry opens collapsed.
            final UTextView tvExpandedSynopsis = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
            tvExpandedSynopsis.setWidth((Constants.dm.widthPixels*90)/100);

            tvExpandedSynopsis.setText(synopsis);
            tvExpandedSynopsis.setPadding(0, 0, 0, 5);
            tvExpandedSynopsis.setVisibility(View.GONE);
            synopsisLinearLayout.addView(tvExpandedSynopsis);

            reportLinearLayout.addView(synopsisLinearLayout);
            // The whole entry is the tap target, and the expanded view's visibility is the only
            // record of state, so each tap toggles the two synopsis views and the arrow together.
            reportLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(tvExpandedSynopsis.getVisibility() == View.GONE){
                        tvExpandedSynopsis.setVisibility(View.VISIBLE);
                        tvSynopsis.setVisibility(View.GONE);
                        arrowImageView.setImageResource(R.drawable.link_down_arrow);
                    }else{
                        tvExpandedSynopsis.setVisibility(View.GONE);
                        tvSynopsis.setVisibility(View.VISIBLE);
                        arrowImageView.setImageResource(R.drawable.link_arrow);
                    }

                }
            });
            // With three reports, i is 0, 1 and 2, so only the first two get a separator; with no
            // reports the loop never runs.
            if(i<alChildElements.size()-1){
                ImageView newsSeperatorImageView = new ImageView(context);
                newsSeperatorImageView.setImageResource(R.drawable.news_seperator);
                reportLinearLayout.addView(newsSeperatorImageView);
            }
            this.addView(reportLinearLayout);
            i++;
        }

        // Both the "more" element and its "a" child are optional; if either is missing, the
        // constructor returns with only the entries added.
        moreReportElement = XMLUtils.getChild(rapidReportsElement, "more");
        if(null == moreReportElement){
            return;
        }
        Element eHref = XMLUtils.getChild(moreReportElement, "a");
        if(null == eHref){
            return;
        }
        Button btnMore = new Button(context);
        btnMore.setText(moreReportElement.getAttribute("buttonText"));

        btnMore.setTextColor(CBSPageActivity.buttonTextColor);
        btnMore.setTypeface(CBSPageActivity.boldStyle);

        // The default image is added last with an empty state set, which matches any state;
        // StateListDrawable uses the first state that matches, so the highlight states from the
        // helper take priority.
        StateListDrawable drawable = CommonFunctions.getHighlightStateListDrawable(6);
        drawable.addState(new int[0], Utils.getBitmapDrawable(R.drawable.more_button));
        btnMore.setBackgroundDrawable(drawable);

        // The href is read once here and captured by the listener; an empty value is still passed
        // on when tapped.
        final String linkURL = eHref.getAttribute("href");

        btnMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonFunctions.loadURL(linkURL);
            }
        });
        this.addView(btnMore);
    }
}
