/*
 * Image button that shows a login or logout image depending on session validity and drives the
 * login flow. A click with a valid session is handed to the CustomLoginInterface; otherwise
 * authorization starts, and every dialog outcome is raised through SessionEvents. Its
 * SessionListener, registered in init, swaps the image and saves or clears SessionStore on login
 * and logout. init must run before the first click, because the click handler and listeners use
 * the Facebook instance and the handler it sets.
 */
package com.ralnodor.engine.faceBook;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ralnodor.engine.render.RenderUtil;

/**
 * Provides a simple way for calling authorize() as well as
 * managing the button image based on the session validity.
 */
public class LoginButton extends ImageButton {
	/**
	 * Only the constructor taking a CustomLoginInterface sets this; clicks on a valid session and
	 * completed dialogs both call it.
	 */
	CustomLoginInterface customLoginInterface;
	private Facebook mFb;
	private String[] mPermissions;
	private Handler mHandler;
	private SessionListener mSessionListener = new SessionListener();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoginButton(CustomLoginInterface customLoginInterface,Context context) {
		super(context);
		this.customLoginInterface = customLoginInterface;
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Intializes Login Button by setting the Facebook instance and the
	 * permissions to be used then monitors session changes.
	 * 
	 * @param fb
	 *            The Facebook object used for authorizing the app.
	 * @param permissions
	 *            The set of permissions to be used for authorizing.
	 */
	public void init(Facebook fb, String[] permissions) {
		mFb = fb;
		mPermissions = permissions;
		// The handler binds to the thread that calls init, which is where LogoutRequestListener
		// posts its completion.
		mHandler =  new Handler();
		
		setBackgroundColor(Color.TRANSPARENT);
		setAdjustViewBounds(true);
		
		boolean imageFlag = false; 
		// Images are set only when both resources exist; otherwise the button keeps whatever image
		// it has.
		if (RenderUtil.imageResources.get("facebook_logout") != null
				& RenderUtil.imageResources.get("facebook_login") != null) {
			imageFlag = true; 
		}
		if(imageFlag){
			setImageResource( mFb.isSessionValid() ? RenderUtil.imageResources.get("facebook_logout") : 
				RenderUtil.imageResources.get("facebook_login"));
		}
		drawableStateChanged();
		
		// One listener object serves both auth and logout events.
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		setOnClickListener(new ButtonOnClickListener());
	}

	private final class ButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (mFb.isSessionValid()) {
				customLoginInterface.isSessionValid(mFb, new LoginDialogListener());
			} else {
				// Authorizes with the shared static APP_ID of the last constructed
				// FaceBookConnector.
				mFb.authorize(getContext(), FaceBookConnector.APP_ID, mPermissions, 
						new LoginDialogListener());
			}
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Login success is raised before the host callback runs, and this listener is passed
			// to the host as well.
			SessionEvents.onLoginSuccess();
			customLoginInterface.isDialogListenerComplete(values,mFb, this);
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}
		
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			// Cancellation is reported as a login error with a fixed message.
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	
	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener{
		
		@Override
		public void onAuthSucceed() {
			if (RenderUtil.imageResources.get("facebook_logout") != null ){
				setImageResource(RenderUtil.imageResources.get("facebook_logout"));
			}
			// Saving here lets the next FaceBookConnector restore this session.
			SessionStore.save(mFb, getContext());
		}

		@Override
		public void onAuthFail(String error) {
		}

		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
			// Clears the stored session before switching back to the login image.
			SessionStore.clear(getContext());
			if(RenderUtil.imageResources.get("facebook_login")!= null ){
				setImageResource(RenderUtil.imageResources.get("facebook_login"));
			}
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(String response) {
			// callback should be run in the original thread, 
			// not the background thread
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
}
