// Stand-in for the Facebook sign-in SDK (outside service, not rebuilt): replaces com.facebook.android.DialogError.
package com.facebook.android;

/**
 * A dialog that could not be shown.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
