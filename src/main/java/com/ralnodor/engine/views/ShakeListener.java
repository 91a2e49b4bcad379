package com.ralnodor.engine.views;

/**
 * Holds the callback type for a shake of the device.
 */
public class ShakeListener {

	public interface OnShakeListener {
		public void onShake();
	}
}
