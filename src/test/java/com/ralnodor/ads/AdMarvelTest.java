/*
 * Exercises the AdMarvel ad views and the Flurry calls across the app's lifecycle. It covers
 * banners in the page column and in the bottom panel, the interstitial that holds back the next
 * page while it shows, the ADEnd view that stops the next interstitial, and the ad session counter
 * that grows and is stored on restart. Static fields of the page activity, the interstitial view
 * and the session outlive a single test, so the @Before resets them. FlurryAgent.calls records
 * every call for the last test to compare in order.
 */
package com.ralnodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.flurry.android.FlurryAgent;
import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.CBSEngine;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.ad.admarvel.JulyAdMarvelInterstitialView;
import com.ralnodor.cbssports.ad.admarvel.JulyAdSession;
import com.ralnodor.engine.components.PageView;

import java.io.InputStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import stub.AppRunner;

/** The AdMarvel banner and page interstitial, the ad session and the Flurry calls, from the app's start. */
public class AdMarvelTest extends AppTestBase {

	@Before
	public void newProcess() {
		// Puts the static flags, ids, call limits and session counter back to known values so no
		// test sees state left by another.
		CBSPageActivity.medialetsInitialized = false;
		CBSPageActivity.flurry_support = true;
		JulyAdMarvelInterstitialView.siteId = null;
		JulyAdMarvelInterstitialView.partnerId = null;
		JulyAdMarvelInterstitialView.setCallLimits();
		JulyAdSession.sessionId = 1;
		FlurryAgent.calls.clear();
	}

	private static String link(String text, String href) {
		// A sized text view carrying a link, which tap() follows to the given page.
		return "<view name=\"CustomText\" width=\"100\" height=\"40\"><text font_size=\"14\">" + text + "</text><a href=\""
				+ href + "\"/></view>";
	}

	private static String interstitial(int rate, int frequency, String site, String partner) {
		// Builds an interstitial element that is switched on. The tests use rate 2 with frequency
		// 1 to get a shown ad, and frequency 0 or empty ids to get none.
		return "<view name=\"AdMarvelInterstitialAd\" page=\"home\"><adStatus>on</adStatus><adRate>" + rate + "</adRate><pageFrequency>"
				+ frequency + "</pageFrequency><siteId>" + site + "</siteId><partnerId>" + partner + "</partnerId></view>";
	}

	private static List<Dialog> interstitials() {
		// Counts interstitials among all dialogs shown so far in the test by looking for an "Ad"
		// text in each dialog's window.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> !AppRunner.texts(d.getWindow().getDecorView(), "Ad").isEmpty()).collect(Collectors.toList());
	}

	@Test
	public void bannersShowInlineAfterMedialetsAndInTheBottomPanelAtOnce() throws Exception {
		page("home.xml", "<view name=\"cbsAdMarvel\"><partner_id>p1</partner_id><site_id>s1</site_id></view>"
				+ "<view name=\"cbsAdMarvel\" panel=\"bottomLayout\" medialetsEnabled=\"false\"><partner_id>p2</partner_id>"
				+ "<site_id>s2</site_id></view>");

		PageView pageView = ((CBSPageActivity) open(null)).getPageView();

		// the inline banner requests only from the Medialets initialisation
		assertTrue(CBSPageActivity.medialetsInitialized);
		// One banner ends up in the page column and one in the bottom panel's ad layout.
		assertEquals(1, AppRunner.texts(pageView.linearLayout, "Ad").size());
		assertEquals(1, AppRunner.texts(pageView.adLinearLayout, "Ad").size());
	}

