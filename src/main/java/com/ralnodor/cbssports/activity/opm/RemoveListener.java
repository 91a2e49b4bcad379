/*
 * Callback that reports a removal at an int position.
 */
package com.ralnodor.cbssports.activity.opm;

public interface RemoveListener {
	public void onRemove(int position);
}
