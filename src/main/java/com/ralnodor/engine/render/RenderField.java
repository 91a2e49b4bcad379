package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.ralnodor.engine.Forms.BaseFormField;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class RenderField extends AbsoluteLayout {
	public LinearLayout tabsManager;
	private int selectedTabIndex;
	private Hashtable<String, Object> params;
	public boolean renderfocusFlag = false;
	String url = "";
	public Context ctx;
private final PageData pageData;
RenderBlock renderBlock;
	/** The views the block's instructions placed, by instruction; each is added once. */
	private final Hashtable<Object, View> placed = new Hashtable<Object, View>();
	/** The placed views the running layout pass placed again. */
	private final HashSet<View> kept = new HashSet<View>();
	/**
	 * RenderField Constructor.
	 * 
	 * @param context
	 * @param block
	 *            RenderBlock object, which contains list of instructions to be
	 *            rendered
	 * @param pageData
	 * @param params
	 */

	public RenderField(final Context context, final RenderBlock block,
			final PageData pageData, final Hashtable<String, Object> params) {
		super(context);
		this.ctx = context;
		this.pageData = pageData;
		// Overwrites these keys in the caller's table with string values, so params must not be
		// null.
		params.put("focusedTab", Integer.toString(-1));
		params.put("selectedTab", Integer.toString(0));

		this.setParams(params);
		this.setSelectedTabIndex(0);
		this.setDrawingCacheEnabled(true);
		this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		this.setDrawingCacheBackgroundColor(Color.BLACK);

		this.renderBlock = block;
		
		this.setBackgroundColor(Color.BLACK);

			
		this.init();
		
	}

	public void init() {
		
		if (this.renderBlock != null) {
			
			
			// Starts with zero height. The height comparison afterwards uses rc as
			// executeInstructions leaves it.
			RectC rc = new RectC(0,0,Constants.dm.widthPixels,0);
			kept.clear();
			this.renderBlock.executeInstructions(this, ctx, null, null, rc, this.getParams());
			// Views this pass did not place again (a tab that is no longer shown) are removed,
			// and their form fields leave their forms.
			for (Iterator<View> it = placed.values().iterator(); it.hasNext();) {
				View view = it.next();
				if (!kept.contains(view)) {
					removeView(view);
					for (Vector<BaseFormField> fields : RenderUtil.forms.values())
						fields.remove(view);
					it.remove();
				}
			}
			
			if (getBlockHeight() != (rc.top+rc.height())) {
				setHeight ((int) (rc.top+rc.height()));

			}
		}
	}

	/**
	 * Overridden method for drawing elements on screen. To render the
	 * RenderBlock object, it iterates over the set of instructions of that
	 * object
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		Paint p = new Paint();
		RectC rc = new RectC(0,0,Constants.dm.widthPixels,0);
		// The drawing pass has no parent, so it adds no views.
		if (this.renderBlock != null)
			this.renderBlock.executeInstructions(null, ctx, canvas, p, rc, this.getParams());
		

		if (this.isFocused() && this.url != null) {

			
			// 0x185ab5 has a zero alpha byte, so setAlpha must come after setColor to make the
			// overlay half visible.
			p.setColor(0x185ab5);
			p.setAlpha(128);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), p);
		}

		if (this.renderBlock != null && getBlockHeight() != (rc.top+rc.height())) {
			// Requires the view to already have layout params, since they are read without a null
			// check.
			this.getLayoutParams().height = (int) (rc.top+rc.height());
			requestLayout ();

			setHeight ((int) (rc.top+rc.height()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		// The incoming specs are ignored. setMeasuredDimension runs after super, so the size is
		// always screen width by block height.
		super.onMeasure(MeasureSpec.makeMeasureSpec(Constants.dm.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(this.getBlockHeight(), MeasureSpec.EXACTLY));
		
		this.setMeasuredDimension(Constants.dm.widthPixels,
				this.getBlockHeight());
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)   {
		super.onLayout(changed,l,t,r,b);
	}
	
	/** The view placed for key by an earlier layout pass, kept for this one; null if there is none. */
	public View getPlaced(Object key) {
		View view = placed.get(key);
		if (view != null)
			kept.add(view);
		return view;
	}

	/** Adds the view a layout pass made for key. */
	public void place(Object key, View view) {
		placed.put(key, view);
		kept.add(view);
		addView(view);
	}

	public void setHeight (int newHeight) {
		this.renderBlock.setHeight (newHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		
	}

	public void resetHeight() {
		
	}

	/**
	 * 
	 * @return the height of the block
	 */
	public int getBlockHeight() {
		// The height is truncated to int, and is 10 when there is no block.
		return   renderBlock != null ? (int) renderBlock.getHeight():10 ;
	}

	/**
	 * returns the rendering utility object singleton
	 */
	public RenderUtil getRenderUtil() {
		return RenderUtil.getRenderUtil();
	}

	public PageData getPageData() {
		return this.pageData;
	}

	/**
	 * returns the selected tab index
	 */
	public int getSelectedTabIndex() {
		return this.selectedTabIndex;
	}

	/**
	 * sets the selected tab index
	 * 
	 * @param selectedTabIndex
	 *            index of the selected tab
	 */
	public void setSelectedTabIndex(int selectedTabIndex) {
		this.selectedTabIndex = selectedTabIndex;
	}

	/**
	 * set the parameters for this field
	 * 
	 * @param params
	 */
	public void setParams(Hashtable<String, Object> params) {
		this.params = params;
	}

	/**
	 * to get the parameters of the RenderBlock object associated with this
	 * field
	 * 
	 * @return the params
	 */
	public Hashtable<String, Object> getParams() {
		return this.params;
	}

}
