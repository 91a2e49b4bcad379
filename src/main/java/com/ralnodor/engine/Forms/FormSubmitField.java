/*
 * Draws a push button at the bounds given by params; tapping it submits the whole form this field
 * belongs to when params carries a "url".
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.util.Hashtable;

public class FormSubmitField extends BaseFormField {

	Button button = null;
	String url ;

	public FormSubmitField(Context context, RectF xyrRect, String formName, String label,String aValue,
			String buttonImage,Hashtable<String, Object> params) {
		// The label doubles as the field name, so the submit button itself is registered and sends
		// label=aValue with the form.
		super(context,label,aValue,formName,params);
		url = (String) params.get("url");
		Integer x = (Integer) params.get("x");
		Integer y = (Integer) params.get("y");
		Integer width = (Integer) params.get("width");
		Integer height = (Integer) params.get("height");

		button = new Button(context);
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(width.intValue(), height.intValue(), x.intValue(), y.intValue()));
		button.setText(label);
		this.addView(button);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Submission is skipped entirely when no URL was supplied.
				if(url != null)
					submitForm();
			}
		});
	}
}
