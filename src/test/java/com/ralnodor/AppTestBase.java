/*
 * Base class for end-to-end tests under Robolectric. Each test writes page files into a temporary
 * folder, and AppRunner drives the app against a server over that folder. Helpers find and tap
 * views by their text. Before each test the engine's statics go back to their start values,
 * because statics outlive a test in the same JVM. After each test the refresh timers are cancelled
 * before the runner stops.
 */
package com.ralnodor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralnodor.cbssports.activity.CBSEngine;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppRunner;

/** Runs the app from its start against the content server stand-in serving pages the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected AppRunner app;

	@Before
	public void startServer() throws IOException {
		// a new process for each test: the app's statics start as they would
		Constants.url = null;
		Constants.engine = null;
		Constants.intialize = false;
		Constants.isCachingEnabled = false;
		Utils.currentActivity = null;
		Utils.prevUrl = null;
		Utils.hideLoader = false;
		AndroidEngine.historyUrls.clear();
		AndroidEngine.histroyRequest = false;
		CBSEngine.callInterstitial = false;
		CBSPageActivity.ratemepopupshown = false;
		app = new AppRunner(folder.getRoot().toPath());
	}

	@After
	public void stopServer() {
		// Timers are static and post to the main looper, so without cancel one could fire during
		// the next test.
		AutoRefresh.cancel();
		app.stop();
	}

	/** Writes a page of the given view elements. */
	protected void page(String name, String views) throws IOException {
		// The page root carries no tabs or timer attributes, so AutoRefresh.init schedules
		// nothing.
		file(name, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><page>" + views + "</page>");
	}

	protected void file(String name, String text) throws IOException {
		Path path = folder.getRoot().toPath().resolve(name);
		// Creates parent folders, so names such as "a/b.xml" work.
		Files.createDirectories(path.getParent());
		Files.write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app at the page and returns the page's activity. */
	protected Activity open(String name) {
		Activity activity = app.start(name);
		// The request list in the message shows what the app asked for when no page came up.
		if (activity == null)
			throw new AssertionError("no page opened; requests: " + app.server.requests);
		return activity;
	}

	/** Starts the app as a tapped push notification does, at the URL. */
	protected Activity startPushed(String url) {
		Intent push = new Intent(Intent.ACTION_MAIN);
		// The URL goes in the PUSH_INTENT_DATA extra of an ACTION_MAIN intent.
		push.putExtra("PUSH_INTENT_DATA", url);
		return app.start(push);
	}

	protected View root() {
		return app.activity().getWindow().getDecorView();
	}

	protected boolean shows(String text) {
		return !AppRunner.texts(root(), text).isEmpty();
	}

	/** Taps the first text view holding the text, or its nearest clickable parent. */
	protected void tap(String text) {
		// Throws IndexOutOfBoundsException when no text view holds the text.
		View view = AppRunner.texts(root(), text).get(0);
		// Climbs to the first clickable ancestor, or stops at the topmost view reached if there is
		// none.
		while (!view.isClickable() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
	}
}
