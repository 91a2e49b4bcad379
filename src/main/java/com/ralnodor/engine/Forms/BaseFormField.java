/*
 * Groups form inputs by form name and, on submit, turns every input in the group into a query
 * string that is added to the form's URL and loaded. Each field registers itself in the shared
 * RenderUtil.forms map when it is built. submitForm later reads that map, so it only sees fields
 * built before it runs, and it sends them in the order they were built.
 */
package com.ralnodor.engine.Forms;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class BaseFormField extends AbsoluteLayout {

	private final String fieldName ;
	private String currentValue ;
	private final String formName;
	private final Hashtable<String, String> params;

	public BaseFormField(Context context, String aName, String aValue,String aFormName, Hashtable aParams) {
		super(context);
		this.fieldName = aName;
		currentValue = aValue;
		params = aParams;
		// A null form name puts the field in the "defaultForm" group, so all unnamed fields are
		// submitted together.
		if(aFormName ==null)
			formName = "defaultForm";
		else
			formName = aFormName;
		// The field's constructor adds it here, before any subclass work runs; later fields with
		// the same form name join the same Vector.
		HashMap<String,Vector<BaseFormField>> forms= RenderUtil.forms;
		Vector<BaseFormField> formFields = forms.get(formName);
		if(formFields ==  null){
			Vector<BaseFormField> newFormFields = new Vector<BaseFormField>();
			newFormFields.addElement(this);
			forms.put(formName, newFormFields);
		}else{
			formFields.addElement(this);
		}
	}

	public void submitField() {

	}

	public void submitForm() {
		// With no "url" parameter the loop is skipped and nothing is loaded, so postData stays
		// empty.
		String url = params.get("url");
		String postData ="";
		if(url != null){

			RenderUtil.getRenderUtil();
			Vector<BaseFormField> formFields = RenderUtil.forms.get(formName);
			for (int i = 0; i < formFields.size(); i++) {
				BaseFormField formField = formFields.elementAt(i);
				if(formField !=null ){
					if(formField instanceof FormTextField){
						FormTextField txtField = (FormTextField) formField;
						String text = txtField.textField.getText().toString();
						// Text and combo values are URL-encoded, but switch booleans are not. For
						// example, fields "team" with text "x" and "alert" checked give
						// "team=x&alert=true&" here.
						postData= postData+formField.fieldName+"="+URLUTF8Encoder.encode(text)+"&";
					}else if(formField instanceof FormSwitchField){
						FormSwitchField switchField = (FormSwitchField) formField;
						boolean check = switchField.checkBox.isChecked();
						postData= postData+formField.fieldName+"="+check+"&";
					}else if(formField instanceof CustomComboBox){
						CustomComboBox comboBox = (CustomComboBox) formField;
						String value = comboBox.jDialog.value;
						postData= postData+formField.fieldName+"="+URLUTF8Encoder.encode(value)+"&";
					}else{
						postData= postData+formField.fieldName+"="+URLUTF8Encoder.encode(formField.currentValue)+"&";
					}
				}
			}
		}
		// Drops the one trailing '&' left by the loop; an empty postData is left as it is.
		int lastCharIndex = postData.length()-1;
		if(lastCharIndex>=0 && postData.charAt(lastCharIndex)=='&'){
			postData = postData.substring(0, lastCharIndex);
		}
		if(url != null)
			Utils.loadUrl(url+"&"+postData);
	}


}
