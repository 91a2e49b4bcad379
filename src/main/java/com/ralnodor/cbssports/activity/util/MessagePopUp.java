/*
 * Shows a one-button alert whose title and message come either from two strings or from a message
 * element's title attribute and text, with null or empty values replaced by default texts. The
 * string constructor shows the dialog at once. The element constructor posts itself to a Handler,
 * so run() shows it on a later pass of the current thread's message loop.
 */
package com.ralnodor.cbssports.activity.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.LinearLayout;

import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

/**
 * Displays a dialog box
 * <message title="Please Wait">Loading all games from this week.</message>
 */
public class MessagePopUp extends LinearLayout implements Runnable{
	String title=null,msg=null;
	Context ctx = null;
	
	public MessagePopUp(Context context,String title,String message) {
		super(context);
		this.title = title;
		this.msg = message;
		this.ctx = context;
		
		// Here title is the parameter, so the default reaches displayDialog while the title field
		// keeps the given value; msg is the field, already set from message.
		if (title == null || title.length() <= 0)
			title = " Message ";
		
		if (msg == null || msg.length() <= 0) 
			msg = " Please Try Again ";
		
		displayDialog(ctx,title,msg);
	}

	public MessagePopUp(Context context,Element messageEle) {
		super(context);
		this.title = messageEle.getAttribute("title");
		this.msg = XMLUtils.getNodeText(messageEle);
		this.ctx = context;
		if (title == null || title.length() <= 0)
			title = " Message ";
		
		if (msg == null || msg.length() <= 0) 
			msg = " Please Try Again ";
        Handler handler = new Handler();
        // A zero delay still defers run() until after this constructor has returned.
        handler.postDelayed(this, 0);
	}

	@Override
	public void run() {
		displayDialog(ctx,title,msg);
	}
    	
	public static void displayDialog(Context ctx,String title,String msg){
			
        // The builder uses Utils.currentActivity as its context; the later setCancelable(false) is
        // the setting that holds, so only OK closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
        builder.setCancelable(true);
        builder.setMessage(msg)
               .setCancelable(false)
               .setTitle(title)
               .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       //Show Dialog 
       try {
            // Any exception from create or show is printed instead of being thrown to the caller.
            AlertDialog alert = builder.create();
            if (alert != null)
            	alert.show();
       } catch (Exception e) {
    	   System.out.println("CBS PopUp Exception :: "+e);
       }
			
	}
}
