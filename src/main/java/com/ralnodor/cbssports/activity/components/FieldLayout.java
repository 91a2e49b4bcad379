/*
 * Builds a vertical game panel: a row of quarter buttons, a field strip with both team images, and
 * a drive-details area. The details area holds a show/hide toggle, a navigation row with home,
 * away, Prev and Next buttons, and the rendered view of one drive. The static curQuarter,
 * curTeamId and curDriveId fields pick the drive to show. Every click handler changes them and
 * then calls executeCurrentDrive, which finds the matching quarter and drive in fieldViewElement,
 * updates Prev/Next, and replaces the rendered view. The static hideDriveDetails flag carries the
 * toggle state over to later instances.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.render.old.OldRenderField;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class FieldLayout extends LinearLayout {
	/**
	 * Static, so the selection is shared by every instance; the constructor resets it from the new
	 * XML each time.
	 */
	private static String curTeamId, curDriveId;
	public static String curQuarter;
	/**
	 * Starts true and is never reset by the constructor, so a new panel opens with the visibility
	 * the user last chose.
	 */
	public static boolean hideDriveDetails = true;
	private StateListDrawable homeTeamSel = null, homeTeamDrawable = null, awayTeamSel = null, awayTeamDrawable = null;
	private Element fieldViewElement;
	private final PageActivity pageActivity;
	private AbsoluteLayout fieldLayout, navLayout;
	private Button homeTeamBtn, awayTeamBtn, nextBtn, prevBtn, hideDetailsBtn;
	private ArrayList<Button> quarBtnList;
	private LinearLayout quarLayout, detailsLayout;
	/**
	 * Number of the quarter whose button text contains "Current Drive"; executeCurrentDrive hides
	 * the whole details area while that quarter is selected.
	 */
	private String curQuarterNum = null;
	/**
	 * Recomputed by executeCurrentDrive; the Prev and Next click handlers do nothing while these
	 * are false.
	 */
	private boolean hasNext = false, hasPrev = false;
	
	public FieldLayout(Context context, Element fieldViewElement, final PageActivity pageActivity) {
		super(context);
		this.fieldViewElement = fieldViewElement;
		this.pageActivity = pageActivity;
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		String homeTeamId = fieldViewElement.getAttribute("homeTeamId");
		String awayTeamId = fieldViewElement.getAttribute("awayTeamId");
		String homeTeamImageUrl = fieldViewElement.getAttribute("homeTeamImage");
		String awayTeamImageUrl = fieldViewElement.getAttribute("awayTeamImage");
		String homeTeamAbbr = fieldViewElement.getAttribute("homeTeamAbbr");
		String awayTeamAbbr = fieldViewElement.getAttribute("awayTeamAbbr");
		String bgcolor = fieldViewElement.getAttribute("bgcolor");
		Element quarElemList[] = XMLUtils.getChildren(fieldViewElement, "quarter");
		curTeamId = homeTeamId;
		// The first "quarter" child becomes the selected quarter, and the home team becomes the
		// selected team.
		curQuarter = quarElemList[0] != null ? quarElemList[0].getAttribute("number") : null;
		// A drivingId of "-1" makes executeCurrentDrive fall back to the selected team's first
		// drive in the quarter, unless some drive actually carries that id.
		curDriveId = "-1";
		AbsoluteLayout quarBtnLayout = new AbsoluteLayout(context);
		quarBtnLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 40, 0, 0));
		addView(quarBtnLayout);
		fieldLayout = new AbsoluteLayout(context);
		// Fixed 320 by 113 strip; the away image sits at x 0 and the home image at x 285, each 34
		// wide.
		fieldLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 113, 0, 0));
		fieldLayout.setPadding(0, 3, 0, 6);
		addView(fieldLayout);
		detailsLayout = new LinearLayout(context);
		detailsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		detailsLayout.setOrientation(LinearLayout.VERTICAL);
		detailsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		detailsLayout.setPadding(0, 0, 0, 3);
		addView(detailsLayout);
		navLayout = new AbsoluteLayout(context);
		navLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels, 45, 0, 0));
		navLayout.setPadding(0, 6, 0, 3);
		// The tag records the action the next click performs ("hide" or "show"); onClick reads the
		// tag, not the static flag, to decide.
		hideDetailsBtn = new Button(context);
		hideDetailsBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		detailsLayout.addView(hideDetailsBtn);
		if(!hideDriveDetails){
			hideDetailsBtn.setTag("hide");
			hideDetailsBtn.setText("Hide Drive Details");
		}else{
			hideDetailsBtn.setTag("show");
			hideDetailsBtn.setText("Show Drive Details");
		}
		hideDetailsBtn.setTextSize(14F);
		hideDetailsBtn.setTextColor(Color.WHITE);
		hideDetailsBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(11, 23, 61)));
		hideDetailsBtn.setHeight(30);
		hideDetailsBtn.setWidth(200);
		hideDetailsBtn.setPadding(0, 3, 3, 3);
		hideDetailsBtn.setGravity(Gravity.CENTER);
		hideDetailsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Button v = (Button) arg0;
				if(v.getTag().equals("hide")){
					hideDriveDetails = true;
					v.setTag("show");
					v.setText("Show Drive Details");
					// Only the navigation row and the rendered drive are collapsed; the toggle
					// stays inside the still-visible detailsLayout so it can be clicked again.
					quarLayout.setVisibility(View.GONE);
					navLayout.setVisibility(View.GONE);
				}else{
					hideDriveDetails = false;
					v.setTag("hide");
					v.setText("Hide Drive Details");
					quarLayout.setVisibility(View.VISIBLE);
					navLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Added after the toggle and before quarLayout, so detailsLayout stacks toggle, navigation
		// row, then the rendered drive.
		detailsLayout.addView(navLayout);
		quarLayout = new LinearLayout(context);
		quarLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		quarLayout.setOrientation(LinearLayout.VERTICAL);
		detailsLayout.addView(quarLayout);
		ImageView awayImage = new ImageView(context);
		awayImage.setLayoutParams(new AbsoluteLayout.LayoutParams(34, 113, 0, 0));
		Utils.setImage(awayImage, awayTeamImageUrl, true);
		awayImage.setAdjustViewBounds(true);
		awayImage.setMaxWidth(34);
		awayImage.setMaxHeight(113);
		fieldLayout.addView(awayImage);
		ImageView homeImage = new ImageView(context);
		homeImage.setLayoutParams(new AbsoluteLayout.LayoutParams(34, 113, 285, 0));
		Utils.setImage(homeImage, homeTeamImageUrl, true);
		homeImage.setAdjustViewBounds(true);
		homeImage.setMaxWidth(34);
		homeImage.setMaxHeight(113);
		fieldLayout.addView(homeImage);
		// Four equal slots across the screen with 10 px gaps, e.g. a width of 320 gives (300 / 4)
		// - 10 = 65, placing the buttons at x 10, 85, 160 and 235.
		int btnWidth = ((Constants.dm.widthPixels - 20) / 4) - 10;
		homeTeamBtn = new Button(context);
		awayTeamBtn = new Button(context);
		homeTeamBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth, 35, (btnWidth + 10) * 0 + 10, 3));
		navLayout.addView(homeTeamBtn);
		homeTeamBtn.setTag(homeTeamId);
		homeTeamBtn.setText(homeTeamAbbr);
		homeTeamBtn.setTextSize(14F);
		homeTeamBtn.setTextColor(Color.WHITE);
		homeTeamSel = Utils.getStateListDrawable();
		homeTeamDrawable = Utils.getStateListDrawable(Color.rgb(11, 23, 61));
		if (curTeamId.equals(homeTeamId)) {
			homeTeamBtn.setBackgroundDrawable(homeTeamSel);
		} else {
			homeTeamBtn.setBackgroundDrawable(homeTeamDrawable);
		}
		homeTeamBtn.setGravity(Gravity.CENTER);
		homeTeamBtn.setOnClickListener(new TeamButtonClickListener(homeTeamBtn));
		awayTeamBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth, 35, (btnWidth + 10) * 1 + 10, 3));
		navLayout.addView(awayTeamBtn);
		awayTeamBtn.setTag(awayTeamId);
		awayTeamBtn.setText(awayTeamAbbr);
		awayTeamBtn.setTextSize(14F);
		awayTeamBtn.setTextColor(Color.WHITE);
		awayTeamSel = Utils.getStateListDrawable();
		awayTeamDrawable = Utils.getStateListDrawable(Color.rgb(11, 23, 61));
		if (curTeamId.equals(awayTeamId)) {
			awayTeamBtn.setBackgroundDrawable(awayTeamSel);
		} else {
			awayTeamBtn.setBackgroundDrawable(awayTeamDrawable);
		}
		awayTeamBtn.setGravity(Gravity.CENTER);
		awayTeamBtn.setOnClickListener(new TeamButtonClickListener(awayTeamBtn));
		nextBtn = new Button(context);
		prevBtn = new Button(context);
		prevBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth, 35, (btnWidth + 10) * 2 + 10, 3));
		navLayout.addView(prevBtn);
		prevBtn.setText("Prev");
		prevBtn.setTextSize(14F);
		prevBtn.setTextColor(Color.WHITE);
		prevBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.GRAY));
		prevBtn.setGravity(Gravity.CENTER);
		// Both start disabled and gray; executeCurrentDrive enables them when a lower or higher
		// drive id exists.
		prevBtn.setEnabled(false);
		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Scans the selected team's drives in the current quarter and keeps the last one
				// in document order whose numeric id is below the current id.
				if(hasPrev){
					Element quarElem = XMLUtils.getChildWithAttribute(fieldViewElement, "quarter", "number", curQuarter);
					Element driveElemList[] = XMLUtils.getChildrenWithAttribute(quarElem, "drive", "teamId", curTeamId);
					int cnt = 0;
					int prevId = -1;
					for ( Element elem : driveElemList ) {
						if(elem != null){
							int driveId = Integer.parseInt(elem.getAttribute("drivingId"));
							int currentDriveId = Integer.parseInt(curDriveId);
							if (driveId < currentDriveId) {
								prevId = driveId;
								cnt++;
							}
						}
					}
					if(prevId != -1){
						// Store the new id before redrawing, because executeCurrentDrive looks the
						// drive up by curDriveId.
						curDriveId = new Integer(prevId).toString();
						executeCurrentDrive(arg0.getContext(), pageActivity);
					}
				}
			}
		});
		nextBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth, 35, (btnWidth + 10) * 3 + 10, 3));
		navLayout.addView(nextBtn);
		nextBtn.setText("Next");
		nextBtn.setTextSize(14F);
		nextBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.GRAY));
		nextBtn.setGravity(Gravity.CENTER);
		nextBtn.setTextColor(Color.WHITE);
		nextBtn.setEnabled(false);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Takes the first drive in document order whose numeric id is above the current
				// id; the nextId == -1 check stops later matches from replacing it.
				if(hasNext){
					Element quarElem = XMLUtils.getChildWithAttribute(fieldViewElement, "quarter", "number", curQuarter);
					Element driveElemList[] = XMLUtils.getChildrenWithAttribute(quarElem, "drive", "teamId", curTeamId);
					int nextId = -1;
					for ( Element elem : driveElemList ) {
						if(elem != null){
							int driveId = Integer.parseInt(elem.getAttribute("drivingId"));
							int currentDriveId = Integer.parseInt(curDriveId);
							if (driveId > currentDriveId && nextId == -1) {
								nextId = driveId;
							}
						}
					}
					if(nextId != -1){
						curDriveId = new Integer(nextId).toString();
						executeCurrentDrive(arg0.getContext(), pageActivity);
					}
				}
			}
		});
		this.setBackgroundColor(Utils.getColor(bgcolor, Color.BLACK));
		// Quarter buttons share the width by count, e.g. 5 quarters on a 320 px screen give (300 /
		// 5) - 10 = 50 px each.
		btnWidth = ((Constants.dm.widthPixels - 20) / quarElemList.length) - 10;
		quarBtnList = new ArrayList<Button>();
		int indx = 0;
		for (Element quarElem : quarElemList) {
			String number = quarElem.getAttribute("number");
			String btnText = quarElem.getAttribute("buttonText");
			// Remembers which quarter is the live one, so executeCurrentDrive can hide the details
			// for it.
			if(btnText.contains("Current Drive")){
				curQuarterNum = number;
			}
			Button quarBtn = new Button(context);
			quarBtnList.add(quarBtn);
			quarBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(btnWidth, 35, (btnWidth + 10) * indx + 10, 3));
			StateListDrawable quarBtnSel = Utils.getStateListDrawable();
			StateListDrawable quarBtnDrawable = Utils.getStateListDrawable(Color.rgb(11, 23, 61));
			if (curQuarter.equals(number)) {
				quarBtn.setBackgroundDrawable(quarBtnSel);
			} else {
				quarBtn.setBackgroundDrawable(quarBtnDrawable);
			}
			quarBtn.setTextColor(Color.WHITE);
			quarBtn.setGravity(Gravity.CENTER);
			quarBtnLayout.addView(quarBtn);
			quarBtn.setTag(number);
			quarBtn.setText(btnText);
			quarBtn.setLines(1);
			quarBtn.setTextSize(14F);
			
			// The "Current Drive" label wraps to two lines at 12sp, and drops to 11sp when the
			// button is narrower than 45 px.
			if(btnText.contains("Current Drive")){
				quarBtn.setLines(2);
				quarBtn.setTextSize(12F);
				if(btnWidth < 45){
					quarBtn.setTextSize(11F);
				}
			}
			quarBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Syncs the static flag with the toggle's current tag before redrawing.
					hideDriveDetails = "show".equals(hideDetailsBtn.getTag());
					for (Button b : quarBtnList) {
						if (v == b) {
							v.setBackgroundDrawable(Utils.getStateListDrawable());
						} else {
							b.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(11, 23, 61)));
						}
					}
					// Changing quarter keeps the selected team but resets the drive, so that
					// team's first drive in the new quarter is shown.
					curQuarter = (String) v.getTag();
					curDriveId = "-1";
					executeCurrentDrive(Utils.currentActivity.getApplicationContext(), pageActivity);
				}
			});
			indx++;
		}
		// Initial visibility comes from the static flag, matching the toggle label set above.
		if(hideDriveDetails){
			quarLayout.setVisibility(View.GONE);
			navLayout.setVisibility(View.GONE);
		}else{
			quarLayout.setVisibility(View.VISIBLE);
			navLayout.setVisibility(View.VISIBLE);
		}
		//Execute current drive
		executeCurrentDrive(context, pageActivity);
	}
	
	/**
	 * Rebuilds the drive area from the static selection. It resolves the quarter (falling back to
	 * the first), then the drive (falling back to the team's first drive), and recomputes
	 * Prev/Next. It then adds the drive's rendered "render" view. The old view is removed first,
	 * so a failed render leaves the area empty.
	 */
	private void executeCurrentDrive(Context context, PageActivity pageActivity){
		quarLayout.removeAllViews();
		Element quarElem = XMLUtils.getChildWithAttribute(fieldViewElement, "quarter", "number", curQuarter);
		// An unmatched curQuarter is replaced by the first quarter's number, so later lookups in
		// this call use a real quarter.
		if(quarElem == null){
			quarElem = XMLUtils.getChild(fieldViewElement, "quarter");
			curQuarter = quarElem.getAttribute("number");
		}
		if(quarElem != null){
			// An exact drivingId match wins; otherwise the team's first drive is used and its id
			// is written back to curDriveId.
			Element driveElem = XMLUtils.getChildWithAttribute(quarElem, "drive", "drivingId", curDriveId);
			if(driveElem == null){
				driveElem = XMLUtils.getChildWithAttribute(quarElem, "drive", "teamId", curTeamId);
				if(driveElem != null){
					curDriveId = driveElem.getAttribute("drivingId");
				}
			}
			// equalsIgnoreCase returns false when curQuarterNum is null, so without a "Current
			// Drive" quarter the details always show.
			if(curQuarter.equalsIgnoreCase(curQuarterNum)){
				detailsLayout.setVisibility(View.GONE);
			}else{
				detailsLayout.setVisibility(View.VISIBLE);
			}
			if(driveElem != null){
				Element renderViewElem = XMLUtils.getChildWithAttribute(driveElem, "view", "name", "render");
				// Reset both flags and grays, then re-enable Prev when any drive id is lower and
				// Next when any is higher, compared as integers so "10" ranks above "9".
				hasPrev = false;
				hasNext = false;
				prevBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.GRAY));
				nextBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.GRAY));
				Element quarEle = XMLUtils.getChildWithAttribute(fieldViewElement, "quarter", "number", curQuarter);
				Element driveElemList[] = XMLUtils.getChildrenWithAttribute(quarEle, "drive", "teamId", curTeamId);
				for ( Element elem1 : driveElemList ) {
					if(elem1 != null){
						int driveId = Integer.parseInt(elem1.getAttribute("drivingId"));
						int currentDriveId = Integer.parseInt(curDriveId);
						if (driveId < currentDriveId) {
							hasPrev = true;
							prevBtn.setEnabled(true);
							prevBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(11, 23, 61)));
						} else if (driveId > currentDriveId) {
							hasNext = true;
							nextBtn.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(11, 23, 61)));
							nextBtn.setEnabled(true);
						}
					}
				}
				try {
					// The render view is built from the page's data and cast to OldRenderField;
					// any exception is logged and nothing is added.
					OldRenderField renderField = (OldRenderField) PageActivity.getRenderField(context, renderViewElem, pageActivity.pageData);
					quarLayout.addView(renderField);
				} catch (Exception e) {
					Log.e(FieldLayout.class.getName(), e.toString(), e);
				}
			}
		}
	}
	
	/**
	 * Handles clicks on the home and away buttons: it swaps their selected and normal backgrounds,
	 * takes the team id from the clicked button's tag, and resets the drive so executeCurrentDrive
	 * shows that team's first drive in the current quarter.
	 */
	private class TeamButtonClickListener implements View.OnClickListener {
		private final Button btn;

		public TeamButtonClickListener(Button btn) {
			this.btn = btn;
		}

		@Override
		public void onClick(View v) {
			if (btn == homeTeamBtn) {
				homeTeamBtn.setBackgroundDrawable(homeTeamSel);
				awayTeamBtn.setBackgroundDrawable(awayTeamDrawable);
			} else {
				awayTeamBtn.setBackgroundDrawable(awayTeamSel);
				homeTeamBtn.setBackgroundDrawable(homeTeamDrawable);
			}
			btn.setBackgroundDrawable(homeTeamSel);
			// The tag was set to homeTeamId or awayTeamId in the constructor.
			curTeamId = (String) v.getTag();
			curDriveId = "-1";
			executeCurrentDrive(v.getContext(), pageActivity);
		}
	}
}
