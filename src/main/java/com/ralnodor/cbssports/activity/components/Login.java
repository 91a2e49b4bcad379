/*
 * Builds a single-row login strip from an XML element: a username field, a masked password field
 * and a "Login" text view styled as a button, separated by narrow spacers. The submit address
 * comes from the href of the element's "a" child. When that address is non-empty, pressing Enter
 * in the password field and tapping Login run the same check: both fields must be non-empty, then
 * their values are URL-encoded, appended as userId and passWord parameters and passed to
 * CommonFunctions.loadURL; otherwise a short toast asks for all the data. With no address, neither
 * listener is attached and the controls do nothing.
 */
package com.ralnodor.cbssports.activity.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class Login extends LinearLayout{

	/**
	 * Starts as the empty string so the equals("") guards below treat a missing "a" child as
	 * having no address; the listeners read it only when they fire.
	 */
	private String submitUrl="";
	public Login(Context context,Element ele) {
		super(context);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		final EditText userIdEditText = new EditText(context);
		userIdEditText.setHint("Username");
		userIdEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		userIdEditText.setTextSize(CBSPageActivity.mediumFontSize);
		// Each of the three controls takes 32% of the screen width; with the two 1.2% spacers the
		// row fills 98.4%.
		userIdEditText.setWidth(Constants.dm.widthPixels*32/100);
		userIdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		addView(userIdEditText);
		
		// The cast applies to the product before the division, so on a 480 px screen this is
		// (int)576/100 = 5 px.
		addView(CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels*1.2)/100));
		
		
		final EditText passwordEditText = new EditText(context);
		passwordEditText.setHint("Password");
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditText.setTextSize(CBSPageActivity.mediumFontSize);
		passwordEditText.setWidth(Constants.dm.widthPixels*32/100);
		passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
		addView(passwordEditText);
		
		Element aEle=XMLUtils.getChild(ele,"a");
		if(aEle!=null){
			// DOM getAttribute returns an empty string for a missing href, which leaves both
			// listeners unattached.
			submitUrl=aEle.getAttribute("href");
		}
		
		if(!submitUrl.equals("")){
		passwordEditText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Only the key-down half of Enter submits, so one press loads the URL once rather
				 // than twice.
				 if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					 String useridValue =userIdEditText.getText().toString();
					 String passwordValue=passwordEditText.getText().toString();
					 if(!useridValue.equals("")&&!passwordValue.equals("")){
						 // The parameters are joined with '&', so they extend a query string the
						 // href already carries.
						 String url = submitUrl+"&userId="+URLUTF8Encoder.encode(useridValue)+"&passWord="+URLUTF8Encoder.encode(passwordValue); 
						 CommonFunctions.loadURL(url);
					 }else{
						 Toast.makeText(v.getContext(), "Enter all the data.",Toast.LENGTH_SHORT).show();
					 }
				 }
				// Returning false leaves the key event unconsumed, so the field's normal key
				// handling still runs.
				return false;
			}
		});
	}
		
		addView(CommonFunctions.getBlankTextView(context, (int) (Constants.dm.widthPixels*1.2)/100));
		UTextView loginSubmitTextView =new UTextView(context, Color.DKGRAY, CBSPageActivity.mediumFontSize, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 6);
		loginSubmitTextView.setText("Login");
		loginSubmitTextView.setGravity(Gravity.CENTER);
		loginSubmitTextView.setWidth(Constants.dm.widthPixels*32/100);
		loginSubmitTextView.setTypeface(CBSPageActivity.boldStyle);
		StateListDrawable sd =loginSubmitTextView.getStateListDrawable();
		// An empty state set matches every state, so this bitmap serves as the fallback
		// background.
		sd.addState(new int[]{}, com.ralnodor.engine.utils.Utils.getBitmapDrawable(R.drawable.button));
		
		if(!submitUrl.equals("")){
		loginSubmitTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				 String useridValue =userIdEditText.getText().toString();
				 String passwordValue=passwordEditText.getText().toString();
				 if(!useridValue.equals("")&&!passwordValue.equals("")){
					 String url = submitUrl+"&userId="+URLUTF8Encoder.encode(useridValue)+"&passWord="+URLUTF8Encoder.encode(passwordValue); 
					 CommonFunctions.loadURL(url);
				 }else{
					 Toast.makeText(view.getContext(), "Enter all the data.",Toast.LENGTH_SHORT).show();
				 }
			}
		});
		}
		addView(loginSubmitTextView);
	}

}
