/*
 * Builds a standings table from an XML element as two side-by-side columns: a fixed left column of
 * division headers and team rows (logo plus name), and a horizontally scrolling right column of
 * stat cells. For each "div" child, the code adds rows to both columns in step. First the division
 * name goes on the left, facing the column headings on the right. Then each team's logo and name
 * go on the left, facing its stat values on the right, and each row is followed by a divider.
 * Keeping these additions paired keeps the rows of the two columns aligned. The stat columns come
 * from the root's single "row" element, whose "column" children give both the heading text and the
 * team attribute to read.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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

public class FFBStandings extends ULinearLayout
{

	/**
	 * Left padding, in pixels, for the division and team name text.
	 */
	private int padding = 5;
	
	public FFBStandings(Context context,Element xmlElement)
	{
		super(context, LinearLayout.VERTICAL, -1,false);
		
		drawLayout(context, xmlElement);
		
	}
	
	private void drawLayout(Context context,Element root)
	{
		ULinearLayout fullLinearLayout = new ULinearLayout(context, -1);
		
		Element rowElement = XMLUtils.getChild(root, "row");
		String[] attrs = new String[0];
		
		ArrayList<Element> divElements = XMLUtils.getChildElements(root, "div");
		// The cast applies to the product before the integer division: on a 480-pixel screen, 480
		// * 14.8 = 7104.0, cast to 7104, then / 100 = 71; team names get half of that, 35, as
		// their minimum height.
		int height = (int) (Constants.dm.widthPixels * 14.8)/100;
		
		// Team names stay fixed on the left; the stat columns scroll horizontally beside them
		ULinearLayout allTeamNameLinearLayout = new ULinearLayout(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);
		ULinearLayout allAttrLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
		
		for (Element divElement : divElements)
		{
			Element teamElement = XMLUtils.getChild(divElement, "teams");
			
			if(rowElement != null)
			{
				
				// The same "row" element is read again for each division, so every division gets
				// an identical heading row on the right, aligned with its name header on the left.
				ArrayList<Element> attrsElement = XMLUtils.getChildElements(rowElement, "column");
				// attrs holds the column "heading" names used as keys into each team's attributes.
				// If "row" is missing, attrs stays empty and each team row has no stat cells.
				attrs = new String[attrsElement.size()];
				int i = 0;
				String attr;
				
				ULinearLayout attrHeaderLinearLayout = new ULinearLayout(context, -1);
				
				for (Element attrElement : attrsElement)
				{
					if(attrElement != null)
					{
						// For example, a column with heading="w" and text "W" shows W in the
						// heading row, and each team's cell below shows that team's w attribute.
						attr = attrElement.getAttribute("heading");
						attrs[i++] = attr;
						UTextView attrTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
						attrTextView.setText(XMLUtils.getNodeText(attrElement));
						attrTextView.setTypeface(CBSPageActivity.boldStyle);
						attrTextView.setGravity(Gravity.CENTER);
						attrTextView.setWidth(Constants.dm.widthPixels * 20/100);
						attrTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
						attrHeaderLinearLayout.addView(attrTextView);
						// Each 20% cell is followed by a 1.5% spacer; value cells use the same
						// pair so they line up under the headings.
						attrHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context,(int) ((Constants.dm.widthPixels*1.5)/100)));
					}
					
				}
				
				allAttrLinearLayout.addView(attrHeaderLinearLayout);
				allAttrLinearLayout.addView(getDividerImageView1px(context));
			}
			
			allTeamNameLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
			
			ULinearLayout teamHeaderLinearLayout = new ULinearLayout(context, -1);
			// The 43% name header plus its 1.5% right padding roughly matches a team row's 10%
			// logo, 33% name and 1.5% spacer, so the left column's rows are about the same width.
			teamHeaderLinearLayout.setPadding(0, 0, (int) ((Constants.dm.widthPixels*1.5)/100), 0);
			UTextView teamHeaderTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize,-1);
			teamHeaderTextView.setText(divElement.getAttribute("name"));
			teamHeaderTextView.setPadding(padding, 0, 0, 0);
			teamHeaderTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
			teamHeaderTextView.setWidth(Constants.dm.widthPixels * 43/100);
			teamHeaderTextView.setLines(1);
			teamHeaderTextView.setEllipsize(TextUtils.TruncateAt.END);
			teamHeaderTextView.setTypeface(CBSPageActivity.boldStyle);
			teamHeaderTextView.setGravity(Gravity.CENTER_VERTICAL);
		
			teamHeaderLinearLayout.addView(teamHeaderTextView);
			
			allTeamNameLinearLayout.addView(teamHeaderLinearLayout);
			ImageView dividerImageView = getDividerImageView1px(context);
			
			allTeamNameLinearLayout.addView(dividerImageView);
			
			if(teamElement != null)
			{
				ArrayList<Element> teamEles = XMLUtils.getChildElements(teamElement, "team");
				
				for (Element teamEle : teamEles) 
				{
					ULinearLayout teamNameLinearLayout = new ULinearLayout(context, -1);
					teamNameLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
					
					teamNameLinearLayout.setBackgroundResource(R.drawable.player_blue_bg_1px);
					
					ImageView teamImageView = new ImageView(context);
					
					String teamLogo = teamEle.getAttribute("logo");
					
					Utils.setImage(teamImageView, teamLogo, false);
					teamImageView.setMinimumWidth(Constants.dm.widthPixels * 10/100);
					
					teamNameLinearLayout.addView(teamImageView);
					
					UTextView nameTextView = new UTextView(context, Color.WHITE,CBSPageActivity.mediumFontSize, -1);
					nameTextView.setPadding(padding, 0, 0, 0);
					nameTextView.setWidth(Constants.dm.widthPixels * 33/100);
					nameTextView.setMaxLines(2); 
					nameTextView.setEllipsize(TextUtils.TruncateAt.END);
					nameTextView.setTypeface(CBSPageActivity.boldStyle);
					nameTextView.setMinHeight(height/2);
					nameTextView.setGravity(Gravity.CENTER_VERTICAL);
					nameTextView.setText(teamEle.getAttribute("name"));
					
					teamNameLinearLayout.addView(nameTextView);
					
					// Match the row height to the stat rows' background image
					final TextView t = new TextView(context);
					t.setBackgroundResource(R.drawable.row_gradient_big_1px);
					// The TextView is never added to a layout; it serves only to load the drawable
					// so its intrinsic height can be read.
					teamNameLinearLayout.setMinimumHeight(t.getBackground().getIntrinsicHeight());
					
					final TextView blankText = CommonFunctions.getBlankTextView(context,(int) ((Constants.dm.widthPixels*1.5)/100));
					// The spacer fills the full row height with the gray background, setting the
					// names apart from the scrolling stats.
					blankText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
					blankText.setBackgroundColor(CBSPageActivity.bgGrayColor);
					
					
					teamNameLinearLayout.addView(blankText);
					
					allTeamNameLinearLayout.addView(teamNameLinearLayout);
					dividerImageView = getDividerImageView1px(context);
					
					allTeamNameLinearLayout.addView(dividerImageView);
					
					ULinearLayout attrValueLinearLayout;
					attrValueLinearLayout = new ULinearLayout(context, -1);
					
					String attr;
					// Even when attrs is empty, a value row and its divider are still added, so
					// the right column stays in step with the team rows on the left.
					int length = attrs.length;
					
					for(int i=0;i<length;i++)
					{
						attr = attrs[i];
						UTextView attrValueTextView = new UTextView(context, Color.BLACK,CBSPageActivity.mediumFontSize, -1);
						attrValueTextView.setText(teamEle.getAttribute(attr));
						attrValueTextView.setTypeface(CBSPageActivity.boldStyle);
						attrValueTextView.setGravity(Gravity.CENTER);
						attrValueTextView.setWidth(Constants.dm.widthPixels * 20/100);
						attrValueTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
						attrValueLinearLayout.addView(attrValueTextView);
						attrValueLinearLayout.addView(CommonFunctions.getBlankTextView(context,(int) ((Constants.dm.widthPixels*1.5)/100)));
					}
					
					allAttrLinearLayout.addView(attrValueLinearLayout);
					allAttrLinearLayout.addView(getDividerImageView1px(context));
				}
			}
			
		}
		
		fullLinearLayout.addView(allTeamNameLinearLayout);
		// The scroll bar is hidden, and a 50-pixel fading edge marks the sides where more stat
		// columns can scroll into view.
		HorizontalScrollView attrHorizontalScrollView = new HorizontalScrollView(context);
		attrHorizontalScrollView.setBackgroundColor(Color.BLACK);
		allAttrLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
		attrHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		attrHorizontalScrollView.addView(allAttrLinearLayout);
		attrHorizontalScrollView.setFadingEdgeLength(50);
		fullLinearLayout.addView(attrHorizontalScrollView);
		addView(fullLinearLayout);
		
	}
	
	/**
	 * Returns a new divider per call, since a view can have only one parent; here the divider
	 * image is set as the view's content rather than its background.
	 */
	private ImageView getDividerImageView1px(Context context)
	{
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setImageResource(R.drawable.frame_divider_1px);
		return dividerImageView;
	}
	
}
