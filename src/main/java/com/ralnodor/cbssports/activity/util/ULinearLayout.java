/*
 * Linear layout that sets its own size and orientation and, unless the radius is -1, a highlight
 * state-list background from CommonFunctions. An optional border variant lays a rounded grey and
 * white gradient over that background and adds padding scaled to screen width.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Constants;

public class ULinearLayout extends LinearLayout {
    private StateListDrawable stateListDrawable = null;

    /**
     * Defaults to fill-parent width, wrap-content height and horizontal orientation.
     */
    public ULinearLayout(Context context, int drawableRadius) {
    	this(context, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.HORIZONTAL, drawableRadius);
    }

    /**
     * Runs the five-argument constructor first, so a highlight background may be set and then
     * replaced when hasBorder is true; the stateListDrawable field keeps the highlight drawable
     * either way.
     */
    public ULinearLayout(Context context, int orientation, int drawableRadius, boolean hasBorder) {
    	this(context, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, orientation, drawableRadius);
    	if (hasBorder) {
    		// Gradient runs top to bottom through grey, white, grey, grey with 8-pixel rounded
    		// corners.
    		GradientDrawable borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(150, 150, 150), Color.WHITE, Color.rgb(150, 150, 150), Color.rgb(150, 150, 150)});
    		
			borderDrawable.setCornerRadius(8);
			this.setBackgroundDrawable(borderDrawable);
			// Padding is 1.25% of screen width; a 480-pixel-wide screen gives (int) 6.0, so 6
			// pixels on every side.
			int padding = (int) (Constants.dm.widthPixels * 1.25 / 100);
			this.setPadding(padding, padding, padding, padding);
		}
    }
    
    public ULinearLayout(Context context, int layoutParamWidth, int layoutParamHeight, int orientation, int drawableRadius) {
        super(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(layoutParamWidth, layoutParamHeight));
        this.setOrientation(orientation);

        // With -1 no background is set and the getter returns null.
        if (drawableRadius != -1) {
            this.setStateListDrawable(drawableRadius);
            this.setBackgroundDrawable(stateListDrawable);
        }
    }

    private void setStateListDrawable (int drawableRadius) {
    	stateListDrawable = CommonFunctions.getHighlightStateListDrawable(drawableRadius);
    }

    /**
     * @return the stateListDrawable
     */
    public StateListDrawable getStateListDrawable() {
        return stateListDrawable;
    }

}
