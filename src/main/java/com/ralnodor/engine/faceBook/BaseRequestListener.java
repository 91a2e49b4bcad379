/*
 * Gives every Facebook request listener one shared failure path. Each of the four error callbacks
 * writes the exception to the log under the tag "Facebook" and does nothing more, so a subclass
 * only implements onComplete and never sees a failure.
 */
package com.ralnodor.engine.faceBook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A RequestListener that logs every failure; subclasses handle only onComplete.
 */
public abstract class BaseRequestListener implements RequestListener {

	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", "request failed", e);
	}

	public void onFileNotFoundException(FileNotFoundException e) {
		Log.e("Facebook", "request failed", e);
	}

	public void onIOException(IOException e) {
		Log.e("Facebook", "request failed", e);
	}

	public void onMalformedURLException(MalformedURLException e) {
		Log.e("Facebook", "request failed", e);
	}
}
