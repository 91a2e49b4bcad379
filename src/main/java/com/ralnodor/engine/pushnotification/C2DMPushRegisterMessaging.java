/*
 * Wraps the client side of C2DM registration. register sends an intent to the services framework
 * package, asking it to register this app for the given sender, and returns without a result. The
 * setters store the registration id and the retry backoff in the preferences file named by
 * C2DMBroadcastReceiver.PREFERENCE, so they share storage with that receiver, and getBackoff reads
 * the backoff back from the same file.
 */
package com.ralnodor.engine.pushnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Registers the app for C2DM push messages and keeps the registration id and the retry backoff
 * in the preferences C2DMBroadcastReceiver uses. The answer to register comes later as a
 * REGISTRATION broadcast.
 */
public class C2DMPushRegisterMessaging {
	private static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String REGISTRATION_ID = "dm_registration";
	private static final String BACKOFF = "backoff";
	/**
	 * Returned by getBackoff until setBackoff stores another value.
	 */
	private static final long DEFAULT_BACKOFF = 30000;

	/**
	 * The account push messages are sent from; RETRY registers with it again.
	 */
	public static String senderID = "YOUR_C2DM_SENDER_ID";

	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		// setPackage addresses the intent to the framework package alone, so no other service
		// receives the sender id.
		registrationIntent.setPackage(GSF_PACKAGE);
		// A broadcast PendingIntent created by this app, which lets the framework tell which app
		// is registering.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);
	}

	public static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(C2DMBroadcastReceiver.PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString(REGISTRATION_ID, registrationId).commit();
	}

	public static void clearRegistrationId(Context context) {
		setRegistrationId(context, "");
	}

	public static long getBackoff(Context context) {
		return context.getSharedPreferences(C2DMBroadcastReceiver.PREFERENCE, Context.MODE_PRIVATE)
				.getLong(BACKOFF, DEFAULT_BACKOFF);
	}

	public static void setBackoff(Context context, long backoff) {
		context.getSharedPreferences(C2DMBroadcastReceiver.PREFERENCE, Context.MODE_PRIVATE).edit()
				.putLong(BACKOFF, backoff).commit();
	}
}
