/*
 * Builds the expandable ad view after reading the default display's width in pixels from the
 * window manager and passing it to the view's constructor. Any exception, including one from the
 * display lookup, is logged and yields null.
 */
package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralnodor.engine.adclient.core.JulyAdListener;

import java.util.Map;

public class JulyExpandableAdViewGenerator implements ViewGenerator{
	
	private static final String CLASSNAME = JulyExpandableAdViewGenerator.class.getName();
	
	public View getView(Context context, Map<String, String> keyValue,JulyAdListener julyAdListener)
	{  
		View v = null;
		try {
			// display width is passed on to the view
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int deviceWidth = display.getWidth();


			v = new JulyExpandableAdView(context, keyValue,julyAdListener,deviceWidth);
		} catch (Exception e) {
			Log.e(CLASSNAME, Log.getStackTraceString(e));
		}
		
		// Callers must handle null.
		return v;
	}

}
