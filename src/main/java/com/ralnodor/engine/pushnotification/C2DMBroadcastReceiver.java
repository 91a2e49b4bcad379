/*
 * Abstract receiver for C2DM broadcasts that routes each intent by action: registration results,
 * incoming messages and retry alarms. Registration results store or clear the id, report it to the
 * server at Constants.url as a background request, and schedule retries with a doubling backoff
 * for transient errors. A payload starting with "t=" is parsed into key=value pairs whose numeric
 * t selects a notification, an alert dialog, nothing, or the subclass hook; any other payload
 * becomes a notification. The pushMessage and notStartWithT fields carry state from
 * onReceiveMessage into getMessageParams, so one message must be fully handled before the next.
 */
package com.ralnodor.engine.pushnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.connection.request.BackgroundRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

public abstract class C2DMBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Action of the retry alarm set in handleRegistration; onHandleIntent answers it by
	 * registering again.
	 */
	private static final String C2DM_RETRY = "com.google.android.c2dm.intent.RETRY";
	FileInputStream fileReader = null;
	FileOutputStream fileWriter = null;
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	/**
	 * One fixed id, so every new notification replaces the one shown before.
	 */
	private final int NOTIFICATION_ID = 1010;
	/**
	 * Of these codes, all but ERR_INVALID_SENDER cause a scheduled retry in handleRegistration.
	 */
	public static final String ERR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	public static final String ERR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
	public static final String ERR_INVALID_SENDER = "INVALID_SENDER";
	public static final String ERR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	public static final String ERR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static final String ERR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";

	static final String PREFERENCE = "com.google.android.c2dm";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Raw payload of the message being handled; untyped messages fall back to it as notification
	 * text.
	 */
	String pushMessage ;
	/**
	 * Set for payloads without the "t=" prefix and reset by getMessageParams, which reads it to
	 * decide whether to prepend "message=".
	 */
	boolean notStartWithT; 
	/**
	 * Receives the C2DM intents (registration, message and retry) and
	 * passes them on to onHandleIntent.
	 */
	public final void onReceive(Context context, Intent intent) {
		onHandleIntent(context, intent);
	}

	/**
	 * Called for each push message with application-specific payload values as
	 * specified when the message was sent by the application server.
	 * 
	 * @param customActivity
	 *            Context for the pushmessage
	 * @param intent
	 *            the intent carrying the push message
	 */
	public void onReceiveMessage(Context context, BaseActivity customActivity,
			Intent intent) {
		pushMessage = (String) intent.getExtras().get("message");
		// For example "t=1,m=Hi" goes to processPushMessage, while "Hi" or "m=Hi" is shown as a
		// plain notification.
		if(!pushMessage.startsWith("t=")){
			notStartWithT = true; 
			getNotificationWithAlertMessage(context, customActivity,intent,getMessageParams(pushMessage));
		}else{
			processPushMessage(context, customActivity, getMessageParams(pushMessage), intent);	
		}
		
	}

	/**
	 * Builds the key/value map by stripping every "message=" occurrence, splitting on commas and
	 * then at the first "=" of each piece, so values may hold "=" but not commas. Example:
	 * "t=2,m=Sale,u=x=1" gives {t=2, m=Sale, u=x=1}.
	 */
	private HashMap<String, String> getMessageParams(String pushmessage){
		if(notStartWithT){
			notStartWithT = false;
		}else {
			pushmessage = "message="+pushmessage;
		}
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			String[] params = pushmessage
					.replaceAll("message=", "").split(",");
			for(String param : params){
				String[] nameValue = param.split("=",2);
				paramsMap.put(nameValue[0], nameValue[1]);
			}
		} catch (Exception e) {
			// A piece without "=" throws here, so parsing stops and only the pairs before it are
			// kept; "Hello" yields an empty map.
			e.printStackTrace();
		}
		return paramsMap;
	}
	
	/**
	 * Called when the device has been unregistered.
	 * 
	 * @param context
	 *            the Context
	 */
	public void onUnregistered(Context context) {

	}

	/**
	 * 
	 * Handles the intent according to its action. Do not extend
	 * this method.
	 * 
	 * @param context
	 * @param intent
	 */
	public final void onHandleIntent(final Context context, final Intent intent) {
		String action = intent.getAction();
		if (action.equals(REGISTRATION_CALLBACK_INTENT)) {
			handleRegistration(context, intent);
		} else if (action.equals(C2DM_INTENT)) {
			// The current activity is passed along for dialogs; the alert case checks it for null
			// and finishing.
			onReceiveMessage(context,
					Utils.currentActivity, intent);
		} else if (action.equals(C2DM_RETRY)) {

			// Retry alarms re-register with the stored sender id.
			C2DMPushRegisterMessaging.register(context, C2DMPushRegisterMessaging.senderID);
		}
	}

	/**
	 * Called from the broadcast receiver. Will process the intent, will call
	 * onUnregistered or onError.
	 * 
	 * @param context
	 * @param intent
	 *            create by C2DM library.
	 */
	private void handleRegistration(final Context context, Intent intent) {
		// Precedence is unregistered first, then error, then success with the registration id.
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String removed = intent.getStringExtra(EXTRA_UNREGISTERED);
		if (removed != null) {
			// Remember we are unregistered
			C2DMPushRegisterMessaging.clearRegistrationId(context);

			onUnregistered(context);

			// The separator keeps the base URL well formed: "?" starts a query, "&" extends an
			// existing one; on unregister nothing follows it.
			StringBuilder url = new StringBuilder(Constants.url);
			if(Constants.url.indexOf("?")== -1){
				url.append("?");
			}else url.append("&");
			URLRequestTask.addRequest(new BackgroundRequest(url.toString(), 0, Utils.currentActivity));
		} else if (error != null) {

			// we are not registered, can try again
			C2DMPushRegisterMessaging.clearRegistrationId(context);
			System.out.println("error:::::::: "+error);
			// Registration failed
			// Check if it is one of the 'retry later errors'
			onError(context, intent, error);
			// Only these transient errors are retried; other codes just clear the id and reach
			// onError.
			if (ERR_SERVICE_NOT_AVAILABLE.equals(error)
					|| ERR_ACCOUNT_MISSING.equals(error)
					|| ERR_AUTHENTICATION_FAILED.equals(error)
					|| ERR_TOO_MANY_REGISTRATIONS.equals(error)
					|| ERR_INVALID_PARAMETERS.equals(error)
					|| ERR_PHONE_REGISTRATION_ERROR.equals(error)) {

				// schedule a retry of the registration
				long backoff = C2DMPushRegisterMessaging.getBackoff(context);
				Log.d("On Handle COntent:::: ",
						"Scheduling registration retry, backoff = " + backoff);
				// The alarm broadcasts C2DM_RETRY, which onHandleIntent turns back into a
				// registration call.
				Intent retryIntent = new Intent(C2DM_RETRY);
				PendingIntent retryPIntent = PendingIntent.getBroadcast(
						context, PendingIntent.FLAG_UPDATE_CURRENT /* requestCode */, retryIntent, 0 /* flags */);

				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// ELAPSED_REALTIME counts from boot and does not wake the device; with a stored
				// backoff of 30000 ms the retry fires 30 s later and 60000 is saved for the next
				// failure.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff,
						retryPIntent);

				// Next retry should wait longer.
				backoff *= 2;
				C2DMPushRegisterMessaging.setBackoff(context, backoff);

			}
		} else {
			System.out.println("+++++ registrationId +++++++ "+registrationId);
			// Stored locally before being reported to the server as registration_id.
			C2DMPushRegisterMessaging.setRegistrationId(context, registrationId);
			StringBuilder url = new StringBuilder(Constants.url);
			if(Constants.url.indexOf("?")== -1){
				url.append("?");
			}else url.append("&");
			// So a base without a query becomes base?registration_id=ID, and one with a query gets
			// &registration_id=ID appended.
			url.append(EXTRA_REGISTRATION_ID + "=" + registrationId);
			URLRequestTask.addRequest(new BackgroundRequest(url.toString(), 0, Utils.currentActivity));
		}
	}

	/**
	 * This method should not do long, intensive work. It is called in main
	 * thread.
	 * 
	 * @param context
	 * @param intent
	 * @param errorId
	 */
	protected abstract void onError(Context context, Intent intent,
			String errorId);

	/**
	 * Handles a typed push message: a notification, an alert dialog or a
	 * custom handler, depending on the "t" value.
	 * 
	 * @param customActivity
	 * @param messageTypeValueMap
	 */
	public void processPushMessage(Context context,
			BaseActivity customActivity,
			HashMap<String, String> messageTypeValueMap, Intent intent) {
		// A missing or non-numeric t leaves value at 0, which matches no case, so the message is
		// dropped; parseInt(null) also throws NumberFormatException.
		int value = 0;
		String valueStr = messageTypeValueMap.get("t");
		try {
			value = Integer.parseInt(valueStr);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		switch (value) {
		case 1:
			// default case with only message
			final String messageValue = messageTypeValueMap.get("m");
			final String urlValue = messageTypeValueMap.get("u");
			Notification notification;
			setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Missing, empty or literal "null" text means no notification is posted.
			if (messageValue == null || messageValue.equals("")
					|| messageValue.equals("null"))
				break;
			SharedPreferences prefs = context.getSharedPreferences(
					"push.class.db", Context.MODE_PRIVATE);
			System.out.println("prefs::::::"+prefs);
			// When the icon is not yet loaded, image resources are first loaded from the package
			// name saved in the push.class.db preferences.
			if (RenderUtil.getImageId("icon") == null) {
				String packageId = prefs.getString(
						Constants.push_PackageName_Key, "");
				RenderUtil.loadImageResources(packageId);
				notification = new Notification(RenderUtil.getImageId("icon"),
						messageValue, System.currentTimeMillis());
			} else {
				notification = new Notification(RenderUtil.getImageId("icon"),
						messageValue, System.currentTimeMillis());
			}
			// Auto-cancel removes the notification when tapped; the chained assignment also copies
			// the resulting flags value into defaults.
			notification.defaults = notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Without a configured splash activity, the target is the class whose name is stored
			// in the push.class.db preferences, loaded by reflection.
			if(Constants.splashScreenActivity == null){
				String className = prefs.getString(
						Constants.push_ClassName_Key, "");
				Class activityClass = null;
				try {
					activityClass = Class.forName(className);
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				Intent notificationIntent = new Intent(context, activityClass);
				if (urlValue != null && !urlValue.equals("")
						&& !urlValue.equals("null")) {
					// The URL travels to the launched activity as the PUSH_INTENT_DATA extra.
					notificationIntent.putExtra("PUSH_INTENT_DATA", urlValue);
				}
				// Starting an activity from a receiver context needs a new task.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
				// so a tap opens the latest message's URL.
				PendingIntent pending = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context,
						Constants.push_Message_Title, messageValue, pending);
				notificationManager.notify(NOTIFICATION_ID, notification);
			}else{
				Intent notificationIntent = new Intent(context, Constants.splashScreenActivity);
				if (urlValue != null && !urlValue.equals("")
						&& !urlValue.equals("null")) {
					notificationIntent.putExtra("PUSH_INTENT_DATA", urlValue);
				}
				PendingIntent pending = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context,
						Constants.push_Message_Title, messageValue, pending);
				notificationManager.notify(NOTIFICATION_ID, notification);
			}
			break;
		case 2:
			final String alertMessage = messageTypeValueMap.get("m");
			final String alertUrl = messageTypeValueMap.get("u");
			// Without a live, non-finishing activity the alert is dropped, since a dialog needs an
			// activity window.
			if (customActivity != null && !customActivity.isFinishing()) {

				final AlertDialog alertDialog = new AlertDialog.Builder(
						customActivity).create();
				alertDialog.setIcon(RenderUtil.getImageId("icon"));
				alertDialog.setTitle(Constants.push_Message_Title);
				// Empty text leaves the dialog built but never shown.
				if (alertMessage == null || alertMessage.equals("")
						|| alertMessage.equals("null")) {

				} else {
					alertDialog.setMessage(alertMessage);
					alertDialog.setButton("OK", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK opens the pushed URL when usable, else the base Constants.url.
							if (alertUrl != null && !alertUrl.equals("")
									&& !alertUrl.equals("null")) {
								Utils.loadUrl(alertUrl);
							} else
								Utils.loadUrl(Constants.url);
						}
					});

					alertDialog.setButton2("Cancel", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					});
					alertDialog.show();
				}

			}
			break;
		// Type 3 is accepted but does nothing.
		case 3:
			break;
		case 9:
			// Type 9 delegates the whole parsed map to the subclass.
			setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
			// Calling a custom method when the pushtype is 9
			processCustomPushMessage(context, customActivity,
					messageTypeValueMap, intent);

			break;

		}

	}

	/**
	 * Subclass hook for type 9 messages; it receives every parsed key, not just m and u.
	 */
	protected abstract void processCustomPushMessage(Context context,
			BaseActivity customActivity,
			HashMap<String, String> messageTypeValueMap, Intent intent);
	
	

	/**
	 * Posts a notification for an untyped payload, matching type 1 except that empty text never
	 * blocks it: with no usable m the whole raw payload is shown, so "Hello" appears as "Hello"
	 * and "m=Hi,u=X" as "Hi" opening X.
	 */
	private void getNotificationWithAlertMessage(Context context,
			BaseActivity customActivity, Intent intent,
			HashMap<String, String> messageTypeValueMap) {
		String valueMessage = messageTypeValueMap.get("m");
		if (valueMessage == null || valueMessage.equals("")
				|| valueMessage.equals("null")){
			// pushMessage still holds this message's raw payload, set in onReceiveMessage.
			valueMessage = pushMessage;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"push.class.db", Context.MODE_PRIVATE);
		String urlValue = messageTypeValueMap.get("u");
		Notification notification;
		setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			
		// Icon loading and target selection below mirror the type 1 case in processPushMessage.
		if (RenderUtil.getImageId("icon") == null) {
			String packageId = prefs.getString(
					Constants.push_PackageName_Key, "");
			RenderUtil.loadImageResources(packageId);
			notification = new Notification(RenderUtil.getImageId("icon"),
					valueMessage, System.currentTimeMillis());
		} else {
			notification = new Notification(RenderUtil.getImageId("icon"),
					valueMessage, System.currentTimeMillis());
		}
		notification.defaults = notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(Constants.splashScreenActivity == null){
			String className = prefs.getString(
					Constants.push_ClassName_Key, "");
			Class activityClass = null;
			try {
				activityClass = Class.forName(className);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			Intent notificationIntent = new Intent(context, activityClass);
			if (urlValue != null && !urlValue.equals("")
					&& !urlValue.equals("null")) {
				notificationIntent.putExtra("PUSH_INTENT_DATA", urlValue);
			}
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pending = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,
					Constants.push_Message_Title, valueMessage, pending);
			notificationManager.notify(NOTIFICATION_ID, notification);
		}else{
			Intent notificationIntent = new Intent(context, Constants.splashScreenActivity);
			if (urlValue != null && !urlValue.equals("")
					&& !urlValue.equals("null")) {
				notificationIntent.putExtra("PUSH_INTENT_DATA", urlValue);
			}
			PendingIntent pending = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT,
					notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context,
					Constants.push_Message_Title, valueMessage, pending);
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

}
