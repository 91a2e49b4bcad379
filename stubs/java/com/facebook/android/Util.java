// Stand-in for the Facebook sign-in SDK (outside service, not rebuilt): replaces com.facebook.android.Util (only parseJson).
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Parses a service answer; an answer holding an "error" object throws it as a FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			throw new FacebookError(error.optString("message"));
		}
		return json;
	}
}
