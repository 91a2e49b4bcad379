/*
 * Builds a drop-down form field: a fixed-size button that opens a JDialog listing the choices,
 * plus a text view below it. The dialog's value is what BaseFormField.submitForm sends for this
 * field. Position and height come from the "x", "y" and "height" entries of params, which must be
 * present Integers.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.util.Hashtable;

public class CustomComboBox extends BaseFormField {

	public JDialog jDialog;

	public CustomComboBox(Context context, RectF xyrRect, String aFormName, String name,
			String value, String[] comboEntries, String[] comboValues,
			Hashtable<String, Object> params) {
		super(context, name,value, aFormName, params);
		Integer x = (Integer) params.get("x");
		Integer y = (Integer) params.get("y");
		Integer height = (Integer) params.get("height");

		jDialog = new JDialog();
		jDialog.name = name;
		jDialog.title = value;
		// Each display entry is paired with the value at the same index. comboEntries must be at
		// least as long as comboValues, and both need at least one element because index 0 is read
		// below.
		for (int i = 0; i < comboValues.length; i++) {
			jDialog.options.put(comboEntries[i], comboValues[i]);
		}
		Button button = new Button(context);
		button.setText(comboEntries[0]);
		// Preselects the first choice, so a form submitted before the user picks anything still
		// sends comboValues[0].
		jDialog.value = comboValues[0];
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 30, x, y+5));
		button.setPadding(0, 3, 3, 3);
		button.setTextSize(14);
		button.setTextColor(Color.BLACK);
		button.setFocusable(true);
		Integer silverdropdownId = RenderUtil.imageResources.get("silverdropdown");
		button.setBackgroundResource(silverdropdownId);
		button.setHeight(30);
		button.setWidth(100);
		button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		this.addView(button);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any exception from opening the dialog is swallowed, so a failed tap leaves
					// the field unchanged.
					Utils.showFormDialog(jDialog);
				} catch (Exception e) {

				}
			}
		});
		jDialog.button = button;
		TextView textView = new TextView(context);
		// The text view is half the screen wide, using metrics filled in by BaseActivity. Its top
		// uses integer math: height 100 gives 100/3 = 33, then 33*2 = 66.
		textView.setLayoutParams(new AbsoluteLayout.LayoutParams(Constants.dm.widthPixels / 2,
				height.intValue()/3, 0, height.intValue() *1/3 *2));
		textView.setPadding(3, 3, 3, 3);
		textView.setTextSize(12);
		this.addView(textView);
	}

}
