/*
 * Renders a ScreenCastBlock taken from an XML element as a view whose height follows its content.
 * doCalculate runs the block's instructions without a canvas to work out the height, and onDraw
 * runs them again with a canvas to paint. The params table, shared with tab buttons, carries
 * "selectedTab" and "focusedTab" into every run. didCalculate guards doCalculate, and onMeasure
 * clears it so each measure pass recomputes with the current width.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralnodor.engine.utils.Utils;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class ScreenCastView extends BaseScreenCastView {

	private ScreenCastBlock block = null;

	private boolean didCalculate = false;

	private Context context = null;

	private String actionUrl = null;

	private Hashtable<String, Object> params = new Hashtable<String, Object>();

	/**
	 * Placeholder height of 10 pixels until the first calculation replaces it.
	 */
	private int height = 10;

	private int selectedTabIndex;

	public ScreenCastView(Context context, Element element) {
		super(context, element);

		params.put("focusedTab", Integer.toString(-1));
		params.put("selectedTab", Integer.toString(0));
		block = RenderUtil.getScreenCastBlock(element);
		if (block != null) {
			String bgColorStr = element.getAttribute("bgcolor");
			int bgcolor = Utils.getColor(bgColorStr);
			setBackgroundColor(bgcolor);
			this.context = context;
			setWillNotDraw(false);
			doCalculate();
		}
	}

	/**
	 * Needs a measured width above 0, so the call from the constructor does nothing before the
	 * first measure pass. The height becomes ctx.bottom after the run, since ctx starts with zero
	 * height.
	 */
	public void doCalculate() {
		if (!isDidCalculate() && block != null
				&& getMeasuredWidth() > 0) {
			RectC ctx = new RectC(0, 0, getMeasuredWidth(), 0);
			block.executeInstructions(this, context, null, null, ctx, params,
					isDidCalculate(), true);
			setDidCalculate(true);
			height = (int) ctx.bottom;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (block == null)
			return;
		Paint paint = new Paint();
		RectC ctx = new RectC(0, 0, this.getMeasuredWidth(), height);
		block.executeInstructions(this, this.context, canvas, paint, ctx,
				this.getParams(), this.isDidCalculate(), true);
		// The height only grows here. If painting reached below the stored height, a new layout is
		// requested so that onMeasure reports the taller size.
		if (height < (int) ctx.bottom) {
			height = (int) ctx.bottom;
			requestLayout();
		}
		if (isFocused() && actionUrl != null) {
			// The colour is given without alpha, so setAlpha(128) makes the focus overlay half
			// transparent.
			paint.setColor(1596085);
			paint.setAlpha(128);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

	/**
	 * Keeps the width from super but replaces the measured height with the computed block height.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		didCalculate = false;
		doCalculate();
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the computed height to super instead of the new height h.
		super.onSizeChanged(w, height, oldw, oldh);

	}

	public int getBlockHeight() {
		return height;
	}

	public void setDidCalculate(boolean didCalculate) {
		this.didCalculate = didCalculate;
	}

	public boolean isDidCalculate() {
		return didCalculate;
	}

	public void setSelectedTabIndex(int selectedTabIndex) {
		this.selectedTabIndex = selectedTabIndex;
	}

	public int getSelectedTabIndex() {
		return selectedTabIndex;
	}

	public Hashtable<String, Object> getParams() {
		return params;
	}

	public void setParams(Hashtable<String, Object> params) {
		this.params = params;
	}
}
