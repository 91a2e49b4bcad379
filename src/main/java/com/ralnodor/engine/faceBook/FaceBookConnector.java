/*
 * Layout that hosts the login button and, after each successful authorization, fetches the "me"
 * profile in the background and hands the parsed JSON to the registered listener. The constructor
 * restores any saved session, registers session listeners, then builds the button.
 * setOnCompleteListner has to be called before a login can succeed, because onComplete calls the
 * listener without a null check.
 */
package com.ralnodor.engine.faceBook;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookConnector extends LinearLayout implements AsyncFacebookRunner.RequestListener {

	/**
	 * Static, so every constructor overwrites it for all instances; LoginButton reads it when
	 * starting authorization.
	 */
	public static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * No extra permissions are requested when authorizing.
	 */
	private static final String[] PERMISSIONS = new String[] {};
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	public LoginButton mLoginButton;
	
	private FaceBookConnectionCompleteListner listner; 

	public FaceBookConnector(Context context, String appId, CustomLoginInterface customLoginInterface) {
		super(context);
		this.APP_ID = appId;
		mFacebook = new Facebook();
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		// Restoring before LoginButton.init lets the button pick its image from the restored
		// session's validity.
		SessionStore.restore(mFacebook, context);
		SessionEvents.addAuthListener(new FaceBookAuthListener());
		SessionEvents.addLogoutListener(new FaceBookLogoutListener());

		mLoginButton = new LoginButton(customLoginInterface,context);
		mLoginButton.init(mFacebook, PERMISSIONS);
		addView(mLoginButton);
	}

	public void setOnCompleteListner(FaceBookConnectionCompleteListner listner){
		this.listner = listner;
	}
	
	public void getInfo(){
		// Runs asynchronously; the reply or failure comes back through this object's
		// RequestListener methods.
		mAsyncRunner.request("me", this);
	}

	public class FaceBookAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			getInfo();
		}

		public void onAuthFail(String error) {
		}
	}

	public class FaceBookLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
		}
		
		public void onLogoutFinish() {
		}

	}
	
	public void onComplete(String response) {
        try {
            Log.d("Facebook", "Response: " + response.toString());
            // JSON or API errors in the reply are only logged, and the listener is not called.
            JSONObject json = Util.parseJson(response);
           
            listner.onComplete(json);
		
         }catch (JSONException e) {
            Log.w("Facebook-Example", "JSON Error in response");
         } catch (FacebookError e) {
            Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
         }
    }

	/**
	 * Transport and API failures are ignored, so the listener never hears of them.
	 */
	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		
	}

	@Override
	public void onFacebookError(FacebookError e) {
		
	}
}
