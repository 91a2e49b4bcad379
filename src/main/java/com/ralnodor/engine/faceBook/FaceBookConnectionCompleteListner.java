/*
 * Receives the parsed JSON reply of the connector's "me" request.
 */
package com.ralnodor.engine.faceBook;

import org.json.JSONObject;

public interface FaceBookConnectionCompleteListner {
	
	public abstract void onComplete(JSONObject json);

}