	@Test
	public void aBottomPanelBannerBuiltWithNoPageAndNoActivityIsReturnedItself() throws Exception {
		// Parses the banner element straight from a string, outside any page.
		Element banner = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<view name=\"cbsAdMarvel\" panel=\"bottomLayout\" medialetsEnabled=\"false\"><partner_id>p2</partner_id>"
						+ "<site_id>s2</site_id></view>"))).getDocumentElement();
		View view = new CBSEngine().getComponent(RuntimeEnvironment.getApplication(), banner, null, null);
		// Drains the main looper so the banner's posted work has run before it is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AppRunner.texts(view, "Ad").size());
	}

	@Test
	public void interstitialHoldsTheNextPageUntilItClosesAndAdEndStopsTheNext() throws Exception {
		page("home.xml", interstitial(2, 1, "s", "p") + link("Go next", "/next.xml"));
		page("next.xml", "<view name=\"AdMarvelInterstitialAd\"><adStatus>on</adStatus></view><view name=\"ADEnd\"/>"
				+ link("Next page", "/last.xml"));
		page("last.xml", link("Last page", "/home.xml"));
		Activity home = open(null);

		tap("Go next");
		// waitFor polls the condition for up to 5000 ms.
		assertTrue(app.waitFor(() -> interstitials().size() == 1, 5000));
		Dialog ad = interstitials().get(0);
		assertEquals(1, app.server.requestsWith("next.xml").size());
		app.waitFor(() -> false, 300);
		// The next page has already been fetched once, yet 300 ms later the home activity is still
		// current: the page waits behind the ad.
		assertSame(home, app.activity());

		// Advancing the paused clock by the ad's show time closes the ad and lets the held page
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdMarvelInterstitialAds.SHOW_MILLIS));
		assertFalse(ad.isShowing());
		assertNotSame(home, app.waitForNewActivity());
		assertTrue(shows("Next page"));
		assertTrue(home.isFinishing());

		// ADEnd cleared the flag set by the same page: no interstitial though the rate allows one more
		Activity next = app.activity();
		tap("Next page");
		assertNotSame(next, app.waitForNewActivity());
		assertTrue(shows("Last page"));
		// Still only the first ad has ever been shown.
		assertEquals(List.of(ad), interstitials());

		// back from the background: a new ad session
		app.restart();
		// Restarting moves the session counter from 1 to 2 and stores it in checkin.properties
		// under ad_session_id.
		assertEquals(2, JulyAdSession.sessionId);
		Properties stored = new Properties();
		try (InputStream in = app.activity().openFileInput("checkin.properties")) {
			stored.load(in);
		}
		assertEquals("2", stored.getProperty("ad_session_id"));
	}

	@Test
	public void anInterstitialThatCannotBeChosenOrFailsStillOpensTheNextPage() throws Exception {
		page("home.xml", interstitial(1, 0, "s", "p") + link("Go next", "/next.xml"));
		page("next.xml", interstitial(1, 1, "", "") + link("Next page", "/last.xml"));
		page("last.xml", link("Last page", "/home.xml"));
		open(null);

		tap("Go next"); // frequency 0 picks no page
		app.waitForNewActivity();
		assertTrue(shows("Next page"));
		Activity next = app.activity();
		tap("Next page"); // the SDK answers a failure for empty ids
		assertNotSame(next, app.waitForNewActivity());
		assertTrue(shows("Last page"));
		// Even when the SDK reports a failure, the previous activity finishes as in a normal page
		// change.
		assertTrue(next.isFinishing());
	}

	@Test
	public void everyPageStartResumeAndStopReachFlurry() throws Exception {
		page("home.xml", "<view name=\"flurry_events\"><parameter pageName=\"Home\" fantasyUserId=\"u1\"/></view>"
				+ link("Go next", "/next.xml"));
		page("next.xml", "<view name=\"flurry_events\"><parameter pageName=\"Next\" fantasyUserId=\"u2\"/></view>"
				+ link("Next page", "/home.xml"));
		open(null);
		tap("Go next");
		app.waitForNewActivity();
		app.restart();

		List<String> start = List.of("setContinueSessionMillis 1800000", "onStartSession YOUR_FLURRY_API_KEY");
		// Each page start sends the continue-session setting, the session start, its user id, a
		// page view and an event named by pageName. The home page's end arrives only after the
		// next page has started. The restart ends and then starts the next page again with its own
		// user id.
		assertEquals(List.of(start.get(0), start.get(1), "setUserId u1", "onPageView", "onEvent Home",
				start.get(0), start.get(1), "setUserId u2", "onPageView", "onEvent Next", "onEndSession",
				"onEndSession", start.get(0), start.get(1), "setUserId u2", "onPageView", "onEvent Next"), FlurryAgent.calls);
	}
}
