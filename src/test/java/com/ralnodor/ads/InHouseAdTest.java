/*
 * Tests the in-house ad views against ad answers, PNG images and a hit endpoint written into the
 * test folder and served by the content server. Each test builds a page whose column holds one
 * julyAd view per answer, then watches each JulyAdView's child views and the server's request log.
 * The checks cover rendering, impression and click pixels, expand and collapse, timed removal,
 * bitmap recycling and the fallback ad. ad and keys build answer elements, openPageWithAds writes
 * them and returns the hosts in page order, and shown, showsImage, bitmap and hits inspect the
 * results.
 */
package com.ralnodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.engine.adclient.cache.AdCacheUtil;
import com.ralnodor.engine.adclient.core.JulyAdView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** In-house ads (page element julyAd) against ad answers, images and a hit URL served by the content server stand-in. */
public class InHouseAdTest extends AppTestBase {
	/**
	 * Prefix given to every "@" value, so the ads fetch from the ads folder on the content server.
	 */
	private static final String AD = "http://localhost:18080/ads/";
	/**
	 * One fixed PNG image, written under every image name a test asks for.
	 */
	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR42mM4ISeHFTFQTwIAbv4ggT2otR8AAAAASUVORK5CYII=");

	/** An ad view element: its keys as tag=value pairs (comma-separated), "@x" values being URLs on the ad folder. */
	private static String ad(String role, String type, String... keys) {
		StringBuilder xml = new StringBuilder("<" + role + " type=\"" + type + "\">");
		// Joining then splitting on commas lets one argument carry several pairs, so no value may
		// contain a comma.
		for (String key : String.join(",", keys).split(",")) {
			// The split limit of 2 keeps later "=" signs in the value, so "pixel=@hit?e=x-imp"
			// gives tag pixel and value AD + "hit?e=x-imp".
			String[] kv = key.split("=", 2);
			String value = kv[1].startsWith("@") ? AD + kv[1].substring(1) : kv[1];
			xml.append('<').append(kv[0]).append('>').append(value).append("</").append(kv[0]).append('>');
		}
		return xml.append("</").append(role).append('>').toString();
	}

	/** Serves the ad answers at /ads/NAME.ad, the images, and an empty answer for every hit. */
	private List<JulyAdView> openPageWithAds(String[] answers, String... images) throws Exception {
		StringBuilder views = new StringBuilder();
		for (int i = 0; i < answers.length; i++) {
			// Answers are served as ads/0.ad, ads/1.ad and so on, each with a 500 ms timeout that
			// the fallback test relies on.
			file("ads/" + i + ".ad", "<adresponse timeout=\"500\">" + answers[i] + "</adresponse>");
			views.append("<view name=\"julyAd\" url=\"/ads/" + i + ".ad\"/>");
		}
		// Every pixel, click and touch hit gets an empty answer; only the request log matters.
		file("ads/hit", "");
		for (String image : images)
			Files.write(folder.getRoot().toPath().resolve("ads/" + image), PNG);
		page("home.xml", views.toString());
		ViewGroup column = ((CBSPageActivity) open(null)).getPageView().linearLayout;
		List<JulyAdView> ads = new ArrayList<JulyAdView>();
		// The column is expected to hold only the ad hosts, in page order, so index i matches
		// answer i.
		for (int i = 0; i < column.getChildCount(); i++)
			ads.add((JulyAdView) column.getChildAt(i));
		return ads;
	}

	private static String keys(String name, String image) {
		// For name "basic" this gives the image, an impression pixel tagged "basic-imp", a click
		// pixel tagged "basic-click" and a click URL ending in "/basic", which tapOpens checks.
		return "imagesrc=@" + image + ",pixel=@hit?e=" + name + "-imp,clickpixel=@hit?e=" + name + "-click,clickurl=http://localhost/" + name;
	}

	/** The ad's view shown in the host, or null. */
	private static ViewGroup shown(JulyAdView host) {
		// A host holds at most one child, the ad's view, and none before the ad arrives or after
		// it is removed.
		return host.getChildCount() == 0 ? null : (ViewGroup) host.getChildAt(0);
	}

