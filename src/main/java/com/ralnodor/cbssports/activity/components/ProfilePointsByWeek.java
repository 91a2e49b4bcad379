/*
 * Draws a points-per-week bar chart from the points child: a header button with its name, a frame
 * divider, then, on a gray-to-white gradient, a horizontally scrolling row of bars, one per period
 * element, followed by a legend for actual and projected. Each bar is a fixed-position column
 * built by getGraph, and its height comes straight from the points value in pixels. The row's
 * bottom gravity lines up the week labels and lets the bars rise to different heights.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ProfilePointsByWeek extends ULinearLayout {
	/**
	 * Outer colors fill the bars; inner colors fill the inset core of bars at least 10 high and
	 * also color the points label.
	 */
	private final int actualGraphColorOuter = Utils.getColor("#FE0000",
			Color.RED);
	private final int actualGraphColorInner = Utils.getColor("#950101",
			Color.RED);
	private final int projectedGraphColorOuter = Utils.getColor("#627184",
			Color.LTGRAY);
	private final int projectedGraphColorInner = Utils.getColor("#444E5A",
			Color.GRAY);
	/**
	 * Column width is 12% of screen width and the label band height is 5% of screen height.
	 */
	int bar_width = Constants.dm.widthPixels * 12 / 100;
	int view_height = Constants.dm.heightPixels * 5 / 100;

	public ProfilePointsByWeek(Context context, Element child) {
		super(context, LinearLayout.VERTICAL,-1,false);
		child = XMLUtils.getChild(child, "points");
		Button pointsHeader = new Button(context);
		pointsHeader.setText(child.getAttribute("name"));
		pointsHeader.setTextColor(Color.WHITE);
		pointsHeader.setTypeface(CBSPageActivity.boldStyle);
		pointsHeader.setBackgroundResource(R.drawable.header_bg_full);
		addView(pointsHeader);

		ImageView frameDiv = new ImageView(context);
		frameDiv.setImageResource(R.drawable.frame_divider);
		addView(frameDiv);

		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { Color.rgb(150, 150, 150), Color.WHITE, Color.WHITE,
						Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE });
		ULinearLayout layout = new ULinearLayout(context,LinearLayout.VERTICAL,-1,false);
		layout.setBackgroundDrawable(gd);
		TextView blankText = new TextView(context);
		// 15px of space above the bars inside the gradient block, matched by the 10px blank added
		// at the end.
		blankText.setHeight(15);
		layout.addView(blankText);

		ULinearLayout barsLinearLayout = new ULinearLayout(context, -1);
		barsLinearLayout.setGravity(Gravity.BOTTOM);
		ArrayList<Element> elements = XMLUtils.getChildElements(child, "period");
		
		barsLinearLayout.addView(CommonFunctions.getBlankTextView(context, 15));
		for(Element element : elements){
			barsLinearLayout.addView(getGraph(context,element));
			// The spacer after the last bar is the one added below the loop.
			if (element != elements.get(elements.size() - 1))
				barsLinearLayout.addView(CommonFunctions.getBlankTextView(context, 15));
			
		}
		barsLinearLayout.addView(CommonFunctions.getBlankTextView(context, 15));

		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.addView(barsLinearLayout);
		layout.addView(scrollView);
		// The legend goes between the scrolling bars and the bottom spacer, so this call must come
		// after the scroll view is added.
		addBottomLayout(context,layout);

		TextView blankText2 = new TextView(context);
		blankText2.setHeight(10);
		layout.addView(blankText2);
		this.addView(layout);
	}

	/**
	 * Returns one column. With points 42 and view_height 40, the points label fills y 0 to 40 and
	 * the outer bar y 45 to 87. The inner bar sits at x 5 and y 50 with height 32, leaving a 5px
	 * border on every side. The num label starts at y 92, 5px below the bar.
	 */
	private AbsoluteLayout getGraph(Context context, Element child) {
		AbsoluteLayout layout = new AbsoluteLayout(context);
		String points = child.getAttribute("points");
		int pointsInt = 0;
		// A missing, non-numeric, zero or negative value draws a 5px bar, while the label still
		// shows the raw text.
		try {
			pointsInt = Integer.parseInt(points);
		} catch (Exception e) {

		}
		if (pointsInt <= 0) {
			pointsInt = 5;
		}
		String num = child.getAttribute("num");
		String type = child.getAttribute("type");

		// view and text 
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				bar_width, view_height, 0, 0);

		UTextView labelTextView = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize, -1);
		labelTextView.setLayoutParams(layoutParams);
		labelTextView.setText(points);
		labelTextView.setTypeface(CBSPageActivity.boldStyle);
		labelTextView.setGravity(Gravity.CENTER);
		layout.addView(labelTextView);
		
	    layoutParams = new AbsoluteLayout.LayoutParams(bar_width,
				pointsInt, 0, view_height + 5);
		UTextView barTextView = new UTextView(context, Color.WHITE, 1, -1);
		barTextView.setLayoutParams(layoutParams);
		// Types other than actual or projected, compared ignoring case, get no bar color and keep
		// a black label.
		if (type.equalsIgnoreCase("actual")) {
			barTextView.setBackgroundColor(actualGraphColorOuter);
			labelTextView.setTextColor(actualGraphColorInner);
		} else if (type.equalsIgnoreCase("projected")) {
			barTextView.setBackgroundColor(projectedGraphColorOuter);
			labelTextView.setTextColor(projectedGraphColorInner);

		}
		layout.addView(barTextView);

		// Below 10, the inner height pointsInt - 10 would be zero or negative, so short bars have
		// no core.
		if (pointsInt >= 10) {
			layoutParams = new AbsoluteLayout.LayoutParams(bar_width - 10,
					pointsInt - 10, 5, view_height + 10);
			barTextView = new UTextView(context, Color.WHITE, 1, -1);
			barTextView.setLayoutParams(layoutParams);
			if (type.equalsIgnoreCase("actual")) {
				barTextView.setBackgroundColor(actualGraphColorInner);
			} else if (type.equalsIgnoreCase("projected")) {
				barTextView.setBackgroundColor(projectedGraphColorInner);

			}
			layout.addView(barTextView);

		}
		
		layoutParams = new AbsoluteLayout.LayoutParams(bar_width, bar_width,
				0, view_height + 10 + pointsInt);
		labelTextView = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize, -1);
		labelTextView.setLayoutParams(layoutParams);
		labelTextView.setTypeface(CBSPageActivity.boldStyle);
		labelTextView.setGravity(Gravity.CENTER);
		labelTextView.setText(num);
		layout.addView(labelTextView);
		return layout;
	}

	/**
	 * Builds a centered legend: each indicator image is followed by a 10px gap and its label, with
	 * a 15px gap between the two pairs.
	 */
	private void addBottomLayout(Context context, ULinearLayout parent) {
		ULinearLayout pointsLayout = new ULinearLayout(context,-1);
		pointsLayout.setGravity(Gravity.CENTER);
		ImageView actualWeekImage = new ImageView(context);
		actualWeekImage.setImageResource(R.drawable.actual_graph_indicator);
		pointsLayout.addView(actualWeekImage);
		pointsLayout.addView(CommonFunctions.getBlankTextView(context, 10));
		
		UTextView actualWeekText = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize,-1);
		actualWeekText.setTypeface(CBSPageActivity.boldStyle);
		actualWeekText.setText("Actual");
		pointsLayout.addView(actualWeekText);
		pointsLayout.addView(CommonFunctions.getBlankTextView(context, 15));
		
		ImageView projectedWeekImage = new ImageView(context);
		projectedWeekImage.setImageResource(R.drawable.proj_graph_indicator);
		pointsLayout.addView(projectedWeekImage);
		pointsLayout.addView(CommonFunctions.getBlankTextView(context,10));
		UTextView projectedWeekText= new UTextView(context,Color.BLACK,CBSPageActivity.mediumFontSize,-1);
		projectedWeekText.setTypeface(CBSPageActivity.boldStyle);
		projectedWeekText.setText("Projected");
		pointsLayout.addView(projectedWeekText);
		parent.addView(pointsLayout);
		

	}

}
