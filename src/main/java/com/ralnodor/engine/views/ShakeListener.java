/*
 * Counting state is kept per instance. firstJolt marks when a one-second window opened, and jolts
 * counts readings over the threshold inside it. Callbacks arrive only between register and
 * unregister.
 */
package com.ralnodor.engine.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while registered and calls its OnShakeListener when the device is
 * shaken: three jolts (acceleration beyond gravity over 10 m/s^2) within a second.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	private final SensorManager sensorManager;
	private final OnShakeListener onShakeListener;
	private long firstJolt;
	private int jolts;

	public ShakeListener(Context context, OnShakeListener onShakeListener) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.onShakeListener = onShakeListener;
	}

	public void register() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		// Subtracts gravity from the magnitude: a still device reads about 9.81 and gives about 0,
		// so only readings near 19.8 or more count.
		if (Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) - SensorManager.GRAVITY_EARTH < 10)
			return;
		// event times are in nanoseconds
		if (jolts == 0 || event.timestamp - firstJolt > 1000000000L) {
			firstJolt = event.timestamp;
			jolts = 0;
		}
		// Resetting on the third jolt fires onShake once per three jolts, and the next jolt opens
		// a new window.
		if (++jolts == 3) {
			jolts = 0;
			onShakeListener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
