/*
 * A plain holder with public fields and no logic; whoever builds the choice fills the options map,
 * which starts empty.
 */
package com.ralnodor.engine.components;

import android.widget.Button;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A choice a form field offers: its title and name, the options (label to value, in the order
 * added), the value picked, and the button that shows the pick.
 */
public class JDialog {
	public String title;
	public String name;
	public String value;
	public String url;
	public Button button;
	public Map<String, String> options = new LinkedHashMap<String, String>();
}
