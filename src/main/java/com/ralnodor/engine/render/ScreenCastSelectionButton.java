/*
 * Provides an invisible, focusable button placed absolutely over a rectangle; a click passes
 * actionUrl to Utils.loadUrl. Its background is a state list: an orange gradient while pressed,
 * another while focused (each replaced by a shared drawable from Constants when one is set), and
 * transparent otherwise. resetPosition moves and resizes the button by replacing its layout
 * parameters.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

public class ScreenCastSelectionButton extends ImageButton {
	private RectC actionRect;
	private String actionUrl;

	public ScreenCastSelectionButton(Context ctx, RectC rect, String actionUrl) {
		super(ctx);

		this.actionRect = new RectC(rect);
		this.actionUrl = actionUrl;
		// The float rectangle is truncated to int: width and height give the size, left and top
		// give the position.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) rect
				.width(), (int) rect.height(), (int) rect.left, (int) rect.top);
		setLayoutParams(layoutParams);
		setFocusable(true);

		// The int argument selects ImageView's image alpha, so any source image is hidden while
		// the background state list stays visible.
		setAlpha(0);

		// Seven half-transparent stops that mirror each other, so the gradient is brightest in the
		// middle.
		int focusColors[] = new int[7];

		focusColors[0] = Color.argb(128, 224, 94, 0);
		focusColors[1] = Color.argb(128, 225, 121, 0);
		focusColors[2] = Color.argb(128, 225, 137, 0);
		focusColors[3] = Color.argb(128, 225, 144, 0);
		focusColors[4] = Color.argb(128, 225, 121, 0);
		focusColors[5] = Color.argb(128, 225, 121, 0);
		focusColors[6] = Color.argb(128, 224, 94, 0);

		ColorDrawable unselectedState = new ColorDrawable(Color.TRANSPARENT);

		GradientDrawable focusState = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, focusColors);

		// When the shared drawable is used, the setShape call below also changes that shared
		// instance, which other buttons hold too.
		if (Constants.focusState != null)
			focusState = Constants.focusState;
		focusState.setShape(GradientDrawable.RECTANGLE);

		int pressedColors[] = new int[7];

		pressedColors[0] = Color.argb(128, 224, 153, 0);
		pressedColors[1] = Color.argb(128, 245, 169, 0);
		pressedColors[2] = Color.argb(196, 255, 184, 0);
		pressedColors[3] = Color.argb(196, 255, 198, 0);
		pressedColors[4] = Color.argb(196, 255, 184, 0);
		pressedColors[5] = Color.argb(128, 245, 169, 0);
		pressedColors[6] = Color.argb(128, 224, 153, 0);

		GradientDrawable pressedState = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, pressedColors);

		if (Constants.pressedState != null)
			pressedState = Constants.pressedState;
		pressedState.setShape(GradientDrawable.RECTANGLE);

		StateListDrawable stateList = new StateListDrawable();

		// A StateListDrawable uses the first state set that matches. Because pressed comes first,
		// a focused button that is pressed shows the pressed gradient, and the empty set must stay
		// last because it matches every state.
		stateList.addState(new int[] { android.R.attr.state_pressed }, pressedState);
		stateList.addState(new int[] { android.R.attr.state_focused }, focusState);
		stateList.addState(new int[] {}, unselectedState);

		setBackgroundDrawable(stateList);

		// The listener captures the constructor's actionUrl parameter, so it keeps that URL.
		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Utils.loadUrl(actionUrl);
			}
		});
	}

	public void resetPosition(RectC actionRect) {
		this.actionRect = new RectC(actionRect);
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) actionRect
				.width(), (int) actionRect.height(), (int) actionRect.left,
				(int) actionRect.top);
		setLayoutParams(layoutParams);
	}

	public RectC getActionRect() {
		return actionRect;
	}

}