	private static boolean showsImage(JulyAdView host, int images) {
		// True only when the ad view holds exactly the given number of image views and every one
		// has a drawable.
		ViewGroup ad = shown(host);
		if (ad == null || ad.getChildCount() != images)
			return false;
		for (int i = 0; i < images; i++)
			if (((ImageView) ad.getChildAt(i)).getDrawable() == null)
				return false;
		return true;
	}

	private static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private int hits(String event) {
		// Counts logged requests for the hit endpoint that carry this event tag.
		return app.server.requestsWith("/ads/hit?e=" + event).size();
	}

	/** Taps the view: the click pixel is hit and the click URL opens outside the app. */
	private void tapOpens(View image, String name) {
		image.performClick();
		// app.external collects intents sent outside the app; removing the one checked leaves it
		// empty for the next tap.
		assertTrue(app.waitFor(() -> hits(name + "-click") == 1 && !app.external.isEmpty(), 5000));
		Intent browser = app.external.remove(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/" + name, browser.getDataString());
	}

	@Test
	public void basicAndExpandableAdsShowCountAndOpenTheirClickUrls() throws Exception {
		List<JulyAdView> ads = openPageWithAds(new String[] { ad("primary", "basic", keys("basic", "b.png"), "externalpixel=@hit?e=basic-ext"),
				ad("primary", "expandable", keys("exp", "x.png").replace("imagesrc", "expandimage"), "expandbuttonimage=@xb.png",
						"collapsebuttonimage=@xc.png", "touchurl=@hit?e=exp-touch") }, "b.png", "x.png", "xb.png", "xc.png");

		assertTrue(app.waitFor(() -> showsImage(ads.get(0), 1) && showsImage(ads.get(1), 1), 5000));
		// The basic ad fires both its impression and its external pixel once.
		assertTrue(app.waitFor(() -> hits("basic-imp") == 1 && hits("basic-ext") == 1 && hits("exp-imp") == 1, 5000));
		tapOpens(shown(ads.get(0)).getChildAt(0), "basic");

		ViewGroup expandable = shown(ads.get(1));
		// Tapping the collapsed image expands the ad to two images and hits the touch pixel.
		expandable.getChildAt(0).performClick();
		assertTrue(app.waitFor(() -> showsImage(ads.get(1), 2) && hits("exp-touch") == 1, 5000));
		// In the expanded state the first image still opens the click URL.
		tapOpens(expandable.getChildAt(0), "exp");
		// The second image collapses the ad back to a single image.
		expandable.getChildAt(1).performClick();
		assertTrue(app.waitFor(() -> showsImage(ads.get(1), 1), 5000));
	}

	@Test
	public void nonStickyAndSplashAdsGoAfterTheirTime() throws Exception {
		// Both ads are given one second: stickytime for the non-sticky ad and splashduration for
		// the splash.
		List<JulyAdView> ads = openPageWithAds(new String[] { ad("primary", "nonsticky", keys("ns", "n.png"), "stickytime=1"),
				ad("primary", "splash", "splash=@s.png", "pixel=@hit?e=splash-imp", "splashduration=1") }, "n.png", "s.png");

		assertTrue(app.waitFor(() -> showsImage(ads.get(0), 1) && showsImage(ads.get(1), 1), 5000));
		assertTrue(app.waitFor(() -> hits("ns-imp") == 1 && hits("splash-imp") == 1, 5000));
		tapOpens(shown(ads.get(0)).getChildAt(0), "ns");
		// Advancing the paused main-looper clock by that second removes both ad views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(app.waitFor(() -> shown(ads.get(0)) == null && shown(ads.get(1)) == null, 5000));
	}

	@Test
	public void aNonStickyAdShowsOnlyItsImageAndRecyclesItOnlyOffScreen() throws Exception {
		// Here the pixel points at an image, so the ad answer names two images but only one may be
		// shown.
		List<JulyAdView> ads = openPageWithAds(new String[] { ad("primary", "nonsticky", "imagesrc=@n1.png,pixel=@p1.png,stickytime=2") },
				"n1.png", "p1.png");
		assertTrue(app.waitFor(() -> showsImage(ads.get(0), 1) && app.server.requestsWith("p1.png").size() == 1, 5000));
		// a pixel answering with an image is not shown, nor sent again
		assertFalse(app.waitFor(() -> !showsImage(ads.get(0), 1) || app.server.requestsWith("p1.png").size() > 1, 500));

		View image = shown(ads.get(0)).getChildAt(0);
		Bitmap shown = bitmap(image);
		// Wall time passes beyond the two-second stickytime, but removal follows the paused
		// main-looper clock, so the bitmap must still be live.
		Thread.sleep(2500); // the ad's time passes while its image is on screen
		assertFalse(shown.isRecycled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Once the clock moves, the view goes, the image view drops its bitmap and that bitmap is
		// recycled.
		assertTrue(app.waitFor(() -> shown(ads.get(0)) == null && bitmap(image) == null && shown.isRecycled(), 5000));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a text body decodes to no bitmap
	public void splashAdsFallBackOnlyWhenTheirImageFailsAndKeepAScreenSizedImage() throws Exception {
		// an image of the screen's size, already cached
		android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(screen.widthPixels, screen.heightPixels, BufferedImage.TYPE_INT_RGB), "png", png);
		AdCacheUtil.init(RuntimeEnvironment.getApplication());
		AdCacheUtil.addToCache(AD + "screen.png", png.toByteArray());
		// A path that answers plain text, used as a pixel target.
		file("ads/text", "ok");

		// Answer 0 has a missing splash image and must fall back. Answer 1 has a present splash
		// image, so its fallback must never load. Answer 2 must show the cached screen-sized
		// image.
		List<JulyAdView> ads = openPageWithAds(new String[] {
				ad("primary", "splash", "splash=@gone.png") + ad("fallback", "basic", keys("fb0", "f0.png")),
				ad("primary", "splash", "splash=@s1.png,pixel=@text?e=s1-imp,externalpixel=@gone?e=s1-ext") + ad("fallback", "basic", keys("fb1", "f1.png")),
				ad("primary", "splash", "splash=@screen.png") }, "f0.png", "s1.png", "f1.png");
		// the clock stands: no timeout, the failed download itself brings the fallback
		assertTrue(app.waitFor(() -> showsImage(ads.get(0), 1) && hits("fb0-imp") == 1, 5000));

		// A pixel that answers text still counts once, and the external pixel to a missing path is
		// still requested once.
		assertTrue(app.waitFor(() -> showsImage(ads.get(1), 1) && app.server.requestsWith("text?e=s1-imp").size() == 1
				&& app.server.requestsWith("gone?e=s1-ext").size() == 1, 5000));
		// For a full second the unused fallback image is never requested.
		assertFalse(app.waitFor(() -> !app.server.requestsWith("f1.png").isEmpty(), 1000));

		assertTrue(app.waitFor(() -> showsImage(ads.get(2), 1), 5000));
		// The shown screen-sized bitmap must not have been recycled.
		assertFalse(bitmap(shown(ads.get(2)).getChildAt(0)).isRecycled());
	}

	@Test
	public void theFallbackShowsWhenThePrimaryImageNeverComes() throws Exception {
		List<JulyAdView> ads = openPageWithAds(new String[] {
				ad("primary", "basic", keys("main", "missing.png")) + ad("fallback", "basic", keys("fb", "f.png")) }, "f.png");
		// The host already holds the ad's view while the primary image request has gone out and
		// got no image.
		assertTrue(app.waitFor(() -> shown(ads.get(0)) != null && app.server.requestsWith("missing.png").size() == 1, 5000));

		// Advancing the clock by the answer's 500 ms timeout brings the fallback, and the
		// primary's impression pixel is never hit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(app.waitFor(() -> showsImage(ads.get(0), 1) && hits("fb-imp") == 1, 5000));
		assertEquals(0, hits("main-imp"));
	}
}
