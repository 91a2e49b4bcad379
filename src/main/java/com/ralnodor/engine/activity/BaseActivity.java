/*
 * Base for the app's screens. onCreate records a shared start time, fills the shared display
 * metrics, publishes the activity as Utils.currentActivity, calls init, seeds push preferences,
 * and sets Constants.url and baseUrl from a push extra or the intent's data URI. init also runs
 * from onStart, onRestart and onResume, so subclasses must tolerate repeated calls. One static
 * progress dialog serves all activities and is dismissed on pause and destroy.
 */
package com.ralnodor.engine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralnodor.engine.adclient.core.XMLAdHandler;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

public abstract class BaseActivity extends Activity {

	private static long time ;
	private static ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A static value, so every new activity resets the clock that showLoader uses to detect
		// session timeout.
		time = System.currentTimeMillis();
		
		// Constants.dm is shared; other code sizes views from it, so it must be filled before init
		// builds anything.
		if (getWindowManager() != null)
			getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);

		Utils.applicationContext = this.getApplicationContext();
		if (Utils.currentActivity == null) {
			Utils.currentActivity = this;
		}
		
		Utils.applicationContext = this.getApplicationContext();
		Utils.currentActivity = this;

		init();
		SharedPreferences pushPrefs = 
			getSharedPreferences("push.class.db", MODE_PRIVATE);
		// The entries are written only when either key is missing; each key is stored with its own
		// name as value.
		if (!pushPrefs.contains(Constants.push_ClassName_Key)
				|| !pushPrefs.contains(Constants.push_PackageName_Key)) {
			SharedPreferences.Editor editor = pushPrefs.edit();

			editor.putString(Constants.push_ClassName_Key, 
					Constants.push_ClassName_Key);

			editor.putString(Constants.push_PackageName_Key,
					Constants.push_PackageName_Key);

			editor.commit();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String pushUrl = extras.getString("PUSH_INTENT_DATA");
			System.err.println("pushUrl ::: "+pushUrl);
			if (pushUrl != null) {

				Constants.url = pushUrl + (pushUrl.contains("?") ? "&" : "?") + "iPhoneMode=app&sppMode=true&platform=android";
				Uri customUri = Uri.parse(Constants.url);
				Constants.baseUrl = "http://" + customUri.getEncodedAuthority();

			}

		}

		Uri data = getIntent().getData();
		if ( data != null) {
			String path = data.getPath();
			path = "http:/" + path;

			Uri customUri = Uri.parse(path);
			Constants.url = path + "?iPhoneMode=app&sppMode=true&platform=android";
			Constants.baseUrl = "http://" + customUri.getEncodedAuthority();
		}

	}

	/**
	 * All initialization to be done here
	 */
	protected abstract void init();

	@Override
	protected void onPause() {
		dismissLoader();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Clears the flag before init so the next init call sees a fresh state.
		Constants.intialize = false;
		init();
		Utils.currentActivity = this;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Constants.intialize = false;
		init();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		init();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissLoader();
		super.onDestroy();
	}

	public void showLoader() {
		long diff = (System.currentTimeMillis()-time)/1000;
		// sessions older than 70 seconds are flagged as timed out
		if(diff>=70){
			System.out.println(diff);
			XMLAdHandler.sessiontimeout = true;
		}

		if (pd == null) {

			pd = ProgressDialog.show(this, "", "Loading ...", true, true);
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});

			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {

				}
			});

		} else {
			// An existing dialog is replaced rather than reused. The replacement is shown without
			// the key and dismiss listeners set in the first branch.
			pd.dismiss();
			pd = ProgressDialog.show(this, "", "Loading ...", true, true);
		}

	}

	public void dismissLoader() {
		// Setting pd to null lets the next showLoader create a new dialog, and makes getPD report
		// that no loader is showing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	public static ProgressDialog getPD() {
		return pd;
	}
}
