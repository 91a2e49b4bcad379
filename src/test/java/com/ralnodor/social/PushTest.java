/*
 * Exercises the app's push handling the way the platform would, by sending C2DM broadcasts
 * (RECEIVE with a "message" extra, REGISTRATION with an id or an error) to the app's package. It
 * then checks the results through Robolectric shadows: posted notifications, alert dialogs,
 * toasts, alarms, started services, stored preferences and the requests the test server saw. Each
 * test first serves its pages and opens the app, because the dialog for a push needs an open page
 * and registration starts when the app opens. The message extra is comma-separated key=value
 * pairs, where t picks how the push is handled, m is its text and u the page it points to.
 */
package com.ralnodor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSBroadCastReceiver;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.activity.SplashScreenActivity;
import com.ralnodor.engine.activity.BaseActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

/** Push messages and registration, driven by the broadcasts the platform sends. */
public class PushTest extends AppTestBase {
	/**
	 * C2DM broadcasts are addressed to an app by carrying its package name as category, so every
	 * broadcast here and the filter in the second test add it.
	 */
	private static final String APP = "com.ralnodor.cbssports.activity";
	/**
	 * An absolute URL on the local test server, so following a push's u fetches news.xml from that
	 * server.
	 */
	private static final String NEWS = "http://localhost:" + AppRunner.PORT + "/news.xml";

	/** Records what reaches the app's custom message handler. */
	public static class Receiver extends CBSBroadCastReceiver {
		/**
		 * Static because the instance that gets the broadcast is created inside the test; it keeps
		 * only the last map seen and is not reset between tests.
		 */
		static HashMap<String, String> custom;

		@Override
		protected void processCustomPushMessage(Context context, BaseActivity activity, HashMap<String, String> values,
				Intent intent) {
			// The map already holds the message split into its keys, as the check on "u" in the
			// second test relies on.
			custom = values;
		}
	}

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private void broadcast(String action, String extra, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).addCategory(APP).putExtra(extra, value);
		context().sendBroadcast(intent);
		// The condition is already true and the timeout is 0, so the call is used only for the
		// queued work it lets run, such as delivering the broadcast, before the caller asserts.
		app.waitFor(() -> true, 0);
	}

	private void pages() throws Exception {
		page("home.xml", "<view name=\"BlankView\"/>");
		page("news.xml", "<view name=\"StoryAuthorText\"><a>Pushed story</a></view>");
	}

	@Test
	public void notificationTapOpensTheAppAtThePushedPage() throws Exception {
		pages();
		open(null);

		// t=1 makes the app post a status-bar notification with m as its ticker text.
		broadcast("RECEIVE", "message", "t=1,m=Game on,u=" + NEWS);

		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The app is expected to post under id 1010; getNotification gives null when nothing was
		// posted under that id, which the next assert catches.
		Notification notification = shadowOf(manager).getNotification(1010);
		assertNotNull(notification);
		assertEquals("Game on", notification.tickerText);
		assertEquals("CBS App Push Update", notification.extras.getString(Notification.EXTRA_TITLE));
		// getSavedIntent reads the intent the PendingIntent wraps without sending it, so its
		// target can be checked before the tap.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
		// Sending the content intent acts as the tap: the splash screen starts and, within 10
		// seconds, a page activity must show the pushed page.
		notification.contentIntent.send();
		app.waitFor(() -> app.activity() instanceof CBSPageActivity && shows("Pushed story"), 10000);
		assertTrue(AppRunner.dump(root()), shows("Pushed story"));
		// The page from u must be fetched with the app's query parameters appended, not as the
		// bare URL.
		assertTrue(app.server.requests.contains("GET /news.xml?iPhoneMode=app&sppMode=true&platform=android"));
	}

	@Test
	public void dialogOkLoadsThePageAndCustomTypeReachesTheApp() throws Exception {
		pages();
		// no page of the app is open: the dialog has nothing to show on
		broadcast("RECEIVE", "message", "t=2,m=Early news,u=" + NEWS);
		// Nothing is shown for the early push, so the dialog read below must come from the second
		// one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		open(null);

		broadcast("RECEIVE", "message", "t=2,m=Breaking news,u=" + NEWS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Breaking news", shadowOf(dialog).getMessage().toString());
		// The positive button loads u, which must open a new page activity showing the news page.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitForNewActivity() instanceof CBSPageActivity);
		assertTrue(shows("Pushed story"));

		IntentFilter filter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
		filter.addCategory(APP);
		// t=9 is a type the app hands on to processCustomPushMessage, which this receiver records.
		context().registerReceiver(new Receiver(), filter);
		broadcast("RECEIVE", "message", "t=9,m=Score,u=/live.xml");
		// u arrives as sent, still relative, not resolved against the server.
		assertEquals("/live.xml", Receiver.custom.get("u"));
	}

	@Test
	public void registrationStoresTheIdAndTellsTheServer() throws Exception {
		pages();
		open(null);
		// Opening the app must have started the C2DM REGISTER service; getNextStartedService takes
		// it off Robolectric's list.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());

		broadcast("REGISTRATION", "registration_id", "APA91-device");
		assertEquals("APA91-device", context().getSharedPreferences("com.google.android.c2dm", 0)
				.getString("dm_registration", null));
		// The app then tells the server the id by loading home.xml with it as registration_id,
		// within 5 seconds.
		assertTrue(app.waitFor(() -> app.server.requests.contains("GET /home.xml?registration_id=APA91-device"), 5000));
	}

	@Test
	public void registrationErrorShowsItAndRetriesLater() throws Exception {
		pages();
		open(null);
		// Drops the REGISTER that opening started, so the one read at the end can only come from
		// the retry.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		// Read before the broadcast so the bound below holds: with now = 1000 the retry must be
		// set for 31000 or later, a delay of at least 30 seconds.
		long now = SystemClock.elapsedRealtime();
		broadcast("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		// The error code itself is the toast's text.
		assertEquals("SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(retry.triggerAtTime >= now + 30000);
		// Sending the alarm's PendingIntent acts as the alarm going off; the app must then ask for
		// registration again.
		retry.operation.send();
		app.waitFor(() -> true, 0);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
	}
}
