/*
 * Frame layout that sets its own layout params and, unless the radius is -1, a highlight
 * state-list background from CommonFunctions, which the getter exposes.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UFrameLayout extends FrameLayout {
    private StateListDrawable stateListDrawable = null;

    /**
     * Defaults to fill-parent width and wrap-content height.
     */
    public UFrameLayout(Context context, int drawableRadius) {
    	this(context, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, drawableRadius);
    }

    public UFrameLayout(Context context, int layoutParamWidth, int layoutParamHeight, int drawableRadius) {
        super(context);
        this.setLayoutParams(new FrameLayout.LayoutParams(layoutParamWidth, layoutParamHeight));

        // With -1 no background is set and stateListDrawable stays null, so getStateListDrawable
        // returns null.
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
