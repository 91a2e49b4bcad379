/*
 * Tests for how the app starts (launcher, deep link, push URL) and how a page refreshes itself in
 * place. They use the same AppTestBase helpers and local server as NavigationTest and reuse its
 * link() markup. Start paths are checked through the server's request log and the static
 * Constants.url and Constants.baseUrl. Timed refreshes and live feeds are driven by advancing the
 * main looper's clock rather than by waiting. Static engine state persists between starts in one
 * process, which the launcher-after-close test relies on.
 */
package com.ralnodor.pages;

import static com.ralnodor.pages.NavigationTest.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.utils.Constants;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartAndRefreshTest extends AppTestBase {
	/**
	 * Only the first page of a deep-link or push start gets this query appended. A URL with no
	 * query gets it with "?", and one that already has a query gets it with "&".
	 */
	static final String APP_PARAMS = "?iPhoneMode=app&sppMode=true&platform=android";

	static String uidText(String uid, String text) {
		// A uid registers the view in AndroidEngine.updatableViewsMap, so refreshes and live
		// commands can find it.
		return "<view name=\"CustomText\" uid=\"" + uid + "\"><text>" + text + "</text></view>";
	}

	private void rootPage(String name, String attributes, String views) throws Exception {
		// Unlike page(), this writes the page element's attributes, such as refreshInterval or
		// liveUrl.
		file(name, "<?xml version=\"1.0\"?><page " + attributes + ">" + views + "</page>");
	}

	private void advance(int seconds) {
		// Runs the main looper's tasks that fall due within the given seconds, which fires the
		// page's refresh and live timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void deepLinkStartsAtItsPage() throws Exception {
		// The relative "next.xml" resolves against story.xml's URL.
		page("story.xml", link("Next", "next.xml"));
		page("next.xml", link("End", "/story.xml"));

		open("story.xml");
		tap("Next");
		assertNotNull(app.waitForNewActivity());
		// The second request has no app parameters; only the start page gets them.
		assertEquals(List.of("GET /story.xml" + APP_PARAMS, "GET /next.xml"), app.server.requests);
	}

	@Test
	public void pushDataStartsAtItsPageAndResumesKeepIt() throws Exception {
		page("pushed.xml", link("Next", "next.xml"));
		page("next.xml", link("End", "/pushed.xml"));
		assertNotNull(startPushed("http://127.0.0.1:18080/pushed.xml"));
		tap("Next");
		assertNotNull(app.waitForNewActivity());
		assertEquals(List.of("GET /pushed.xml" + APP_PARAMS, "GET /next.xml"), app.server.requests);
		// each page's start and resume re-ran reintializeConstants
		assertEquals("http://127.0.0.1:18080/pushed.xml" + APP_PARAMS, Constants.url);
		// baseUrl keeps only the scheme, host and port, without the path or query.
		assertEquals("http://127.0.0.1:18080", Constants.baseUrl);
	}

	@Test
	public void aLauncherStartAfterAClosedRunBeginsAtHomeWithAnEmptyHistory() throws Exception {
		page("home.xml", link("Home", "/home.xml"));
		page("pushed.xml", link("Next", "next.xml"));
		page("next.xml", link("End", "/pushed.xml"));
		startPushed("http://localhost:18080/pushed.xml");
		tap("Next");
		app.waitForNewActivity();
		app.key(KeyEvent.KEYCODE_BACK);
		// The first back press returns to the pushed page, and the second, completed with an up
		// event, closes it.
		Activity pushed = app.waitForNewActivity();
		app.key(KeyEvent.KEYCODE_BACK);
		pushed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(pushed.isFinishing());

		// the same process: statics stay as the closed run left them
		Activity home = open(null);
		assertTrue(shows("Home"));
		// A launcher start requests home.xml plain, even though Constants.url still holds the
		// pushed URL with app parameters.
		assertEquals("GET /home.xml", app.server.requests.get(app.server.requests.size() - 1));
		assertTrue(AndroidEngine.historyUrls.isEmpty());
		app.key(KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void anImageUsedAgainComesFromTheCache() throws Exception {
		// Image caching is off unless a test turns it on.
		Constants.isCachingEnabled = true;
		// A small PNG served as logo.png for both pages' banners.
		Files.write(folder.getRoot().toPath().resolve("logo.png"), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		String banner = "<view name=\"bannerView\" imgUrl=\"/logo.png?cached\"/>";
		page("pic1.xml", banner + link("Again", "/pic2.xml"));
		page("pic2.xml", banner);

		CBSPageActivity first = (CBSPageActivity) open("pic1.xml");
		// The banner is the first view, and its image is that view's first child.
		ImageView image = (ImageView) ((ViewGroup) first.getPageView().linearLayout.getChildAt(0)).getChildAt(0);
		assertTrue(app.waitFor(() -> image.getDrawable() != null, 5000));
		tap("Again");
		CBSPageActivity second = (CBSPageActivity) app.waitForNewActivity();
		ImageView again = (ImageView) ((ViewGroup) second.getPageView().linearLayout.getChildAt(0)).getChildAt(0);
		// The second page's banner also gets a drawable, whether it comes from the network or the
		// cache.
		assertTrue(app.waitFor(() -> again.getDrawable() != null, 5000));
		// Across both pages the server saw one image request, so the second banner came from the
		// cache.
		assertEquals(1, app.server.requestsWith("logo.png").size());
	}

	@Test
	public void autoRefreshRebuildsTheUidViewsInPlace() throws Exception {
		rootPage("home.xml", "refreshInterval=\"2\"", link("Title", "/home.xml") + uidText("score", "0-0"));
		Activity page = open(null);
		// This reference is kept to show that a refresh reuses the same view object.
		BaseLinearLayout score = (BaseLinearLayout) AndroidEngine.updatableViewsMap.get("score");
		// The file is rewritten before the timer fires, changing both the title and the score, to
		// show which parts are refreshed.
		rootPage("home.xml", "refreshInterval=\"2\"", link("New title", "/home.xml") + uidText("score", "1-0"));

		advance(2);
		assertTrue(app.waitFor(() -> shows("1-0"), 5000));
		assertSame(page, app.activity());
		assertSame(score, AndroidEngine.updatableViewsMap.get("score"));
		// Only views with a uid are rebuilt; the title keeps its old text.
		assertFalse(shows("New title"));
		// One fetch at open plus one refresh, and the refresh stays in the same activity.
		assertEquals(2, app.server.requestsWith("/home.xml").size());
	}

	@Test
	public void liveCommandsCallTheUidViewAndReloadThePage() throws Exception {
		String live = "liveUrl=\"/feed.xml\" liveInterval=\"1\"";
		rootPage("home.xml", live, uidText("score", "0-0"));
		// A live command names an action, a uid and an argument between the markers; here it sets
		// the score view's text to "1-0".
		file("feed.xml", "-->>setText--score--1-0<<--");
		Activity page = open(null);

		advance(1);
		assertTrue(app.waitFor(() -> shows("1-0"), 5000));
		// The page file changes only now, so the coming reload shows 2-0.
		rootPage("home.xml", live, uidText("score", "2-0"));
		// The reloadPage command refetches the page and updates it without opening a new activity.
		file("feed.xml", "-->>reloadPage--now<<--");
		advance(1);
		assertTrue(app.waitFor(() -> shows("2-0"), 5000));
		assertSame(page, app.activity());
		// The setText command did not refetch the page; only the open and the reload did.
		assertEquals(2, app.server.requestsWith("/home.xml").size());
	}

	@Test
	public void newerAppVersionAsksToUpdateAndItsButtonsLoadTheirUrls() throws Exception {
		// The prompt appears because its version number 3 is newer than the app's, and
		// continueReq="true" makes its continue button load continueUrl.
		String prompt = "<view name=\"app_version\" number=\"3\"><title>Update</title><message>New version</message>"
				+ "<appStoreUrl okText=\"Update\">https://market.example/app?target=es</appStoreUrl>"
				+ "<continueUrl continueReq=\"true\">/next.xml</continueUrl></view>";
		page("home.xml", prompt + link("Home", "/home.xml"));
		page("next.xml", prompt + link("Next", "/home.xml"));
		// No thanks to the rate prompt, which would show over this one
		RuntimeEnvironment.getApplication().getSharedPreferences("NOTHANKS", 0).edit().putString("DONOTSHOW", "donotshow").commit();
		open(null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The prompt cannot be cancelled, so the user must pick a button.
		assertFalse(shadowOf(dialog).isCancelable());
		// The positive button follows continueUrl to next.xml, which repeats the prompt.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("Next"));

		// The neutral button opens appStoreUrl outside the app through an ACTION_VIEW intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		app.waitFor(() -> !app.external.isEmpty(), 2000);
		assertEquals(Intent.ACTION_VIEW, app.external.get(0).getAction());
		assertEquals("https://market.example/app?target=es", app.external.get(0).getDataString());
	}
}
