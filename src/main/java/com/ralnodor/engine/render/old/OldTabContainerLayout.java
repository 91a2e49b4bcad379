/*
 * Builds a tabbed panel from a render block whose instructions describe the tabs. A row of buttons
 * sits at child index 0, and the children after it show the selected tab's content. The
 * constructor creates a button and records a content block for each tab instruction, then selects
 * the first slot holding a button. Clicking a button restyles all buttons and calls selectTab,
 * which rebuilds the content views and pushes the new total height to the parent render field.
 */
package com.ralnodor.engine.render.old;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;

public class OldTabContainerLayout extends LinearLayout implements View.OnClickListener
{
	private AbsoluteLayout tabButtons;
	private OldRenderBlock tabBlocks[];
	private int selectedTab = -1;
	private int height;
	private final PageData pageData;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    int tabCount;
    Button [] buttons;
    public OldTabContainerLayout(Context context,OldRenderBlock renderBlock, RectF ctxBounds, PageData pageData) {
		super(context);
		this.pageData = pageData;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
	    tabButtons = new AbsoluteLayout(context);
	    // The button row is 52 pixels high and spans the screen width.
	    tabButtons.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels,52,0,0));
	    tabCount = renderBlock.instructions.length;
    tabBlocks = new OldRenderBlock[tabCount];
    buttons = new Button[tabCount];
    Integer layoutBgId = RenderUtil.imageResources.get("tablayoutbg");
    tabButtons.setBackgroundResource(layoutBgId);
    // 20 pixels of side margin are split off first. On a 480 pixel screen with 3 tabs, each button
    // is 153 wide and button i starts at i*153+10.
    int buttonWidth = (Constants.dm.widthPixels-20)/tabCount;
    for (int i=0; i<tabCount; i++) {
		OldInstruction instr = renderBlock.instructions[i];
		// instruction 14 describes a tab: attribute 5 is its title, attribute 0 its content block
		if (instr.getInstructionId()==14) {
			String tabText = instr.getText(5,"");
			// Buttons exist only for tab instructions, so other slots stay null in both buttons
			// and tabBlocks.
			Button b = buttons[i] = new Button(context);
			b.setText(tabText);
			b.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonWidth, 60, i*buttonWidth+10, 0));
			Integer tabBgId = RenderUtil.imageResources.get("tabbg");
			b.setBackgroundResource(tabBgId);
			b.setTextSize(14f);
			b.setTextColor(Color.WHITE);
			b.setOnClickListener(this);
			// The tag carries the slot index that onClick passes to selectTab.
			b.setTag(new Integer(i));
			tabButtons.addView(b);
			tabBlocks[i] = instr.getInnerRenderBlock(0);
		}
    }
    // The first tab starts selected; a slot that holds no tab keeps a null button.
    int first = 0;
    while (first < tabCount - 1 && buttons[first] == null) first++;
    // The loop above stops at the last slot at most, so this marks the first slot holding a
    // button.
    buttons[first].setPressed(true);
    Integer selectedBgId = RenderUtil.imageResources.get("tabbgsel");
    buttons[first].setBackgroundResource(selectedBgId);
	    addView(tabButtons);
	    selectTab(first);
	    // height was just set by selectTab, so the caller's bounds grow by the button row plus the
	    // first tab's content.
	    ctxBounds.bottom += height;
	}

public void selectTab(int i) {
		// Reselecting the current tab does nothing, which keeps the existing content views.
		if (selectedTab!=i) {
			// Child 0 is the button row; everything after it is the previous tab's content.
			removeViews(1, getChildCount()-1);
			// The total starts at 60 for the button row and adds each content field's block
			// height; fields of 100 and 50 give 210.
			height = 60;
			OldRenderBlock tabBlock = tabBlocks[i];
			int count = tabBlock.instructions.length;
			for (int a=0; a<count; a++) {
				OldInstruction instr = tabBlock.instructions[a];
				// instruction 15 holds a piece of tab content
				if (instr.getInstructionId()==15) {
					// Content fields are built with the application context, not this layout's
					// context.
					OldRenderField renderField  = new OldRenderField(Utils.applicationContext, instr.getInnerRenderBlock(0), pageData);
					height += renderField.getBlockHeight();
					addView(renderField);
				}
			}
			selectedTab=i;
			try {
				// The parent is expected to be an OldRenderField; a cast failure for any other
				// parent is caught and printed, and that parent's height is left unchanged.
				if(this.getParent()!= null)
					((OldRenderField)getParent()).setHeight(height);	
			} catch (Exception e) {
				System.out.println("Exception in TabContainerField:"+e);
			}
			
			
		}
	}

public void onClick(View v)
{
	// Every button returns to the normal background before the clicked one gets the selected
	// background, so only one looks selected.
	for (Button b : buttons)
	{
	    if (b == null) continue;
	    Integer tabBgId = RenderUtil.imageResources.get("tabbg");
	    b.setBackgroundResource(tabBgId);
	}
    Integer selectedBgId = RenderUtil.imageResources.get("tabbgsel");
    v.setBackgroundResource(selectedBgId);
	Integer index = (Integer)v.getTag();
	selectTab(index);
}
public float getInitializedHeight() {
	// This is the height from the latest tab selection.
	return height;
}
}
