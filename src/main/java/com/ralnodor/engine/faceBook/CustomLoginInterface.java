/*
 * Host hooks for a login button click while a session is valid, and for a completed login dialog.
 */
package com.ralnodor.engine.faceBook;

import android.os.Bundle;

import com.facebook.android.Facebook;

public interface CustomLoginInterface {
	public void isDialogListenerComplete(Bundle values, Facebook mFb,  Facebook.DialogListener loginDialogListener);
	public void isSessionValid(Facebook mFb, Facebook.DialogListener loginDialogListener);
}
