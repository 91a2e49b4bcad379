/*
 * Posts to a Facebook stream through a publish dialog whose parameters come from an XML element.
 * The constructor fills a shared Bundle from the element's "node" children, creates a
 * FaceBookConnector, triggers its login button and registers this object for callbacks. When the
 * session is valid, or when a dialog finishes without a post_id, the callbacks open the
 * "stream.publish" dialog with that Bundle. A result that carries a post_id is confirmed in an
 * alert instead.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.ralnodor.engine.faceBook.CustomLoginInterface;
import com.ralnodor.engine.faceBook.FaceBookConnectionCompleteListner;
import com.ralnodor.engine.faceBook.FaceBookConnector;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class FacebookView implements FaceBookConnectionCompleteListner,CustomLoginInterface 
{


    private String appId = "YOUR_FACEBOOK_APP_ID";
    
	/**
	 * Built once in the constructor and reused for every publish dialog the callbacks open.
	 */
	private Bundle bundle = new Bundle();
	private String appendCaption="";
	/**
	 * Taken from the current activity when the object is created; every dialog here is shown on
	 * this context.
	 */
	private Context ctx=Utils.currentActivity;
	
    public FacebookView(Context ctxLocal,Element xmlElement,String addToCaption) 
    {
    	appId = xmlElement.getAttribute("appId");
    	appendCaption = addToCaption;
    	
    	ArrayList<Element> nodeElements = XMLUtils.getChildElements(xmlElement, "node");
    
    	
    	for (Element node : nodeElements) 
    	{
    		String name = node.getAttribute("name");
    		String value = node.getAttribute("value");
    		if(name.equalsIgnoreCase("caption"))
    		{
    			// The match ignores case, so "Caption" also gets the prefix: addToCaption "Final:
    			// " with value "Game over" gives "Final: Game over".
    			value = appendCaption + value;
    		}
    		bundle.putString(name, value);
		}
    	
    	FaceBookConnector fbConnector = new FaceBookConnector(ctx, appId, this);
    	// Triggers the connector's login button as if it had been tapped.
    	fbConnector.mLoginButton.performClick();
    	fbConnector.setOnCompleteListner(this);

	}

	@Override
	public void isDialogListenerComplete(Bundle bundleValues, Facebook mFb, final Facebook.DialogListener dialogListener) 
	{
		// An empty result or one holding only "_" means the dialog was dismissed
		if ((bundleValues.isEmpty())||(((bundleValues.size()==1))&& (bundleValues.containsKey("_")))){					
		}
		
		else 
		{
			// A result without post_id reopens the publish dialog with the same Bundle; one with
			// post_id shows a confirmation that can be closed only with OK.
			if(!bundleValues.containsKey("post_id"))
			{				
				mFb.dialog(ctx, "stream.publish", bundle, dialogListener);
			}
			else if (bundleValues.containsKey("post_id"))
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);			
				builder.setMessage("Message Posted Successfully!")
					   .setCancelable(false)
					   .setPositiveButton("OK", new DialogInterface.OnClickListener() 
					   {
						   @Override
						   public void onClick(DialogInterface dialog, int id) 
						   {
							   dialog.dismiss();
						   }
					   });
				final AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void isSessionValid(Facebook mFb,final Facebook.DialogListener dialogListener) 
	{
		// With a session already valid, the publish dialog opens directly with the Bundle built in
		// the constructor.
		mFb.dialog(ctx, "stream.publish", bundle, dialogListener);		
	}

	@Override
	public void onComplete(JSONObject values) 
	{
		System.out.println("");
	}

		
}
