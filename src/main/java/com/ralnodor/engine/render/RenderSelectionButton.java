/*
 * Converts an edge-based RectF into the RectC left, top, width, height form that
 * ScreenCastSelectionButton takes, and passes the action URL through unchanged.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.RectF;

/**
 * The tap area of a link in a render block: a ScreenCastSelectionButton over rect.
 */
public class RenderSelectionButton extends ScreenCastSelectionButton {

	public RenderSelectionButton(Context ctx, RectF rect, String actionUrl) {
		super(ctx, new RectC(rect.left, rect.top, rect.width(), rect.height()), actionUrl);
	}
}
