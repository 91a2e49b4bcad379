/*
 * Builds the basic image ad view from the key-value map and listener; if construction throws, it
 * logs the stack trace and returns null.
 */
package com.ralnodor.engine.adclient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.adclient.core.JulyAdListener;

import java.util.Map;

public class JulyBasicAdViewGenerator implements ViewGenerator{

	private static final String CLASSNAME = JulyBasicAdViewGenerator.class.getName();

	public View getView(Context context, Map<String, String> keyValue,JulyAdListener julyAdListener)
	{
		View v = null;
		try {				

			v = new JulyBasicNewAdView(context, keyValue,julyAdListener);
		} catch (Exception e) {
			Log.e(CLASSNAME, Log.getStackTraceString(e));
		}

		// Callers must handle a null view.
		return v; 
	}
}
