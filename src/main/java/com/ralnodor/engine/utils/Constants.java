package com.ralnodor.engine.utils;

import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

import com.ralnodor.engine.AndroidEngine;

/**
 * Values shared by the whole engine. The server URLs come from the settings that
 * SplashScreenActivity.reintializeConstants reads.
 */
public class Constants {

	public static DisplayMetrics dm = new DisplayMetrics();

	public static String url;
	public static String baseUrl;
	public static boolean setupLive = true;
	public static boolean intialize = false;
	public static double appVersion = 2.9;

	// Start with the values CBSBroadCastReceiver sets, so a push that comes before any receiver or
	// activity has set them still finds the splash screen.
	public static String push_Message_Title = "CBS App Push Update";
	public static String push_ClassName_Key = "com.ralnodor.cbssports.activity.activity.SplashScreenActivity";
	public static String push_PackageName_Key = "com.ralnodor.cbssports.activity";

	public static Class<?> splashScreenActivity;
	public static Class<?> customActivity;
	public static AndroidEngine engine;

	public static String drawablePackageName = "com.ralnodor.cbssports.activity";
	public static boolean isCachingEnabled = true;

	public static GradientDrawable pressedState;
	public static GradientDrawable focusState;

	public static final String SERVER_ERR_MSG = "Unable to reach the server. Please try again later.";
}
