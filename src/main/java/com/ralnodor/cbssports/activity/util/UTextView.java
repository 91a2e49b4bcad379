/*
 * Text view that sets its color and size and, unless the radius is -1, a highlight state-list
 * background from CommonFunctions that the getter exposes. One constructor also sets explicit
 * layout params.
 */
package com.ralnodor.cbssports.activity.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

public class UTextView extends TextView {
    private StateListDrawable stateListDrawable = null;

    public UTextView(Context context, int textColor, float textSize, int drawableRadius) {
        super(context);
        this.setTextColor(textColor);
        this.setTextSize(textSize);
        // -1 leaves the default background and keeps stateListDrawable null.
        if (drawableRadius != -1) {
            this.setStateListDrawable(drawableRadius);
            this.setBackgroundDrawable(stateListDrawable);
        }
    }

    public UTextView(Context context, int textColor, float textSize, int layoutParamWidth, int layoutParamHeight, int drawableRadius) {
        super(context);
        // Plain ViewGroup.LayoutParams, so no margins or weight are carried.
        this.setLayoutParams(new ViewGroup.LayoutParams(layoutParamWidth, layoutParamHeight));
        this.setTextColor(textColor);
        this.setTextSize(textSize);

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
