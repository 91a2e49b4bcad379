// Stand-in for the Facebook sign-in SDK (outside service, not rebuilt): replaces com.facebook.android.FacebookError.
package com.facebook.android;

/**
 * An error the service answered with.
 */
public class FacebookError extends Throwable {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
