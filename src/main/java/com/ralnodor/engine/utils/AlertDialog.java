/*
 * Wraps the platform dialog builder. Constructing the object builds and shows the box at once, and
 * the object keeps no reference to the dialog.
 */
package com.ralnodor.engine.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows a message box with an OK button on the given activity as soon as it is built.
 */
public class AlertDialog {

	public AlertDialog(Activity activity, String msg) {
		// Not cancelable, so back or a tap outside does not close it; only OK dismisses it.
		new android.app.AlertDialog.Builder(activity)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}
}
