/*
 * Builds a vertical menu from XML, where each view element named menu_section that holds a section
 * becomes a header row, with a border row before every header but the first. A section with a
 * menuitems child gets an arrow image and a MenuItem list of its links, and tapping its header
 * shows or hides that list. Only the first such list starts visible. A section without menuitems
 * acts as a single link. Every link tap goes through onClickListener to CommonFunctions.loadURL.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * This displays a slidable menu.
 * Menu xml example
 *	<view name="menu_section">
 *		<section name="top news">
 *			<a href="...">top news</a>
 *		</section>
 *	</view>
 *
 *	<view name="menu_section">
 *	    <section name="sportz" >
 *	        <menuitems>
 *	            <a href="...">football</a>
 *	            <a href="...">basketball</a>
 *	            <a href="...">baseball</a>
 *	        </menuitems>
 *	    </section>
 *	</view>
 *
 */
public class Menu extends LinearLayout {

    /**
     * Holds the link rows of one collapsible section; it starts GONE and is shown or hidden by the
     * header click handler that Menu attaches to its parent.
     */
    private class MenuItem extends LinearLayout {
        public MenuItem(Context context, Element menuItemsElement) {
            super(context);
            this.setBackgroundColor(Color.BLACK);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setVisibility(View.GONE);
            
            Element menuItemEleList[] = XMLUtils.getChildren(menuItemsElement, "a");
            // Iterate through the number of links and display.
            int numItems = 0;
            // Each a child becomes a 2-pixel black border row followed by a 40-pixel text row;
            // null entries are skipped without advancing numItems.
            for(Element curMenuItem : menuItemEleList) {
                if (curMenuItem == null) continue;
                String text = XMLUtils.getNodeText(curMenuItem);
                String urlStr = curMenuItem.getAttribute("href");
    
                LinearLayout border = new LinearLayout(context);
                // The offset numItems * 42 is one 40-pixel row plus its 2-pixel border, so the
                // third link (numItems 2) is given y 84.
                border.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        Constants.dm.widthPixels, 2, 0, numItems * 42));
                border
                    .setBackgroundColor(Color.BLACK);
                this.addView(border);
                
                // MenuItem got some fixed height and color values.
                TextView itemTextView = new TextView(context);
                itemTextView
                        .setLayoutParams(new AbsoluteLayout.LayoutParams(
                                Constants.dm.widthPixels, 40, 0, numItems * 42));
                itemTextView.setTextSize(14);
                itemTextView.setTextColor(Color.BLACK);
                itemTextView.setBackgroundColor(Color.WHITE);
                itemTextView.setGravity(Gravity.CENTER_VERTICAL);
                itemTextView.setPadding(10, 0, 0, 0);
                itemTextView.setText(text);
                // Each row gets its own listener holding that link's href.
                itemTextView.setOnClickListener(new onClickListener(urlStr));
                itemTextView.setFocusable(true);
                // This replaces the plain white background set above with a state-dependent
                // drawable built from white, so the focused or pressed row can look different.
                itemTextView.setBackgroundDrawable(Utils.getStateListDrawable(Color.WHITE));
                this.addView(itemTextView);

                numItems++;
            }
        }
    }

	/**
	 * Keeps one URL and passes it to CommonFunctions.loadURL on every click; link rows and
	 * link-only section headers both use it.
	 */
	class onClickListener implements View.OnClickListener{
		private String url = "";
		public onClickListener(String linkURL){
			this.url = linkURL;
		}
		public void onClick(View v) {
			CommonFunctions.loadURL(this.url);
		}
	}

    public Menu(Context context, Element menuEle) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
        this.setOrientation(LinearLayout.VERTICAL);

        // Only view elements whose name attribute is menu_section are read; one lacking a section
        // child is skipped and does not count towards numSections.
        Element sectionEleList[] = XMLUtils.getChildrenWithAttribute(menuEle, "view", "name", "menu_section");
        int numSections = 0;
        // numSections places the rows and decides whether a border is needed; numCollapsible
        // decides which list starts open.
        int numCollapsible = 0;
        for (Element curSection : sectionEleList) {
            // Get the child 'Section' element under element 'view'
            Element sectionEle = XMLUtils.getChild(curSection, "section");
            if (sectionEle == null) continue;

            // Display the section-Name and gets its CData.
            String sectionName = sectionEle.getAttribute("name");
            
            // Skipping the border for the first section means borders only separate sections.
            if(numSections != 0) {
            LinearLayout border = new LinearLayout(context);
            border.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels, 2, 0, numSections * 42));
            border
                .setBackgroundColor(Color.BLACK);
            
            this.addView(border);
            }
            
            // topLayout holds the header at index 0 and, for collapsible sections, the MenuItem
            // list at index 1; the click handler below depends on that order.
            LinearLayout topLayout = new LinearLayout(context);
            topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            topLayout.setOrientation(LinearLayout.VERTICAL);
            topLayout.setFocusable(true);
            // Being focusable with a state-list background lets the whole section block take a
            // highlight when selected.
            topLayout.setBackgroundDrawable(Utils.getStateListDrawable(Color.rgb(50, 50, 50)));
            this.addView(topLayout);
            
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels, 40, 0, numSections * 42));
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            topLayout.addView(headerLayout);
            
            // MenuItem got some fixed height and color values.
            TextView sectionTextView = new TextView(context);
            // The text is 30 pixels narrower than the screen, leaving room in the header row for
            // the arrow image.
            sectionTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    Constants.dm.widthPixels - 30, 40, 0, numSections * 42));
            sectionTextView.setTextSize(14);
            sectionTextView.setTextColor(Color.WHITE);
            sectionTextView.setGravity(Gravity.CENTER_VERTICAL);
            sectionTextView.setPadding(10, 0, 0, 0);
            sectionTextView.setText(sectionName);
            
            headerLayout.addView(sectionTextView);

            // Check if this menu item has any child items (menuitems element).
            // If yes,display a ">" Image,before invoking the 'MenuItem' class.
            Element collapsableElement = XMLUtils.getChild(sectionEle, "menuitems");
            if(collapsableElement != null) {
                // Image [>]
                ImageView img = new ImageView(context);
                // A 10 by 10 arrow placed at x 290, y 10 inside the 40-pixel header.
                img.setLayoutParams(new AbsoluteLayout.LayoutParams(10, 10,
                        290, 10));
                img.setImageResource(R.drawable.right_arrow);
                headerLayout.addView(img);

                // MenuItem got some fixed height and width values.
                MenuItem menuItem = new MenuItem(context, collapsableElement);
                // Only the first collapsible section is expanded at start; later ones keep the
                // GONE set in MenuItem.
                if(numCollapsible == 0)
                    menuItem.setVisibility(View.VISIBLE);
                topLayout.addView(menuItem);
                topLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggle the child items below the header.
						final View menuItemView = topLayout.getChildAt(1);
			            if (menuItemView != null) {
			                if (menuItemView.getVisibility() == View.VISIBLE) {
			                	menuItemView.setVisibility(View.GONE);
			                } else {
			                	menuItemView.setVisibility(View.VISIBLE);
			                }
			            }
						
					}
                	
                });
                numCollapsible++; 
            }
            // If not, it must be a link. So, get the link's text and display it.
            else{
                // The header itself becomes the link, using the href of the a child that
                // XMLUtils.getChild returns.
                Element linkEle = XMLUtils.getChild(sectionEle, "a");
                String urlStr = linkEle.getAttribute("href");
                topLayout.setOnClickListener(new onClickListener(urlStr));
            }
            // Counted only for sections that had a section child, so skipped views leave no gap.
            numSections++;
        }
    }
}
