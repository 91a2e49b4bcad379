/*
 * Makes the text wrap over several lines and starts it at the top, keeping the horizontal
 * alignment that FormTextField chose.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;

import java.util.Hashtable;

/**
 * A text field of several lines, its text starting at the top.
 */
public class FormTextArea extends FormTextField {

	public FormTextArea(Context context, RectF xyrRect, String formName, String name, String value,
			Hashtable<String, Object> params) {
		super(context, xyrRect, formName, name, value, params);
		textField.setSingleLine(false);
		// Keeps only the horizontal bits of the gravity already set and replaces its vertical
		// centring with TOP.
		textField.setGravity(Gravity.TOP | (textField.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
	}
}
