/*
 * Robolectric tests that drive the page engine through AppTestBase: each test writes XML pages
 * that a local server at localhost:18080 serves, opens one, and taps views by their text. Each
 * test then checks the new activity, the server's request log, the static
 * AndroidEngine.historyUrls list and the static loader returned by BaseActivity.getPD().
 * Navigation is asynchronous, so every tap that loads a page is followed by
 * app.waitForNewActivity() or a wait on the loader before anything is asserted. The tests cover
 * the back icon and key, menu tabs, external and video links, failed loads and shake-to-dismiss.
 */
package com.ralnodor.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.VideoPlayer;
import com.ralnodor.cbssports.activity.components.HomeHeader;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import stub.AppRunner;

public class NavigationTest extends AppTestBase {
	/**
	 * History entries are stored as absolute URLs, so assertions on historyUrls compare against
	 * this resolved form of home.xml.
	 */
	static final String HOME = "http://localhost:18080/home.xml";

	/** A text that opens href when tapped. */
	static String link(String text, String href) {
		// The ampersand is escaped so that an href with several query parameters stays well-formed
		// XML; for example "a?x=1&y=2" is written as "a?x=1&amp;y=2", and the parser reads it back
		// as the original.
		return "<view name=\"CustomText\"><text>" + text + "</text><a href=\"" + href.replace("&", "&amp;") + "\"/></view>";
	}

