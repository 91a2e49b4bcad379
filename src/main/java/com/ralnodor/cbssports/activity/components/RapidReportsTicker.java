/*
 * Builds a horizontal ticker bar: a bold label from the element's buttonText, then a
 * HorizontalScrollView holding one white text view per "reports" synopsis. A java.util.Timer waits
 * 500 ms, then every 50 ms posts a one-pixel scroll to a Handler created here, so each scroll runs
 * on the thread whose Looper was current when the view was built. The timer, handler and task are
 * also stored in static fields on CBSPageActivity. When the "a" child has a non-empty href,
 * tapping the label or the ticker row passes that href to CommonFunctions.loadURL.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;

/**
 * This class handles RapidReports ticker
 *
 */
public class RapidReportsTicker extends LinearLayout {

    public RapidReportsTicker(Context context, Element rapidReport) {
        super(context);
        this.setBackgroundResource(R.drawable.rapidreport_bg_1px);
        this.setGravity(Gravity.CENTER_VERTICAL);

        final UTextView tvRapidReportLabel = new UTextView(context, Utils.getColor("#81CFFF", Color.WHITE), CBSPageActivity.mediumFontSize, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 0);
        tvRapidReportLabel.setGravity(Gravity.CENTER);
        tvRapidReportLabel.setText(rapidReport.getAttribute("buttonText"));
        tvRapidReportLabel.setTypeface(CBSPageActivity.boldStyle);
        Element hrefElement = XMLUtils.getChild(rapidReport, "a");
        // Stays empty when there is no "a" child; an empty href attaches no listeners, so taps on
        // the bar do nothing.
        String rapidReportURL = "";
        final ULinearLayout tickerLayout = new ULinearLayout(context, -1);
        if (null != hrefElement) {
            rapidReportURL = hrefElement.getAttribute("href");
            if (!rapidReportURL.equals("")) {
                // Copied into a final local because the anonymous listeners cannot capture
                // rapidReportURL, which is reassigned above.
                final String rapidReportURL_fn = rapidReportURL;
                tvRapidReportLabel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonFunctions.loadURL(rapidReportURL_fn);
                    }
                });
                // The same link is set on the scrolling row, so taps on the moving text act like
                // taps on the label.
                tickerLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonFunctions.loadURL(rapidReportURL_fn);
                    }
                });
            }
        }
        this.addView(tvRapidReportLabel);
        // Replaces the label's layout params after it has been added: wrap the width, fill the
        // bar's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        tvRapidReportLabel.setLayoutParams(lp);
        String tickerText = "";
        // Each synopsis becomes its own text view, appended in document order; with no reports the
        // scrolling row stays empty.
        for (Element report : XMLUtils.getChildElements(rapidReport, "reports")) {
            String synopsis = report.getAttribute("synopsis");

            UTextView textView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
            textView.setText(synopsis);
            tickerLayout.addView(textView);

        }

        // The scroll bar is hidden because the timer, not the user, drives the movement.
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(tickerLayout);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        this.addView(horizontalScrollView);
        final TextView scrollingText = new TextView(context);
        scrollingText.setTextSize(CBSPageActivity.mediumFontSize);
        scrollingText.setText(tickerText);
        scrollingText.setLines(1);
        scrollingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        scrollingText.setMarqueeRepeatLimit(-1);
        scrollingText.setHorizontallyScrolling(true);
        scrollingText.setTextColor(Color.WHITE);

        scrollingText.setHorizontalFadingEdgeEnabled(true);
        scrollingText.setFadingEdgeLength(25);
        scrollingText.setSelected(true);
        final Handler handler = new Handler();
        Timer scrollTimer = new Timer();
        // Scrolls the ticker by one pixel on the UI thread at each tick
        TimerTask scrollingTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (handler == null) {
                    return;
                }
                // TimerTask runs on the timer's background thread, and views may only be changed
                // on their own thread, so the scroll is posted through the handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // At one pixel every 50 ms the content moves about 20 pixels per second.
                        horizontalScrollView.scrollBy(1, 0);
                    }
                });

            }
        };

        // Other code can reach the running timer only through these static fields; building a
        // second ticker overwrites them with the newer timer.
        CBSPageActivity.scrollTimer = scrollTimer;
        CBSPageActivity.scrollHandler = handler;
        CBSPageActivity.scrollTask = scrollingTimerTask;
        // Timer.schedule uses fixed delay: the first tick comes after 500 ms, then one every 50 ms
        // until the Timer is cancelled.
        scrollTimer.schedule(scrollingTimerTask, 500L, 50L);
    }
}
