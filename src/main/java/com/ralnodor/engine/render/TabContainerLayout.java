/*
 * Lays out a tab set as a vertical layout: a 35-pixel strip of absolutely placed tab buttons,
 * followed by the content of the selected tab. The constructor makes a button and stores the inner
 * block for each Tab instruction, marks the first tab, builds it through selectTab and adds the
 * resulting height to ctx.bottom. selectTab replaces every child after the strip with a
 * RenderField for each TabData instruction, adds up their heights and asks a RenderField parent to
 * reset its height. onClick moves the selected background to the clicked button and selects the
 * tab stored in its tag.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;

import java.util.Hashtable;

public class TabContainerLayout extends LinearLayout implements
		View.OnClickListener {

	private final PageData pageData;
	private float height;
	private int selectedTab = -1;
	private RenderBlock[] tabBlocks;
	private AbsoluteLayout tabButtons;
	int tabCount;
	Button[] buttons;

	public TabContainerLayout(Context context, RenderBlock block, RectF ctx,
			PageData pageData) {
		super(context);
		this.pageData = pageData;
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);

		tabButtons = new AbsoluteLayout(context);
		layoutParams = new AbsoluteLayout.LayoutParams(
				Constants.dm.widthPixels, 35, 0, 0);
		tabButtons.setLayoutParams(layoutParams);

		// There is one slot per instruction, whether it is a tab or not, so non-tab slots leave a
		// null button and a null block.
		tabCount = block.instructions.length;
		tabBlocks = new RenderBlock[tabCount];

		buttons = new Button[tabCount];
		Integer imageResId = RenderUtil.imageResources.get("tablayoutbg");
		tabButtons.setBackgroundResource(imageResId);

		// Integer arithmetic, and tabCount must be at least one. With a width of 480 and 3 slots,
		// this gives 460 / 3 = 153, minus 10 = 143, so button i sits at x = 10 + i * 143 and the
		// buttons touch edge to edge.
		int tabWidth = (Constants.dm.widthPixels - 20) / tabCount - 10;

		for (int i = 0; i < tabCount; i++) {
			Instruction instr = block.instructions[i];
			if (instr.getInstructionId() == Instruction.InstructionTab) {
				String tabName = instr.getText(5, "");
				Button b = new Button(context);
				buttons[i] = b;
				b.setText(tabName);
				layoutParams = new AbsoluteLayout.LayoutParams(tabWidth, 50, 10 + i * tabWidth, 0);
				b.setLayoutParams(layoutParams);

				imageResId = RenderUtil.imageResources.get("tabbg");
				b.setBackgroundResource(imageResId);
				b.setTextSize(14f);
				b.setTextColor(Color.WHITE);
				b.setOnClickListener(this);

				// The tag holds the slot index, which onClick reads back to pick the tab.
				b.setTag(new Integer(i));

				tabButtons.addView(b);

				tabBlocks[i] = instr.getInnerRenderBlock();
			}
		}
		// The first tab starts selected; a slot that holds no tab keeps a null button.
		int first = 0;
		while (first < tabCount - 1 && buttons[first] == null) first++;
		// Requires at least one Tab instruction; otherwise buttons[first] is null at this point.
		buttons[first].setPressed(true);
		imageResId = RenderUtil.imageResources.get("tabbgsel");
		buttons[first].setBackgroundResource(imageResId);
		this.addView(tabButtons);
		// Because selectedTab starts at -1, this always builds the first tab and sets height
		// before it is added to ctx.
		selectTab(first);
		// The caller's ctx grows by the strip plus the content of the first tab.
		ctx.bottom += height;
	}

	public void selectTab(int selectedTab) {
		if (this.selectedTab == selectedTab)
			return;
		// Child 0 is the button strip and is kept; everything after it is the previous tab's
		// content, and the height restarts at the strip's 35. For example, two TabData children of
		// heights 100 and 40 give 175.
		this.removeViews(1, this.getChildCount() - 1);
		height = 35;
		RenderBlock tabBlock = tabBlocks[selectedTab];
		int iCount = tabBlock.instructions.length;
		for (int i = 0; i < iCount; i++) {
			Instruction instr = tabBlock.instructions[i];
			if (instr.getInstructionId() == Instruction.InstructionTabData) {
				// Each content field gets its own empty parameter table.
				Hashtable<String, Object> params = new Hashtable<String, Object>();

				RenderField child = new RenderField(Utils.applicationContext,
						instr.getInnerRenderBlock(), this.pageData, params);
				height += child.getBlockHeight();
				this.addView(child);
			}
		}
		this.selectedTab = selectedTab;
		// let the enclosing field adapt to the new tab content
		try {
			// If the parent is not a RenderField the cast throws; the catch prints the exception,
			// and the new tab stays selected.
			if (this.getParent() != null) {
				((RenderField) this.getParent()).resetHeight();
			}
		} catch (Exception e) {
			System.out.println("Exception in TabContainerField:" + e);
		}
	}

	public void onClick(View view) {
		// Every button is reset to the unselected background before the clicked one is marked;
		// the slots of non-tab instructions hold no button.
		for (Button b : buttons) {
			if (b == null)
				continue;
			Integer imageResId = RenderUtil.imageResources.get("tabbg");
			b.setBackgroundResource(imageResId);
		}
		Integer imageResId = RenderUtil.imageResources.get("tabbgsel");
		view.setBackgroundResource(imageResId);

		// Clicking the selected tab again still resets the backgrounds, but selectTab returns
		// early and the content is left unchanged.
		Integer index = (Integer) view.getTag();
		selectTab(index);
	}

	/**
	 * Returns the strip height plus the content of the tab selected most recently, not only the
	 * height from construction.
	 */
	public float getInitializedHeight() {
		return height;
	}
}
