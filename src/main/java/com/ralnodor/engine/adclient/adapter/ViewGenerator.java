package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.view.View;

import com.ralnodor.engine.adclient.core.JulyAdListener;

import java.util.Map;

/**
 * This is a generic interface which generates view for various Ad types.
 *
 */
public interface ViewGenerator {

    /**
     * Different Ad type provides there implementation description here.
     *
     * @param context is the Context the view is created in.
     * @param keyValue contains all the attributes for specific Ads.
     * @param julyNotifier is the listener notified of ad events.
     *
     * @return a View to add dynamic views otherwise return null.
     */
    View getView(Context context, Map<String, String> keyValue, JulyAdListener julyNotifier);

}
