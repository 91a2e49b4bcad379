/*
 * Receives push messages through the engine's C2DM receiver base. The constructor writes the
 * notification title and the activity and package to open into static Constants. Errors reported
 * to onError are shown as a long toast of their id. Custom messages have their "u" and "m" entries
 * read from the parsed key-value map.
 */
package com.ralnodor.cbssports.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.pushnotification.C2DMBroadcastReceiver;
import com.ralnodor.engine.utils.Constants;

import java.util.HashMap;

public class CBSBroadCastReceiver extends C2DMBroadcastReceiver{

	public CBSBroadCastReceiver() {
		// These are static fields shared with the engine, so each new receiver instance writes
		// them again.
		Constants.push_Message_Title = "CBS App Push Update";
		Constants.push_ClassName_Key = "com.ralnodor.cbssports.activity.activity.SplashScreenActivity";
		Constants.push_PackageName_Key = "com.ralnodor.cbssports.activity";
		
	}
   
	@Override
    protected void onError(Context context, Intent intent, String errorId) {
        Toast toast = Toast.makeText(context, errorId, Toast.LENGTH_LONG);
        toast.show();
    }

	@Override
	protected void processCustomPushMessage(Context context,BaseActivity customActivity, HashMap<String, String> messageTypeValueMap,Intent intent) {
		String userValue = messageTypeValueMap.get("u");
		String messageValue = messageTypeValueMap.get("m");
	}
	
}