	@Test
	public void tapOpensTheLinkBehindTheLoaderAndRecordsThePreviousPage() throws Exception {
		// The relative href is resolved against home's URL, which is why the request log below
		// shows "/story.xml?ih=1".
		page("home.xml", link("Story", "story.xml?ih=1"));
		page("story.xml", link("More", "/more.xml"));
		page("more.xml", link("End", "/home.xml"));
		Activity home = open(null);

		tap("Story");
		// The loader is already showing when tap returns, before the next page has been fetched.
		assertTrue(BaseActivity.getPD().isShowing());
		Activity story = app.waitForNewActivity();
		assertTrue(home.isFinishing() && story instanceof PageActivity && shows("More"));
		// After the new page has opened, the loader is both dismissed and cleared, so getPD()
		// returns null rather than a hidden dialog.
		assertNull(BaseActivity.getPD());
		// Neither page here was a deep-link or push start, so the engine adds no app parameters to
		// these requests.
		assertEquals(List.of("GET /home.xml", "GET /story.xml?ih=1"), app.server.requests);
		tap("More");
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("End"));
		// the story was opened with ih=1: it is not recorded
		assertEquals(List.of(HOME), AndroidEngine.historyUrls);
	}

	@Test
	public void backIconAndKeyGoBackSkippingIgnoredEntriesThenClose() throws Exception {
		// The url=ignore query marks a page that stays in history but is skipped when going back.
		page("home.xml", "<view name=\"homeHeader\"/>" + link("A", "/a.xml?url=ignore"));
		page("a.xml", link("B", "/b.xml"));
		page("b.xml", "<view name=\"homeHeader\"/>" + link("Bee", "/home.xml"));
		open(null);
		tap("A");
		app.waitForNewActivity();
		tap("B");
		PageActivity b = (PageActivity) app.waitForNewActivity();
		// Both earlier pages are recorded, including the ignored one; b.xml is the current page
		// and is not in history yet.
		assertEquals(List.of(HOME, "http://localhost:18080/a.xml?url=ignore"), AndroidEngine.historyUrls);

		// The header is child 0 only because homeHeader is the first view in b.xml.
		HomeHeader header = (HomeHeader) b.getPageView().linearLayout.getChildAt(0);
		header.getChildAt(0).performClick(); // the back icon
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("A"));
		// Back skipped the ignored a.xml entry and reloaded home.xml, emptying the history.
		assertEquals("GET /home.xml", app.server.requests.get(app.server.requests.size() - 1));
		assertTrue(AndroidEngine.historyUrls.isEmpty());

		Activity home = app.activity();
		// The test dispatches the up event itself to complete the back press; with empty history
		// the press closes the activity instead of loading a page.
		app.key(KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void backPastOnlyIgnoredEntriesGoesToTheStartPage() throws Exception {
		page("start.xml", link("A", "/a.xml?url=ignore"));
		page("a.xml", link("B", "/b.xml"));
		page("b.xml", link("Bee", "/start.xml"));
		// The start page is opened with ih=1, so it never enters history and only the ignored
		// a.xml is recorded.
		startPushed("http://localhost:18080/start.xml?ih=1");
		tap("A");
		app.waitForNewActivity();
		tap("B");
		app.waitForNewActivity();
		assertEquals(List.of("http://localhost:18080/a.xml?url=ignore"), AndroidEngine.historyUrls);

		// With only ignored entries left, back falls through to the start page. The app parameters
		// are appended to its existing "?ih=1" query with "&".
		app.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(app.waitForNewActivity());
		assertTrue(AppRunner.dump(root()), shows("A"));
		assertEquals("GET /start.xml?ih=1&iPhoneMode=app&sppMode=true&platform=android",
				app.server.requests.get(app.server.requests.size() - 1));
	}

	@Test
	public void aFailedBackLoadDoesNotStopTheNextPageFromBeingRecorded() throws Exception {
		page("home.xml", link("B", "/b.xml"));
		page("b.xml", link("C", "/c.xml"));
		page("c.xml", link("End", "/home.xml"));
		open(null);
		tap("B");
		app.waitForNewActivity();
		// Deleting the served file makes the back load fail.
		folder.getRoot().toPath().resolve("home.xml").toFile().delete();

		app.key(KeyEvent.KEYCODE_BACK);
		// A failed load opens no activity, so the test waits for the loader to clear instead.
		app.waitFor(() -> BaseActivity.getPD() == null, 5000);
		tap("C");
		assertNotNull(app.waitForNewActivity());
		// The failed back still popped home from history, and tapping C records b.xml as usual.
		assertEquals(List.of("http://localhost:18080/b.xml"), AndroidEngine.historyUrls);
	}

	@Test
	public void menuListsThePageTabsAndPickingOneLoadsIt() throws Exception {
		// Each tab element becomes an options-menu item in document order.
		page("home.xml", "<tab title=\"News\" href=\"/news.xml\"/><tab title=\"Scores\" href=\"/scores.xml\"/>"
				+ link("Home", "/home.xml"));
		page("scores.xml", link("Final", "/home.xml"));
		Activity home = open(null);

		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		assertEquals("News", menu.getItem(0).getTitle());
		// Item 1 is Scores, so scores.xml is loaded.
		home.onOptionsItemSelected(menu.getItem(1));
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("Final"));
	}

	@Test
	public void externalLinksOpenOutsideAndVideosOpenThePlayer() throws Exception {
		// target=es sends a link outside the app, target=video opens it in VideoPlayer, and the
		// videos view starts the player from its video link.
		page("home.xml", link("Store", "https://market.example/app?id=1&target=es")
				+ link("Clip", "media/clip.mp4?target=video")
				+ "<view name=\"videos\"><videos><view name=\"video\"><video link=\"/v/1.mp4\" image=\"\">"
				+ "<title>Highlights</title></video></view></videos></view>");
		open(null);

		tap("Store");
		app.follow();
		// app.external collects the intents that leave the app.
		assertEquals(Intent.ACTION_VIEW, app.external.get(0).getAction());
		assertEquals("https://market.example/app?id=1&target=es", app.external.get(0).getDataString());

		tap("Highlights");
		// The video view starts the player directly, so the intent is read from the shadow
		// application's queue of started activities.
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals("/v/1.mp4", video.getStringExtra("com.ralnodor.components.videoPath"));

		tap("Clip");
		Activity player = app.waitForNewActivity();
		assertTrue(player instanceof VideoPlayer);
		VideoView view = player.findViewById(R.id.surface_view);
		// The clip's relative href is resolved against the host before being handed to the player.
		assertEquals("http://localhost:18080/media/clip.mp4?target=video", shadowOf(view).getVideoURIString());
		// Only home.xml was fetched; none of the three taps requested anything from the page
		// server.
		assertEquals(1, app.server.requests.size());
	}

	@Test
	public void pagesThatCannotBeFetchedOrReadShowTheServerError() throws Exception {
		page("home.xml", link("Missing", "/missing.xml") + link("Broken", "/broken.xml"));
		// file() writes raw bytes, so this page is truncated XML that cannot be parsed.
		file("broken.xml", "<page><view name=");
		Activity home = open(null);

		tap("Missing");
		// A fetch that fails opens nothing, so the test waits on the loader clearing.
		app.waitFor(() -> BaseActivity.getPD() == null, 5000);
		assertEquals(Constants.SERVER_ERR_MSG, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(BaseActivity.getPD());
		// On a failed fetch the current page stays in front and is not finished.
		assertSame(home, app.activity());
		assertFalse(home.isFinishing());
		// Resetting makes the next getLatestAlertDialog() return the broken page's dialog, not
		// this one.
		ShadowAlertDialog.reset();

		tap("Broken");
		// Unlike a missing page, a page that fails to parse still opens a new activity before
		// showing the error.
		assertNotNull(app.waitForNewActivity());
		assertEquals(Constants.SERVER_ERR_MSG, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void shakingTheDeviceDismissesTheLoader() throws Exception {
		page("home.xml", link("Story", "/story.xml"));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be registered with the shadow manager before the page opens, or
		// no listener can be reached.
		shadowOf(sensors).addSensor(accelerometer);
		open(null);
		tap("Story");
		assertTrue(BaseActivity.getPD().isShowing());

		// three jolts back and forth within a second (m/s^2, nanoseconds)
		for (int i = 0; i < 3; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i % 2 == 0 ? 25 : -25, 0, 9.8f }).setTimestamp(i * 200000000L).build(), accelerometer);
		// Three readings 200 ms apart with the x value alternating between +25 and -25 count as a
		// shake and clear the loader.
		assertNull(BaseActivity.getPD());
	}
}
