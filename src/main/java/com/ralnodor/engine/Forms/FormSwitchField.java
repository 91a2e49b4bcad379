/*
 * Shows a check box at the params bounds, starting out checked only when the initial value is
 * exactly "on". On submit it is sent as true or false, not as "on".
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;

import java.util.Hashtable;

public class FormSwitchField extends BaseFormField {

	CheckBox checkBox = null;
	private String value;

	public FormSwitchField(Context context, RectF xyrRect, String formName,String label, String aValue,
			Hashtable<String, Object> params) {
		super(context, label,aValue,formName, params);
		Integer x = (Integer) params.get("x");
		Integer y = (Integer) params.get("y");
		Integer width = (Integer) params.get("width");
		Integer height = (Integer) params.get("height");

		value = aValue;
		checkBox = new CheckBox(context);
		// aValue must not be null, since equals is called on it directly.
		if(value.equals("on"))
			checkBox.setChecked(true);
		checkBox.setLayoutParams(new AbsoluteLayout.LayoutParams(width.intValue(), height.intValue(), x.intValue(), y.intValue()));
		this.addView(checkBox);
	}
}
