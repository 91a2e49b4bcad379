/*
 * Builds a vertical play-by-play panel from one XML game element. The panel has a row of quarter
 * tabs, a field row with the away and home logos around a FieldView, a show/hide drive-details
 * button, and a row of team and Prev/Next drive buttons, with a ScreenCastView for the current
 * drive added at the bottom when the drive has one. The click listeners change three selection
 * strings (quarter number, team id, drive id), then drawSelectedDrive rebuilds the field and
 * screencast from them. The constructor must create the field row, button section and team row
 * before its first drawSelectedDrive call, because that method writes into all three.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.engine.render.ScreenCastView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class FieldViewLayout extends ULinearLayout{

	/**
	 * Holds the away logo first and the home logo last; drawSelectedDrive keeps the current
	 * FieldView at index 1 between them.
	 */
	private ULinearLayout fieldLinearLayout = null;
	/**
	 * Team, Prev and Next buttons; shown only while drive details are on and the selected quarter
	 * has drives.
	 */
	private ULinearLayout teamButtonLinearLayout;
	/**
	 * Wraps the show/hide button between two frame dividers; drawSelectedDrive hides the whole
	 * section for a quarter with no drive children.
	 */
	private LinearLayout buttonLinearLayout;
	private Button homeTeamButton;
	private Button awayTeamButton;
	private Button prevDriveButton;
	private Button nextDriveButton;
	/**
	 * Game element: its attributes give team ids, abbreviations and logo URLs, and its "quarter"
	 * children hold "drive" children.
	 */
	private Element element;
	/**
	 * Screencast of the current drive, replaced on every redraw; stays null until a drawn drive
	 * has a "view" child named "screencast".
	 */
	private ScreenCastView driveScreenCast = null;
	/**
	 * The selection is kept as strings so it can be matched directly against the XML attributes.
	 */
	private String selectedTeamId;
	/**
	 * "-1" means no drive chosen yet; drawSelectedDrive then takes the selected team's first drive
	 * in the quarter and stores its drivingId.
	 */
	private String selectedDriveId;
	private String selectedQuarter;
	/**
	 * Quarter tabs in document order, so a quarter click can recolor every tab.
	 */
	private ArrayList<Button> quarterButtons = new ArrayList<Button>();

	/**
	 * Intrinsic width of a reference logo drawable, handed to each FieldView that is built.
	 */
	int imageWidth;

	/**
	 * Static, so the show/hide choice is shared by every instance and carries over when the panel
	 * is rebuilt; starts hidden.
	 */
	public static boolean hideDriveDetails = true;
	/**
	 * Default selection is the home team, the first quarter and no drive. The build calls run in
	 * the order the children should appear, and drawSelectedDrive runs last because it needs the
	 * field row, button section and team row to exist.
	 */
	public FieldViewLayout(Context context,Element element) {
		super(context, ULinearLayout.VERTICAL, -1, false);
		this.element = element;
		ArrayList<Element> quarterElements = XMLUtils.getChildElements(element, "quarter");
		selectedTeamId = element.getAttribute("homeTeamId");
		// Reads the number of the first quarter child; this is the tab drawSelectedDrive starts
		// from.
		selectedQuarter = quarterElements.get(0)!=null?quarterElements.get(0).getAttribute("number"):null;
		selectedDriveId = "-1";
		drawQuarterButtons(context,quarterElements);
		drawFieldWithTeamLogos(context);
		addShowDriveButton(context);
		addTeamDriveSelection(context);
		// The first draw turns the "-1" drive id into a real drive id and colors Prev/Next.
		drawSelectedDrive(context);
	}

	/**
	 * Adds one tab per non-null quarter element, each followed by a divider, and registers a
	 * listener that makes that tab the selected quarter.
	 */
	private void drawQuarterButtons(Context context,ArrayList<Element> quarterElements) {
		ULinearLayout quarterButtonLinearLayout = new ULinearLayout(context, -1);
		quarterButtons.clear();
		// 98% of the screen width split evenly, in integer math; a 480-pixel screen with 4
		// quarters gives 480*98/100 = 470, then 470/4 = 117 pixels per tab.
		int width = ((Constants.dm.widthPixels*98/100)/quarterElements.size());
		for(Element quarterElement:quarterElements){
			if(quarterElement!=null){
				Button quarterButton = new Button(context);
				quarterButton.setWidth(width);
				quarterButtons.add(quarterButton);
				String buttonText =  quarterElement.getAttribute("buttonText");
				quarterButton.setTextSize(CBSPageActivity.mediumFontSize);
				// With more than five tabs the labels are shortened: any label containing
				// "Current" becomes "Cur", another non-empty label keeps only its first character,
				// and an empty label sets no text.
				if(quarterElements.size()>5){
					if (buttonText.contains("Current")){
						quarterButton.setText("Cur");
					}else if(!buttonText.equals("")){
						quarterButton.setText(new StringBuilder().append(buttonText.charAt(0)).toString());
					}
				}else{
					quarterButton.setText(buttonText);
				}
				String quarterNumber = quarterElement.getAttribute("number");
				// The tag carries the quarter number; the quarter listener copies it into
				// selectedQuarter.
				quarterButton.setTag(quarterNumber);
				StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
				quarterButton.setBackgroundDrawable(stateListDrawable);
				// Only the tab whose number equals the initial selection gets the blue background
				// and white text.
				if(selectedQuarter.equals(quarterNumber)){
					stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_blue));
					quarterButton.setTextColor(Color.WHITE);
				}else{
					stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
					quarterButton.setTextColor(CBSPageActivity.buttonTextColor);
				}
				quarterButton.setOnClickListener(new TeamQuarterButtonClickListener(quarterButton));
				quarterButtonLinearLayout.addView(quarterButton);
				ImageView tabDividerImageView = new ImageView(context);
				tabDividerImageView.setBackgroundResource(R.drawable.tabs_divider);
				tabDividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
				quarterButtonLinearLayout.addView(tabDividerImageView);
			}
		}
		addView(quarterButtonLinearLayout);
	}

	/**
	 * Adds the show/hide drive-details button between two dividers. Its tag holds the action the
	 * next click performs ("hide" or "show"), and each click flips the tag, the label and the
	 * static flag.
	 */
	private void addShowDriveButton(Context context){
		buttonLinearLayout = new ULinearLayout(context, ULinearLayout.VERTICAL, -1,false);
		Button showHideButton = new Button(context);
		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.more_button));
		showHideButton.setBackgroundDrawable(stateListDrawable);
		showHideButton.setTextColor(CBSPageActivity.buttonTextColor);
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);
		buttonLinearLayout.addView(dividerImageView);
		buttonLinearLayout.addView(showHideButton);
		addView(buttonLinearLayout);
		dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider);
		buttonLinearLayout.addView(dividerImageView);

		// The label and tag come from the static flag, so a newly built panel matches the last
		// choice made in any instance.
		if(!FieldViewLayout.hideDriveDetails) {
			showHideButton.setTag("hide");
			showHideButton.setText("Hide Drive Details");
		}else {
			showHideButton.setTag("show");
			showHideButton.setText("Show Drive Details");
		}
		showHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Button button = (Button) view;
				if(button.getTag().equals("hide")) {
					hideDriveDetails = true;
					button.setTag("show");
					button.setText("Show Drive Details");
					// Hides the team row and the screencast right away; the redraw below then
					// applies the same flag to whatever it rebuilds.
					teamButtonLinearLayout.setVisibility(View.GONE);
					if(driveScreenCast!=null) {
						driveScreenCast.setVisibility(View.GONE);
					}
					drawSelectedDrive(button.getContext());
				}else {
					hideDriveDetails = false;
					button.setTag("hide");
					button.setText("Hide Drive Details");
					teamButtonLinearLayout.setVisibility(View.VISIBLE);
					if(driveScreenCast!=null) {
						driveScreenCast.setVisibility(View.VISIBLE);
					}
					drawSelectedDrive(button.getContext());
				}
			}
		}
		);
	}

	/**
	 * Builds the field row. A FieldView is not added here; drawSelectedDrive inserts it between
	 * the two logos.
	 */
	private void drawFieldWithTeamLogos(Context context) {
		fieldLinearLayout = new ULinearLayout(context, -1);
		fieldLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView dummyImageView = new ImageView(context);
		dummyImageView.setBackgroundResource(R.drawable.raiders_left);//just a dummy image inorder to get intrinsic width
		// Every FieldView gets this width, so it must be set before the first drawSelectedDrive
		// call.
		imageWidth =  dummyImageView.getBackground().getIntrinsicWidth();
		String awayImageURL = element.getAttribute("awayTeamImage");
		ImageView awayImageView = getTeamImage(context, awayImageURL);
		fieldLinearLayout.addView(awayImageView);
		String homeImageURL = element.getAttribute("homeTeamImage");

		// The home logo sits at index 1 only until the first FieldView is inserted there, which
		// moves it to index 2.
		fieldLinearLayout.addView(getTeamImage(context, homeImageURL));
		addView(fieldLinearLayout);
	}


	private void addTeamDriveSelection(Context context) {
		// Four buttons share 96% of the screen width; a 480-pixel screen gives 480*96/100 = 460,
		// then 460/4 = 115 pixels each.
		int width = ((Constants.dm.widthPixels*96/100)/4);
		teamButtonLinearLayout = new ULinearLayout(context, -1);
		// Initial visibility follows the static flag; drawSelectedDrive may override it.
		if(FieldViewLayout.hideDriveDetails)
			teamButtonLinearLayout.setVisibility(View.GONE);
		else
			teamButtonLinearLayout.setVisibility(View.VISIBLE);
		awayTeamButton = new Button(context);
		awayTeamButton.setText(element.getAttribute("awayTeamAbbr"));
		awayTeamButton.setWidth(width);
		// The tag carries the team id; TeamButtonClickListener copies it into selectedTeamId.
		awayTeamButton.setTag(element.getAttribute("awayTeamId"));
		awayTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
		awayTeamButton.setTextSize(CBSPageActivity.mediumFontSize);
		StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		if(selectedTeamId.equals(element.getAttribute("awayTeamId"))){
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_blue));
			awayTeamButton.setTextColor(Color.WHITE);
		}else{
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
			awayTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
		}
		awayTeamButton.setBackgroundDrawable(stateListDrawable);
		awayTeamButton.setOnClickListener(new TeamButtonClickListener(awayTeamButton));
		teamButtonLinearLayout.addView(awayTeamButton);
		ImageView tabDividerImageView = new ImageView(context);
		tabDividerImageView.setBackgroundResource(R.drawable.tabs_divider);
		tabDividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		teamButtonLinearLayout.addView(tabDividerImageView);
		homeTeamButton = new Button(context);
		homeTeamButton.setText(element.getAttribute("homeTeamAbbr"));
		homeTeamButton.setWidth(width);
		homeTeamButton.setTag(element.getAttribute("homeTeamId"));
		homeTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
		homeTeamButton.setTextSize(CBSPageActivity.mediumFontSize);
		stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		if(selectedTeamId.equals(element.getAttribute("homeTeamId"))){
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_blue));
			homeTeamButton.setTextColor(Color.WHITE);
		}else{
			stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
			homeTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
		}
		homeTeamButton.setBackgroundDrawable(stateListDrawable);
		homeTeamButton.setOnClickListener(new TeamButtonClickListener(homeTeamButton));
		teamButtonLinearLayout.addView(homeTeamButton);
		tabDividerImageView = new ImageView(context);
		tabDividerImageView.setBackgroundResource(R.drawable.tabs_divider);
		tabDividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		teamButtonLinearLayout.addView(tabDividerImageView);
		// Prev and Next have no tag; TeamDriveClickListener tells them apart by comparing button
		// identity.
		prevDriveButton = new Button(context);
		prevDriveButton.setText("Prev");
		prevDriveButton.setWidth(width);
		prevDriveButton.setTextColor(CBSPageActivity.buttonTextColor);
		prevDriveButton.setTextSize(CBSPageActivity.mediumFontSize);
		stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
		prevDriveButton.setBackgroundDrawable(stateListDrawable);
		prevDriveButton.setOnClickListener(new TeamDriveClickListener(prevDriveButton));
		teamButtonLinearLayout.addView(prevDriveButton);
		tabDividerImageView = new ImageView(context);
		tabDividerImageView.setBackgroundResource(R.drawable.tabs_divider);
		tabDividerImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		teamButtonLinearLayout.addView(tabDividerImageView);
		nextDriveButton = new Button(context);
		nextDriveButton.setText("Next");
		nextDriveButton.setWidth(width);
		// Starts gray; setPrevNextEnable recolors both drive buttons on every draw.
		nextDriveButton.setTextColor(Color.GRAY);
		nextDriveButton.setTextSize(CBSPageActivity.mediumFontSize);
		stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
		stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
		nextDriveButton.setBackgroundDrawable(stateListDrawable);
		nextDriveButton.setOnClickListener(new TeamDriveClickListener(nextDriveButton));
		teamButtonLinearLayout.addView(nextDriveButton);
		addView(teamButtonLinearLayout);
	}

	/**
	 * Moves the blue highlight to the clicked team button, selects that team and redraws from the
	 * team's first drive in the current quarter.
	 */
	private class TeamButtonClickListener implements android.view.View.OnClickListener {
		private final Button teamButton;

		public TeamButtonClickListener(Button teamButton) {
			this.teamButton = teamButton;
		}

		@Override
		public void onClick(View view) {
			StateListDrawable stateListDrawableSelected = CommonFunctions.getHighlightStateListDrawable(6);
			stateListDrawableSelected.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_blue));
			StateListDrawable stateListDrawableUnSelected = CommonFunctions.getHighlightStateListDrawable(6);
			stateListDrawableUnSelected.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
			// Compares identity with the stored fields, since both listeners are built the same
			// way.
			if(teamButton==homeTeamButton){
				homeTeamButton.setBackgroundDrawable(stateListDrawableSelected);
				homeTeamButton.setTextColor(Color.WHITE);
				awayTeamButton.setBackgroundDrawable(stateListDrawableUnSelected);
				awayTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
			}else{
				homeTeamButton.setBackgroundDrawable(stateListDrawableUnSelected);
				homeTeamButton.setTextColor(CBSPageActivity.buttonTextColor);
				awayTeamButton.setBackgroundDrawable(stateListDrawableSelected);
				awayTeamButton.setTextColor(Color.WHITE);
			}
			selectedTeamId = (String) view.getTag();
			// Resetting to "-1" makes drawSelectedDrive pick the new team's first drive instead of
			// keeping a drive id that belongs to the other team.
			selectedDriveId = "-1";
			drawSelectedDrive(view.getContext());
		}

	}

	/**
	 * Recolors every tab so that only the clicked one is blue, selects its quarter and clears the
	 * drive choice.
	 */
	private class TeamQuarterButtonClickListener implements android.view.View.OnClickListener {
		private final Button selectedQuarterButton;

		public TeamQuarterButtonClickListener(Button selectedQuarterButton) {
			this.selectedQuarterButton = selectedQuarterButton;
		}

		@Override
		public void onClick(View view) {
			for(Button quarterButton:quarterButtons){
				StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
				if(selectedQuarterButton==quarterButton){
					stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_blue));
					quarterButton.setTextColor(Color.WHITE);
				}else{
					stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.scroll_tab_bg_silver));
					quarterButton.setTextColor(CBSPageActivity.buttonTextColor);
				}
				quarterButton.setBackgroundDrawable(stateListDrawable);
			}
			selectedQuarter = (String) view.getTag();
			// Drive ids are looked up inside the selected quarter, so the old id is dropped and
			// the selected team's first drive in the new quarter is used.
			selectedDriveId = "-1";
			drawSelectedDrive(view.getContext());
		}

	}

	/**
	 * Steps to the selected team's previous or next drive in the current quarter.
	 */
	private class TeamDriveClickListener implements android.view.View.OnClickListener {
		private final Button driveButton;

		public TeamDriveClickListener(Button driveButton) {
			this.driveButton = driveButton;
		}

		@Override
		public void onClick(View view) {
			if(driveButton==prevDriveButton)
				getPrevNextDriveId(view.getContext(), true);
			else
				getPrevNextDriveId(view.getContext(), false);
			// getPrevNextDriveId already redraws when it finds a neighbouring drive; this call
			// redraws as well, including when there is no neighbour.
			drawSelectedDrive(view.getContext());
		}
	}

	/**
	 * Creates an ImageView and hands it to Utils.setImage together with the logo URL.
	 */
	private ImageView getTeamImage(Context context,String url) {
		ImageView teamImageView = new ImageView(context);
		Utils.setImage(teamImageView, url, true);
		return teamImageView;
	}

	/**
	 * Searches the selected team's drives in the selected quarter. Prev takes the last drive in
	 * document order whose id is smaller than the current one, and Next takes the first drive
	 * whose id is larger. With ids 2, 5, 9 and current 5, Prev gives 2 and Next gives 9; with
	 * current "-1", Prev finds nothing and Next gives 2.
	 */
	private void getPrevNextDriveId(Context context, boolean isPrev) {
		Element quarterElement = XMLUtils.getChildWithAttribute(element, "quarter", "number", selectedQuarter);
		Element[] driveElementList = XMLUtils.getChildrenWithAttribute(quarterElement, "drive", "teamId", selectedTeamId);
		int id = -1;
		for (Element driveElement : driveElementList) {
			if (driveElement != null) {
				// drivingId and selectedDriveId must be integer strings; Integer.parseInt throws
				// NumberFormatException otherwise.
				int driveId = Integer.parseInt(driveElement.getAttribute("drivingId"));
				int currentDriveId = Integer.parseInt(selectedDriveId);
				if (isPrev) {
					// No break, so later smaller ids overwrite earlier ones.
					if (driveId < currentDriveId) {
						id = driveId;
					}
				} else {
					if(driveId>currentDriveId){
						id = driveId;
						break;
					}
				}
			}
		}
		// When no neighbour exists the selection stays as it was.
		if (id !=-1){
			selectedDriveId = Integer.toString(id);
			drawSelectedDrive(context);
		}
	}

	/**
	 * Resolves the selection to concrete quarter and drive elements. It then replaces the
	 * FieldView, shows or hides the drive controls, and replaces the screencast.
	 */
	private void drawSelectedDrive(Context context) {
		Element quarterElement = XMLUtils.getChildWithAttribute(element, "quarter", "number", selectedQuarter);
		// An unknown quarter number falls back to the first quarter child and stores that
		// quarter's number.
		if(quarterElement==null){
			quarterElement = XMLUtils.getChild(element, "quarter");
			selectedQuarter = quarterElement.getAttribute("number");
		}
		if(quarterElement!=null){
			// A "-1" id or an id from another quarter matches nothing here, so the team's first
			// drive is used and its id becomes the selection.
			Element driveElement = XMLUtils.getChildWithAttribute(quarterElement, "drive", "drivingId", selectedDriveId);
			if(driveElement==null){
				driveElement = XMLUtils.getChildWithAttribute(quarterElement, "drive", "teamId", selectedTeamId);
				if(driveElement!=null)
					selectedDriveId = driveElement.getAttribute("drivingId");
			}
			// Runs after selectedDriveId is final, so the Prev/Next colors match the drive being
			// drawn.
			setPrevNextEnable(quarterElement);
			FieldView fieldView = new FieldView(context, -1,quarterElement,selectedDriveId,imageWidth);
			// Three children means a FieldView from an earlier draw is at index 1, and it is
			// removed before the new one goes in.
			if(fieldLinearLayout.getChildCount()==3){
				fieldLinearLayout.removeViewAt(1);
			}
			fieldLinearLayout.addView(fieldView, 1);
			ArrayList<Element> drives= XMLUtils.getChildElements(quarterElement, "drive");
			// A quarter with no drive children hides the team row, the show/hide section and any
			// screencast.
			if(driveElement==null && drives.isEmpty()){
				teamButtonLinearLayout.setVisibility(View.GONE);//hide drive details
				if(driveScreenCast!=null && driveScreenCast.getParent()!=null)
					removeView(driveScreenCast);
				buttonLinearLayout.setVisibility(View.GONE);//hide drive details
			}else{
				buttonLinearLayout.setVisibility(View.VISIBLE);
				// The screencast branch below can set the team row visible again.
				teamButtonLinearLayout.setVisibility(FieldViewLayout.hideDriveDetails ? View.GONE : View.VISIBLE);
				// Looks in the resolved drive for a "view" element whose name attribute is
				// "screencast".
				Element screencastViewElem =  XMLUtils.getChildWithAttribute(driveElement, "view", "name", "screencast");
				// The old screencast is removed first, so a drive without a screencast view shows
				// none.
				if(driveScreenCast!=null && driveScreenCast.getParent()!=null)
					removeView(driveScreenCast);
				if(screencastViewElem!=null){
					if(driveScreenCast!=null && driveScreenCast.getParent()!=null)
						removeView(driveScreenCast);
					// The new screencast is appended at the end of this layout, below the team
					// row.
					driveScreenCast = new ScreenCastView(context, screencastViewElem);
					if(FieldViewLayout.hideDriveDetails)
						driveScreenCast.setVisibility(View.GONE);
					else {
						driveScreenCast.setVisibility(View.VISIBLE);
						teamButtonLinearLayout.setVisibility(View.VISIBLE);
					}
					addView(driveScreenCast);
				}
			}
		}
	}

	/**
	 * Grays both drive buttons, then scans the team's drives in the quarter. Any smaller id gives
	 * Prev the normal text color, and the first larger id does the same for Next and stops the
	 * scan. With ids 2, 5, 9 and current 9, only Prev is recolored.
	 */
	private void setPrevNextEnable(Element quarterElement) {
		prevDriveButton.setTextColor(Color.GRAY);
		nextDriveButton.setTextColor(Color.GRAY);
		Element[] driveElementList = XMLUtils.getChildrenWithAttribute(quarterElement, "drive", "teamId", selectedTeamId);
		for (Element driveElement : driveElementList) {
			if (driveElement != null) {
				int driveId = Integer.parseInt(driveElement.getAttribute("drivingId"));
				int currentDriveId = Integer.parseInt(selectedDriveId);
				if(driveId<currentDriveId){
					// The enabled state is only ever set to true here; the gray text color is what
					// shows that no drive exists in that direction.
					prevDriveButton.setEnabled(true);	
					prevDriveButton.setTextColor(CBSPageActivity.buttonTextColor);
				}else if(driveId>currentDriveId){
					nextDriveButton.setTextColor(CBSPageActivity.buttonTextColor);
					nextDriveButton.setEnabled(true);
					break;
				}
			}
		}

	}
}
