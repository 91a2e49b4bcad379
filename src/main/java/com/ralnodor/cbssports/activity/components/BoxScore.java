/*
 * Builds a tabbed box score from an XML element. Each "tabName" child gets a button in a black bar
 * at the top and a stacked stats panel below. Each panel holds one table per "typeName" child: a
 * "colNames" header row followed by one row per "player". The buttons and layouts arrays are
 * indexed by tab order and shared by every click listener, so button i controls panel i. Only the
 * first panel starts visible. A click walks both arrays, showing the clicked tab's panel with blue
 * artwork and white text and hiding the rest with silver artwork.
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
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class BoxScore extends LinearLayout
{
	public BoxScore(Context ctx,Element xmlElement)
	{
		super(ctx);
		setOrientation(VERTICAL);
		addChildElements(ctx, xmlElement); 
	}
	
	private void addChildElements(Context ctx,Element root)
	{
		ArrayList<Element> tabEles  = XMLUtils.getChildElements(root, "tabName");
		
		LinearLayout buttonLayout = new LinearLayout(ctx);
		buttonLayout.setBackgroundColor(Color.BLACK);
		addView(buttonLayout);
		
		// Both arrays are sized to the tab count and filled as the loop runs; they are complete
		// before the constructor returns, so any later click finds every entry set.
		final LinearLayout layouts[] = new LinearLayout[tabEles.size()]; 
		
		int i = 0;
		
		final Button buttons[] = new Button[tabEles.size()];
		
		for (Element tabEle : tabEles) 
		{
			Button button = new Button(ctx);
			button.setText(tabEle.getAttribute("name"));
			final int minWidth = Constants.dm.widthPixels * 48/100;
			button.setMinimumWidth(minWidth);
			button.setTypeface(CBSPageActivity.boldStyle);
			

			// At build time only the first button gets the selected white-on-blue look and the
			// others start silver, matching the first panel being the only visible one.
			StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
			
			if(i == 0)
			{
				button.setTextColor(Color.WHITE);
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.left_blue_button));
			}
			else
			{
				button.setTextColor(CBSPageActivity.buttonTextColor);
				stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.right_silver_button));
			}
			button.setBackgroundDrawable(stateListDrawable);
			buttons[i] = button;
			// Selecting a tab shows its stats and highlights its button; the others are hidden and greyed
			button.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// l advances with the enhanced for loop, so it indexes the panel that belongs
					// to button b.
					int l = 0;
					for (Button b : buttons) 
					{
						if(v == b)
						{
							StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
							layouts[l].setVisibility(View.VISIBLE);
							// Position 0 uses the left-hand artwork and every other position the
							// right-hand artwork, in both the selected and unselected branches.
							if(l == 0)
							{
								stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.left_blue_button));
							}
							else
							{
								stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.right_blue_button));
							}
							b.setBackgroundDrawable(stateListDrawable);
							b.setTextColor(Color.WHITE);
						}
						else
						{
							StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
							layouts[l].setVisibility(View.GONE);
							if(l == 0)
							{
								stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.left_silver_button));
							}
							else
							{
								stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.right_silver_button));
							}
							b.setBackgroundDrawable(stateListDrawable);
							b.setTextColor(CBSPageActivity.buttonTextColor);
						}
						l++;
					}
				}
			});
			
			buttonLayout.addView(button);
			
			LinearLayout statLayout = new LinearLayout(ctx);
			statLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
			statLayout.setOrientation(VERTICAL);
			addView(statLayout);
			
			ArrayList<Element> statEles = XMLUtils.getChildElements(tabEle, "typeName");
			
			int k = 0;
			// Column widths are pixels derived from the screen width; the first column takes 31%.
			final int firstcolwidth=Constants.dm.widthPixels*31/100;
			for (Element statEle : statEles) 
			{
				
				Element headerEle = XMLUtils.getChild(statEle, "colNames");
				String headerTextColor = headerEle.getAttribute("color");
				// The header font size (sp) falls back to 12 when fontSize is missing or not an
				// integer.
				int font = 12;
				try 
				{
					font = Integer.parseInt(headerEle.getAttribute("fontSize"));
				} 
				catch (Exception e) 
				{
				}
				ArrayList<Element> allHeaderNameEle = XMLUtils.getChildElements(headerEle, "header");
				
				// attrs maps each column to the player attribute it shows: the header's val when
				// non-empty, otherwise its name. For example, a header with name="Yds" val="yards"
				// is labelled Yds, and each player cell reads that player's yards attribute.
				final String[] attrs =  new String[allHeaderNameEle.size()];
				int m; 
				
				int padding=(int) (Constants.dm.widthPixels*1.25/100); 
				int blankTextWidth=(int) ((Constants.dm.widthPixels*1.5)/100);
				// Each column after the first gets an equal share of what remains after four
				// paddings, the first column and the spacers. For a 480-pixel screen with five
				// headers: padding 6, spacer 7, first column 148, so width = (480 - (24 + 148 +
				// 28)) / 4 = 70.
				int width=(Constants.dm.widthPixels-((padding*4)+firstcolwidth+(allHeaderNameEle.size()-1)*blankTextWidth))/(allHeaderNameEle.size()-1);
				
				m = 0;
				
				LinearLayout headerLayout = new LinearLayout(ctx);
				headerLayout.setGravity(Gravity.CENTER_VERTICAL);
				for (Element eachHeaderEle  : allHeaderNameEle) 
				{
					String headerStr = eachHeaderEle.getAttribute("name");
					attrs[m] = eachHeaderEle.getAttribute("name");
					if(!eachHeaderEle.getAttribute("val").equals(""))
					{	
						attrs[m] = eachHeaderEle.getAttribute("val");
					}
					
					TextView text = new TextView(ctx);
					if(m==0)
					{
						text.setWidth(firstcolwidth);
						text.setPadding(10, 0, 0, 0);
						text.setGravity(Gravity.CENTER_VERTICAL);
					}						
					else
					{
						text.setWidth(width);
						text.setGravity(Gravity.CENTER);
					}
					text.setTextSize(font);
					text.setText(headerStr);
					text.setTextColor(Utils.getColor(headerTextColor, Color.DKGRAY));
					text.setTypeface(CBSPageActivity.boldStyle);
					text.setBackgroundResource(R.drawable.row_gray_bg_1px);
					headerLayout.addView(text);
					// A spacer of the same width follows every header cell; player rows are built
					// the same way, so they line up column for column.
					if(m<=allHeaderNameEle.size()-1){
						headerLayout.addView(CommonFunctions.getBlankTextView(ctx,blankTextWidth));
					}
																
					m++;
				}
				
				statLayout.addView(headerLayout);
				statLayout.addView(getDividerImageView1px(ctx));
				
				ArrayList<Element> allPlayerEle = XMLUtils.getChildElements(statEle, "player");
				
				LinearLayout playerLayout;
				playerLayout = new LinearLayout(ctx);
				playerLayout.setGravity(Gravity.CENTER_VERTICAL);
				
				for (Element playerEle : allPlayerEle) 
				{
					
					LinearLayout playerRowLayout = new LinearLayout(ctx);
					m = 0;
					// Player rows reuse the header's widths and the order of attrs, so each cell
					// sits under its header; a missing attribute shows as empty text.
					for (String attr : attrs) 
					{
						TextView text = new TextView(ctx);
						if(m==0)
						{
							text.setWidth(firstcolwidth);
							text.setPadding(10, 0, 0, 0);
							text.setGravity(Gravity.CENTER_VERTICAL);
						}						
						else
						{
							text.setWidth(width);
							text.setGravity(Gravity.CENTER);
						}
						text.setTextSize(font);
						// Single-line cells cut long values with an ellipsis at the end instead of
						// making the row taller.
						text.setLines(1);
						text.setEllipsize(TextUtils.TruncateAt.END);
						text.setTypeface(CBSPageActivity.boldStyle);
						text.setBackgroundResource(R.drawable.row_gradient_big_1px);
						
						text.setText(playerEle.getAttribute(attr));
						text.setTextColor(Color.BLACK);
						playerRowLayout.addView(text);
						if(m<=attrs.length-1){
							playerRowLayout.addView(CommonFunctions.getBlankTextView(ctx,blankTextWidth));
						}
						m++;
					}
					
					statLayout.addView(playerRowLayout);
					statLayout.addView(getDividerImageView1px(ctx));
				}
				
				// Tables of every tab after the first start hidden, leaving the first tab's panel
				// as the visible one.
				if(i > 0)
				{
					statLayout.setVisibility(View.GONE);
				}
				
				k++;
			}
			
			// Stored at the same index as the button added above, which the click handler relies
			// on.
			layouts[i] = statLayout;
			i++;
		}
	}
	
	/**
	 * Returns a new full-width divider on each call, since a view can be added to only one parent.
	 */
	private ImageView getDividerImageView1px(Context context)
	{
		ImageView dividerImageView = new ImageView(context);
		dividerImageView.setBackgroundResource(R.drawable.frame_divider_1px);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dividerImageView.setLayoutParams(params);
		return dividerImageView;
	}
	
}
