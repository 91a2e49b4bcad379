/*
 * Builds one EditText from the params table and adds it as the only child of the form field. The
 * layout params position it absolutely, so its parent must be an AbsoluteLayout. The value and
 * name go to BaseFormField, which the form reads when it submits.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.ralnodor.engine.render.Font;
import com.ralnodor.engine.utils.Utils;

import java.util.Hashtable;

/**
 * A one-line text field at params x, y, width, height holding value; the form submits its text.
 * Params placeHolderText, isSecured, isEditable, textAlignment, color, bgcolor and font set it up.
 */
public class FormTextField extends BaseFormField {

	EditText textField = null;

	public FormTextField(Context context, RectF xyrRect, String formName, String name, String value,
			Hashtable<String, Object> params) {
		super(context, name, value, formName, params);
		// x, y, width and height must be present as Integers; a missing one fails when it is
		// unboxed below.
		Integer x = (Integer) params.get("x");
		Integer y = (Integer) params.get("y");
		Integer width = (Integer) params.get("width");
		Integer height = (Integer) params.get("height");

		textField = new EditText(context);
		textField.setLayoutParams(new AbsoluteLayout.LayoutParams(width.intValue(), height.intValue(), x.intValue(), y.intValue()));
		textField.setSingleLine(true);
		textField.setText(value);
		textField.setHint((String) params.get("placeHolderText"));
		// Any case of "yes" masks the text; anything else or a missing value leaves it shown.
		if ("yes".equalsIgnoreCase((String) params.get("isSecured")))
			textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Only "no" (any case) disables the field; a missing value leaves it editable.
		textField.setEnabled(!"no".equalsIgnoreCase((String) params.get("isEditable")));
		String align = (String) params.get("textAlignment");
		// Any alignment other than "right" or "center", missing included, gives left.
		textField.setGravity(Gravity.CENTER_VERTICAL | ("right".equals(align) ? Gravity.RIGHT
				: "center".equals(align) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT));
		if (params.get("color") != null)
			textField.setTextColor(Utils.getColor((String) params.get("color")));
		if (params.get("bgcolor") != null)
			textField.setBackgroundColor(Utils.getColor((String) params.get("bgcolor")));
		Font font = (Font) params.get("font");
		if (font != null)
			textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.fontSize);
		this.addView(textField);
	}
}
