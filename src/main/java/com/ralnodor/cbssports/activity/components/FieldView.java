/*
 * Draws one quarter's drives over a field background image as stacked horizontal bars, one per
 * "drive" element in document order. Each bar runs between the drive's xStart and xEnd, shifted by
 * the team image width and an outer padding. A triangular arrow at one end shows the drive's
 * direction. The drive whose id matches currentDriveID gets a yellow gradient and a yellow arrow,
 * but only while FieldViewLayout.hideDriveDetails is false.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class FieldView extends AbsoluteLayout {
	/**
	 * 1.25% of screen width, e.g. 6 px on a 480 px screen; doubled, it is added to each x
	 * coordinate.
	 */
	int paddingForOuterLayout = (int) (Constants.dm.widthPixels * 1.25 / 100.00);
	private int eachDriveHeight;
	
	public FieldView(Context context, int highlightDrawableRadius, Element quarterElement, String currentDriveID, int imageWidth) {
		super(context);
		setBackgroundResource(R.drawable.ground);
		// Row height is based on the background's intrinsic height minus 30, e.g. 130 becomes 100.
		int thisHeight = getBackground().getIntrinsicHeight() - 30;
		ArrayList<Element> driveElemList = XMLUtils.getChildElements(quarterElement, "drive");
		int yForEachDrive = (thisHeight * 2) / 100;
		int y = yForEachDrive;
		// Gaps are 2% of the height, and bars split what is left by 10, not by the drive count,
		// e.g. height 100 with 4 drives gives gaps of 2, (100 - 5 * 2) / 10 = 9 px bars, and tops
		// at 2, 13, 24, 35.
		int remainingHeight = thisHeight - ((driveElemList.size() + 1) * yForEachDrive);
		eachDriveHeight = remainingHeight / 10;
		int driveCounter = 1;
		for(Element driveElement:driveElemList) {
			String drivingId = driveElement.getAttribute("drivingId");
			String xStart = driveElement.getAttribute("xStart");
			String xEnd = driveElement.getAttribute("xEnd");
			String arrowColor = driveElement.getAttribute("arrowColor");
			String direction = driveElement.getAttribute("direction");
			boolean highlighted = false;
			if(currentDriveID.equals(drivingId) && !FieldViewLayout.hideDriveDetails){
				highlighted = true;
			}
			int x = 0, xe = 0;
			// An unparseable xStart or xEnd leaves that coordinate at 0.
			try {
				x = Integer.parseInt(xStart);
				x = x - imageWidth + (paddingForOuterLayout * 2);
			}catch(Exception e) {}
			try {
				xe = Integer.parseInt(xEnd);
				xe = xe - imageWidth + (paddingForOuterLayout * 2);
			}catch(Exception e) {}
			drawDrive(context, x, xe, y, direction, arrowColor, highlighted);
			y = (eachDriveHeight + yForEachDrive) * driveCounter + yForEachDrive;
			driveCounter++;
		}
	}
	
	private void drawDrive(Context context, int xStart, int xEnd, int yForEachDrive, final String arrowDirection, final String driveColor, final boolean isHighlighted){
		TextView driveTextView = new TextView(context);
		// 1.45% of screen width, truncated, e.g. 480 px gives 6.
		int arrowWidth = (int) (Constants.dm.widthPixels * 1.45 / 100.00);
		//Shift the drive bar by the arrow width, depending on direction
        if(arrowDirection.equals("left")){
			xStart = xStart + arrowWidth;
			xEnd = xEnd + arrowWidth;
		}else {
			xStart = xStart - arrowWidth;
			xEnd = xEnd - arrowWidth;
		}
		int width=xEnd-xStart;
		AbsoluteLayout.LayoutParams driveLayoutParams= new AbsoluteLayout.LayoutParams(width, eachDriveHeight, xStart, yForEachDrive);
		driveTextView.setLayoutParams(driveLayoutParams);
		addView(driveTextView);
		//Draw a rectangle
		if(isHighlighted){
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Utils.getColor(driveColor,Color.GRAY),Color.argb(196,255,198,0),Utils.getColor(driveColor,Color.GRAY)});
			driveTextView.setBackgroundDrawable(grad);
		}else{
			driveTextView.setBackgroundColor(Utils.getColor(driveColor, Color.GRAY));
		}
		final int driveVerticalMidPoint = eachDriveHeight / 2;
		//Now draw triangle of width arrowWidth
		int pointForArrow = xStart + width;
		if(arrowDirection.equals("left")){
			pointForArrow = xStart - arrowWidth;
		}
		TextView arrowTextView = new TextView(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				Path path = new Path();
				// Right draws a triangle from the view's top-left corner to the vertical middle of
				// the right edge and back to the bottom-left; left mirrors it, pointing at the
				// middle of the left edge.
				if(arrowDirection.equals("right")){
					path.lineTo(arrowWidth, driveVerticalMidPoint);
		            path.lineTo(0, eachDriveHeight);
		            path.moveTo(0, eachDriveHeight);
		            path.lineTo(arrowWidth, driveVerticalMidPoint);
				}else{
					path.moveTo(0, driveVerticalMidPoint);
		            path.lineTo(arrowWidth, 0);
		            path.lineTo(arrowWidth, eachDriveHeight);
		            path.moveTo(arrowWidth, 0);
		            path.lineTo(arrowWidth, eachDriveHeight);
				}
	            path.close();
	            Paint paint = new Paint();
	            paint.setStyle(Paint.Style.FILL);
	            // A highlighted arrow is filled yellow at alpha 190, then outlined in the drive
	            // colour; a plain arrow is filled with the drive colour, or white if it cannot be
	            // parsed.
	            if(isHighlighted){
	            	paint.setColor(Color.argb(196,255,198,0));
		            paint.setAlpha(190);
				}else{
					paint.setColor(Utils.getColor(driveColor, Color.WHITE));
				}
				canvas.drawPath(path, paint);
				if(isHighlighted){
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Utils.getColor(driveColor, Color.WHITE));
					canvas.drawPath(path, paint);
				}
			}
		};
		AbsoluteLayout.LayoutParams arrowTextLayoutParams= new AbsoluteLayout.LayoutParams(arrowWidth, eachDriveHeight, pointForArrow, yForEachDrive);
		arrowTextView.setLayoutParams(arrowTextLayoutParams);
		addView(arrowTextView);
	}
}
