/*
 * An absolute-layout view that draws a parsed render block on a black background and sizes itself
 * to the screen width and the block's height. The first constructor lets the block add child views
 * and adjust this layout through initializeFields before any drawing. onDraw later replays the
 * block's drawing instructions, starting each pass from an empty rectangle. When the view is
 * focused and the url is not null, a half-transparent rectangle covers the whole view.
 */
package com.ralnodor.engine.render.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;

public class OldRenderField extends AbsoluteLayout {

	/** context of activity */
	public Context ctx;
	public boolean renderfocusFlag = false;
	OldRenderBlock renderBlock;
	String url="";
	private final PageData pageData;

	public OldRenderField(Context context, OldRenderBlock block, PageData pageData) {
		super(context);
		ctx = context;
		setDrawingCacheEnabled(true);
		this.pageData = pageData;
		setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		setDrawingCacheBackgroundColor(Color.BLACK);
		renderBlock = block;
		setBackgroundColor(Color.BLACK);
		// Call 'initializeFields()' for its effects on the parent Context (new fields, scrolling,etc...)
		if (block != null) {
			renderBlock.initializeFields(context, new RectF(), this);
		}
	}
	/**
	 * This skips initializeFields and writes the height straight into the block, so renderBlock
	 * must not be null here.
	 */
	public OldRenderField(Context context,OldRenderBlock renderBlock, String url, int height, PageData pageData) {
		super(context);
		this.renderBlock = renderBlock;
		this.pageData = pageData;
		setBackgroundColor(Color.BLACK);
		this.url = url;
		this.renderBlock.height = height;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderBlock != null) {
			Paint paint = new Paint();
			renderBlock.executeDrawing(canvas, paint, new RectF(), this);
		}
		// url starts as an empty string, so the first constructor also shows the focus overlay;
		// only a null url disables it.
		if (this.isFocused()&&url!=null) {
			Paint paint = new Paint();
			paint.setColor(1596085);
			paint.setAlpha(128);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
		}
		
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming specs are ignored: width is always the screen width from Constants.dm, and
		// height is the block height truncated to an int.
		super.onMeasure(Constants.dm.widthPixels, (int)getBlockHeight());
		setMeasuredDimension(Constants.dm.widthPixels, (int)getBlockHeight());
	}
	public void setHeight(int height) {
		renderBlock.height = height;
	}
	public void resetHeight() {
	}
	public float getBlockHeight() {
		// Without a block the view reports 10 pixels of height.
		return renderBlock != null ? renderBlock.height : 10f;
	}

	public RenderUtil getRenderUtil() { return RenderUtil.getRenderUtil(); }

    public PageData getPageData() {
        return pageData;
    }
}
