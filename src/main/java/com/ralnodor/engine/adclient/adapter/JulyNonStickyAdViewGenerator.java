package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.adclient.core.JulyAdListener;

import java.util.Map;

/**
 * 
 * This class creates view for NonSticky ads
 * 
 */
public class JulyNonStickyAdViewGenerator implements ViewGenerator {

    private static final String CLASSNAME = JulyNonStickyAdViewGenerator.class.getName();

    /**
     * It returns a view for NonSticky Ads
     * 
     * @param context
     * @param keyValue
     * @param julyAdListner
     * @return View, or null if it could not be created
     */
    public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListner) {

        // Any exception from building the view, including a bad "stickytime" value, is logged and
        // turns into a null return, so callers must check for null.
        View v = null;
        try {
            v = new JulyNonStickyAdView(context, keyValue, julyAdListner);
        } catch (Exception e) {
            Log.e(CLASSNAME, Log.getStackTraceString(e));
        }

        return v;

    }

}
