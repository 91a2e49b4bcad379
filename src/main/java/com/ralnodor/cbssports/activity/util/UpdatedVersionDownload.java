/*
 * Shows a non-cancelable update alert read from an updatedVersionDownload element: a title, the
 * message in a TextView, and a button that opens the appStoreUrl text. Only when continueUrl has
 * continueReq "true" does a second button appear; it hides the message layout and opens the
 * continueUrl text if that text is not empty. The dialog is built and shown inside the
 * constructor.
 */
package com.ralnodor.cbssports.activity.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Displays a link
<updatedVersionDownload>
	<title>Alert</title>
	<message>Latest version available. Please download and update.</message>
	<appStoreUrl okText="" continueText="">Update now</appStoreUrl><!-- appstore/market url-->
	<continueUrl continueReq="false">Continue</continueUrl><!-- Allows to continue without downloading -->
</updatedVersionDownload>
 */

public class UpdatedVersionDownload{
	public UpdatedVersionDownload(Context context,Element newXmlEle) {
		String title = XMLUtils.getNodeText(XMLUtils.getChild(newXmlEle, "title"));
		String message =  XMLUtils.getNodeText(XMLUtils.getChild(newXmlEle, "message"));
		String url =  XMLUtils.getNodeText(XMLUtils.getChild(newXmlEle, "appStoreUrl"));
		Element continueUrlEle = XMLUtils.getChild(newXmlEle, "continueUrl");
		// Without a continueUrl element continueReq is "false", so no continue button appears.
		final String continueReq = continueUrlEle != null ? continueUrlEle.getAttribute("continueReq"): "false";
		// DOM getAttribute returns an empty string for a missing attribute, so an absent or empty
		// okText falls back to "Download", and continueText falls back to "Continue" in the same
		// way; both labels are read from appStoreUrl, not from continueUrl.
		String okText = XMLUtils.getChild(newXmlEle, "appStoreUrl").getAttribute("okText").equals("")? "Download":XMLUtils.getChild(newXmlEle, "appStoreUrl").getAttribute("okText");
		String continueText = XMLUtils.getChild(newXmlEle, "appStoreUrl").getAttribute("continueText").equals("")? "Continue":XMLUtils.getChild(newXmlEle, "appStoreUrl").getAttribute("continueText");
		final String continueUrl = continueUrlEle != null ? XMLUtils.getNodeText(continueUrlEle) : "";
		
		//Construct a new layout for this dialog.
		final LinearLayout layout = new LinearLayout(context);
		//Added a message TextView in the layout
		TextView msgTV = new TextView(context);
		msgTV.setText(message);
		layout.addView(msgTV);
		
		final Map dialogMap = new TreeMap();

		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
		builder.setTitle(title);
		// An exact, case-sensitive match; any other value leaves the continue button out.
		if(continueReq.equals("true")) {
			builder.setPositiveButton(continueText, new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   layout.setVisibility(View.GONE);
									   if (continueUrl != null && !continueUrl.equals(""))
										   CommonFunctions.loadURL(continueUrl);
								   }
						   });
		}
		
		// The download button is added in every case and opens the url text read from appStoreUrl.
		builder.setNeutralButton(okText, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
		   			CommonFunctions.loadURL(url);
		   		}
    	});
		// With no cancel, the dialog closes only through one of its buttons.
		builder.setCancelable(false);
		builder.setView(layout);
		 
	   //Show Dialog 
        AlertDialog alert = builder.create();
        dialogMap.put("AlertDialog",alert);
        dialogMap.put("AlertDialogBuilder", layout);
        if (alert != null)
        	alert.show();
	}
}
