package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.adclient.core.JulyAdListener;

import java.util.Map;

/**
 * 
 * This class creates view for splash ads
 * 
 */
public class JulySplashAdViewGenerator implements ViewGenerator {

    private static final String CLASSNAME = JulySplashAdViewGenerator.class.getName();

    /**
     * It returns a view for Splash Ads
     * 
     * @param context
     * @param keyValue
     * @param julyAdListener
     * @return View, or null if it could not be created
     */
    public View getView(Context context, Map<String, String> keyValue, JulyAdListener julyAdListener) {
        // Any exception from building the view, including a non-numeric "splashduration", is
        // logged and turns into a null return. Callers must check for null.
        View v = null;
        try {
            v = new JulySplashAdView(context, keyValue, julyAdListener);
        } catch (Exception e) {
            Log.e(CLASSNAME, Log.getStackTraceString(e));
        }
        return v;

    }

}
