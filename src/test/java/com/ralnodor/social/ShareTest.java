/*
 * Checks the app's share and html views from start to result: each test serves a home page whose
 * XML declares the view, opens the app, acts on what is shown and checks the outcome through
 * Robolectric shadows, the recorded outgoing intents and stored preferences. Facebook sharing runs
 * against the Facebook stub, which signs in and posts without a network and answers later on the
 * main thread, so that test waits for the confirmation dialog. The last test calls the Twitter
 * status parser directly, with no app open.
 */
package com.ralnodor.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.engine.twitter.TwitterDetailsDataParser;
import com.ralnodor.engine.twitter.TwitterDetailsListener;
import com.ralnodor.engine.twitter.TwitterUserStorageDetails;
import com.ralnodor.engine.views.JWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.AppRunner;

/** Facebook and Twitter sharing and the html view, from the app's start. */
public class ShareTest extends AppTestBase {

	/** Taps the icon of the share row showing the text. */
	private void tapIcon(String text) {
		// The row is taken as the parent of the first view showing the text, and the icon as the
		// row's first child; get(0) throws when no view shows the text.
		ViewGroup row = (ViewGroup) AppRunner.texts(root(), text).get(0).getParent();
		row.getChildAt(0).performClick();
	}

	@Test
	public void facebookShareSignsInPublishesAndConfirms() throws Exception {
		// FBView carries the app id and the post's message and link nodes inside the ShareThisApp
		// row.
		page("home.xml", "<view name=\"ShareThisApp\" type=\"facebook\" text=\"Share on Facebook\">"
				+ "<view name=\"FBView\" appId=\"1234\"><node name=\"message\" value=\"Try this app\"/>"
				+ "<node name=\"link\" value=\"http://localhost/app\"/></view></view>");
		open(null);

		tapIcon("Share on Facebook");
		// Sign-in and posting each answer later on the main thread, so the confirmation dialog
		// appears only after waiting, for up to 5 seconds.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("Message Posted Successfully!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The Facebook stub builds tokens as the app id, "|" and then text taken from the time, so
		// the "1234|" prefix shows the token from this sign-in was saved under access_token.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", 0)
				.getString("access_token", "").startsWith("1234|"));
	}

	@Test
	public void twitterIconOpensTheTweetUrl() throws Exception {
		// tweet has no "&", so the escape below leaves it unchanged, and the final check compares
		// against the same text.
		String tweet = "https://twitter.com/intent/tweet?text=Try%20this%20app";
		page("home.xml", "<view name=\"ShareThisApp\" type=\"twitter\" text=\"Tweet this\">"
				+ "<twitterShare tweetText=\"" + tweet.replace("&", "&amp;") + "\"/></view>");
		open(null);

		tapIcon("Tweet this");
		app.follow();
		// The first recorded outgoing intent must view the tweet URL exactly as written in
		// tweetText.
		Intent intent = app.external.get(0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(tweet, intent.getDataString());
	}

	@Test
	public void htmlViewShowsTheTextBetweenHeaderAndFooterAndFollowsLinks() throws Exception {
		// The html view's text is placed between html_header and html_footer and the whole is
		// wrapped in an html element, as the expected data below shows.
		page("home.xml", "<view name=\"html_header\"><![CDATA[<body><h1>Scores</h1>]]></view>"
				+ "<view name=\"ViewContainerWithBorder\"><view name=\"html\"><![CDATA[<a href=\"/news.xml\">News</a>]]>"
				+ "</view></view><view name=\"html_footer\"><![CDATA[</body>]]></view>");
		page("news.xml", "<view name=\"StoryAuthorText\"><a>Story</a></view>");
		open(null);

		JWebView web = AppRunner.views(root(), JWebView.class).get(0);
		ShadowWebView shadow = shadowOf(web);
		// The base URL is the test server, so the relative /news.xml link resolves against it.
		assertEquals("http://localhost:" + AppRunner.PORT, shadow.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<html><body><h1>Scores</h1><a href=\"/news.xml\">News</a></body></html>",
				shadow.getLastLoadDataWithBaseURL().data);

		// Calling the web client directly acts as a tap on the link; the app must open the linked
		// page in a new page activity.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:" + AppRunner.PORT + "/news.xml");
		assertTrue(app.waitForNewActivity() instanceof CBSPageActivity);
		assertTrue(shows("Story"));
	}

	@Test
	public void twitterParserHandsTheUserDetailsToItsListener() throws Exception {
		org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
		parser.setInput(new java.io.StringReader("<status><text>hi</text><user><id>7</id><name>Ann Lee</name>"
				+ "<screen_name>ann</screen_name><profile_image_url>http://i/a.png</profile_image_url></user></status>"));
		// A one-slot array lets the anonymous listener hand the result out; it is read right after
		// the constructor, so parsing and the callback must both happen inside the constructor.
		final TwitterUserStorageDetails[] got = new TwitterUserStorageDetails[1];
		new TwitterDetailsDataParser(parser, new TwitterDetailsListener() {
			public void getTwitterUserDetails(TwitterUserStorageDetails details) {
				got[0] = details;
			}

			// Errors are ignored here; one would leave got[0] null and make the check below throw
			// NullPointerException.
			public void getTwittAuthorizedException(String msg) {
			}

			public void getTwittHostExcption(String msg) {
			}
		});
		// The id comes from the user element, not the status; joining all four fields lets one
		// assert cover them.
		assertEquals("7 Ann Lee ann http://i/a.png", got[0].getId() + " " + got[0].getName() + " "
				+ got[0].getScreen_name() + " " + got[0].getProfile_image_url());
	}
}
