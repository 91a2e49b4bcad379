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

/**
 * An ImageButton placed over rect that opens actionUrl when clicked. Its background changes with
 * the pressed and focused state.
 */
public class ScreenCastSelectionButton extends ImageButton {
	private RectC actionRect;
	private String actionUrl;

	public ScreenCastSelectionButton(Context ctx, RectC rect, String actionUrl) {
		super(ctx);

		this.actionRect = new RectC(rect);
		this.actionUrl = actionUrl;
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) rect
				.width(), (int) rect.height(), (int) rect.left, (int) rect.top);
		setLayoutParams(layoutParams);
		setFocusable(true);

		// For an ImageButton this sets the image alpha, so only the state backgrounds remain
		// visible.
		setAlpha(0);

		int colors[] = new int[7];

		colors[0] = Color.argb(128, 224, 94, 0);
		colors[1] = Color.argb(128, 225, 121, 0);
		colors[2] = Color.argb(128, 225, 137, 0);
		colors[3] = Color.argb(128, 225, 144, 0);
		colors[4] = Color.argb(128, 225, 121, 0);
		colors[5] = Color.argb(128, 225, 121, 0);
		colors[6] = Color.argb(128, 224, 94, 0);

		ColorDrawable unselectedState = new ColorDrawable(Color.TRANSPARENT);

		GradientDrawable focusState = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);

		// A shared Constants drawable replaces the built-in gradient, and setShape below then
		// changes that shared instance.
		if (Constants.focusState != null)
			focusState = Constants.focusState;
		focusState.setShape(GradientDrawable.RECTANGLE);

		int colors1[] = new int[7];

		colors1[0] = Color.argb(128, 224, 153, 0);
		colors1[1] = Color.argb(128, 245, 169, 0);
		colors1[2] = Color.argb(196, 255, 184, 0);
		colors1[3] = Color.argb(196, 255, 198, 0);
		colors1[4] = Color.argb(196, 255, 184, 0);
		colors1[5] = Color.argb(128, 245, 169, 0);
		colors1[6] = Color.argb(128, 224, 153, 0);

		GradientDrawable pressedState = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors1);

		if (Constants.pressedState != null)
			pressedState = Constants.pressedState;
		pressedState.setShape(GradientDrawable.RECTANGLE);

		StateListDrawable sld = new StateListDrawable();

		// StateListDrawable uses the first state that matches, so pressed beats focused. The empty
		// state set must come last because it matches everything.
		sld.addState(new int[] { android.R.attr.state_pressed }, pressedState);
		sld.addState(new int[] { android.R.attr.state_focused }, focusState);
		sld.addState(new int[] {}, unselectedState);

		setBackgroundDrawable(sld);

		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Utils.loadUrl(actionUrl);
			}
		});
	}

	public void resetPosition(RectC actionRect) {
		this.actionRect = new RectC(actionRect);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int) actionRect
				.width(), (int) actionRect.height(), (int) actionRect.left,
				(int) actionRect.top);
		setLayoutParams(lp);
	}

	public RectC getActionRect() {
		return actionRect;
	}

}
