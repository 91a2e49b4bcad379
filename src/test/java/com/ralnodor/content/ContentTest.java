/*
 * Checks how each content component is built from served page markup and how it answers taps.
 * Every test follows the same order: register pages with page(), open one, then assert on the
 * built view tree and on the requests the stub server recorded. The private helpers wrap the view
 * search in AppRunner. They let a test ask whether a text is really on screen and check that a tap
 * or click leads to a request for a given URL within the wait that app.waitForRequest allows.
 */
package com.ralnodor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.components.PlayerNews;
import com.ralnodor.cbssports.activity.components.StoryAuthorText;
import com.ralnodor.cbssports.activity.components.Video;
import com.ralnodor.engine.render.ScreenCastView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

/** The content components, each on a page of two or more items, opened from the app's start. */
public class ContentTest extends AppTestBase {

	/**
	 * Builds one headline item for a News view: its text and a link. For example,
	 * headline("Headline 2", "/s.xml?id=2") is what the news test later taps to load that story.
	 */
	private static String headline(String text, String href) {
		return "<view type=\"headline\"><t>" + text + "</t><a href=\"" + href + "\"/></view>";
	}

	/**
	 * Searches the whole current page, so a test that needs one component's children passes that
	 * component to AppRunner.views itself.
	 */
	private <T extends View> List<T> views(Class<T> type) {
		return AppRunner.views(root(), type);
	}

	/** Whether a text view holding the text is on screen (it and its parents visible). */
	private boolean visible(String text) {
		// Several text views can hold the same text, so a single shown one is enough; isShown also
		// counts hidden parents, which is how collapsed items and panels count as not visible.
		for (TextView view : AppRunner.texts(root(), text))
			if (view.isShown())
				return true;
		return false;
	}

	/**
	 * The URL doubles as the failure message, so a failed wait names the request that never came.
	 */
	private void tapLoads(String text, String url) {
		tap(text);
		assertTrue(url, app.waitForRequest(url));
	}

	/**
	 * Used where the view is already in hand, for example a button found by its position rather
	 * than by a unique text.
	 */
	private void clickLoads(View view, String url) {
		view.performClick();
		assertTrue(url, app.waitForRequest(url));
	}

	@Test
	public void newsShowsItsStoriesRevealsMoreInlineOrAsAPageAndLoadsATappedStory() throws Exception {
		// The first News view reveals further items in place (inline) two at a time; the second
		// has a morePageUrl, so its button loads a page instead. Only s.xml is served as a page,
		// so the top story and more links are checked by their requests alone.
		page("news.xml", "<view name=\"News\" noOfItems=\"3\" nextItemsCount=\"2\" inline=\"true\" moreButtonText=\"More\">"
				+ "<view name=\"AdjacentButtons\" tabs=\"true\" enabledImage=\"left_blue_button\" disabledImage=\"left_silver_button\">"
				+ "<prev button_text=\"Latest\" enabled=\"true\"/><next button_text=\"Popular\" enabled=\"false\"/></view>"
				+ "<view name=\"screencast\">AAA=</view>"
				+ headline("Headline 1", "/s.xml?id=1") + headline("Headline 2", "/s.xml?id=2")
				+ headline("Headline 3", "/s.xml?id=3") + headline("Headline 4", "/s.xml?id=4")
				+ "<view type=\"minicover\"><i src=\"/img.png?id=5\"/><t>Mini cover</t><a href=\"/s.xml?id=5\"/></view>"
				+ "<view type=\"topstory\"><i src=\"/img.png?id=6\"/><t>Top story</t><s> - recap</s><a href=\"/top.xml\"/></view></view>"
				+ "<view name=\"News\" noOfItems=\"1\" morePageUrl=\"/more.xml\" moreButtonText=\"All news\">"
				+ headline("Other 1", "/o.xml") + headline("Other 2", "/o.xml") + "</view>");
		page("s.xml", "<view name=\"section_header\"><headertext>Story page</headertext></view>");
		open("news.xml");

		// The screencast child inside News must be built as exactly one ScreenCastView.
		assertEquals(1, views(ScreenCastView.class).size());
		assertTrue(visible("Latest") && visible("Popular") && visible("Top story - recap") && visible("Mini cover"));
		// With noOfItems 3, the tab buttons, top story and mini cover still show while only the
		// first headline does; the second News view, with noOfItems 1, shows only its first
		// headline too.
		assertTrue(visible("Headline 1") && !visible("Headline 2") && visible("Other 1") && !visible("Other 2"));
		// nextItemsCount is 2, so this tap reveals headlines 2 and 3, and More stays because
		// headline 4 is still hidden.
		tap("More");
		assertTrue(visible("Headline 3") && !visible("Headline 4") && visible("More"));
		// The last hidden headline appears and the button goes away, since nothing is left to
		// reveal.
		tap("More");
		assertTrue(visible("Headline 4") && !visible("More"));
		// This button belongs to the second News view, whose more items come from /more.xml rather
		// than inline.
		tapLoads("All news", "/more.xml");
		tapLoads("Top story", "/top.xml");
		// A headline tap opens a new activity for its story link, which must be requested exactly
		// once and show the served story page.
		tap("Headline 2");
		assertNotNull(app.waitForNewActivity());
		assertTrue(app.server.requestsWith("/s.xml?id=2").size() == 1 && shows("Story page"));
	}

	@Test
	public void storyAuthorTextShowsAuthorAndDateAndSharesByTwitterAndMail() throws Exception {
		// The f, t and e attributes turn on the three share icons; the twitterShare and mail nodes
		// supply what the last two send.
		page("a.xml", "<view name=\"StoryAuthorText\" f=\"on\" t=\"on\" e=\"on\"><a>By John Doe</a><d>Sep 12, 2011</d>"
				+ "<view name=\"FBView\" appId=\"1234\"><node name=\"name\" value=\"Big game\"/></view>"
				+ "<twitterShare tweetText=\"http://twitter.com/home?status=Big%20game\"/>"
				+ "<mail subject=\"Big game\" body=\"Read: http://x/story/1\"/></view>");
		open("a.xml");

		// Author and date are expected in one text view, separated by a newline.
		assertTrue(shows("By John Doe\nSep 12, 2011"));
		List<ImageView> icons = AppRunner.views(views(StoryAuthorText.class).get(0), ImageView.class);
		assertEquals(3, icons.size()); // Facebook, Twitter, mail
		// Icons 1 and 2 are the tweet and mail icons; the Facebook icon is not clicked.
		icons.get(1).performClick();
		app.follow();
		icons.get(2).performClick();
		app.follow();
		// The outgoing intents are expected in click order: a view intent for the tweet link and a
		// send intent carrying the mail subject and body.
		assertEquals(2, app.external.size());
		Intent tweet = app.external.get(0), mail = app.external.get(1);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("http://twitter.com/home?status=Big%20game", tweet.getDataString());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Big game", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Read: http://x/story/1", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The row link uses only the player's first letter, so "Eli" links to /p.xml?n=E, which the
	 * end of the player news test expects.
	 */
	private static String player(String name, String extra) {
		return "<view name=\"playerDetails\" " + extra + "><playerDetail>" + name + "</playerDetail><a href=\"/p.xml?n="
				+ name.charAt(0) + "\"/><headline>" + name + " headline</headline><news>News: " + name
				+ " practiced</news><analysis>Analysis: " + name + " plays</analysis></view>";
	}

	@Test
	public void playerNewsShowsRowsOpensPanelsAndPopUpsAndRevealsMore() throws Exception {
		// Only the first row, Eli's, has a news detail and injury details, which the icon pop-ups
		// show. The second view has a link and no inline flag, so its more button loads /pn2.xml.
		page("pn.xml", "<view name=\"playerNews\" noOfItems=\"1\" nextItemsCount=\"1\" moreButtonText=\"More news\" inline=\"on\">"
				+ "<newsNodes>" + player("Eli", "newsType=\"injury_indicator_icon\" newsDetail=\"Signed a deal\""
						+ " injury=\"true\" injuryDetails=\"Questionable (ankle)\"")
				+ player("Tony", "") + player("Drew", "") + "</newsNodes></view>"
				+ "<view name=\"playerNews\" noOfItems=\"1\" moreButtonText=\"Next page\"><a href=\"/pn2.xml\"/>"
				+ "<newsNodes>" + player("Aaron", "") + player("Brett", "") + "</newsNodes></view>");
		open("pn.xml");

		// Each view starts with one row. News and analysis panels start hidden, and the second
		// view's second player, Brett, is not shown.
		assertTrue(visible("Eli headline") && !visible("Tony") && !visible("Eli practiced") && !visible("Brett"));
		tap("Eli headline");
		assertTrue(visible("Eli practiced") && visible("Eli plays"));
		tap("More news");
		assertTrue(visible("Tony headline") && !visible("Drew"));
		// Opening Tony's panel closes Eli's, so at most one panel is open at a time.
		tap("Tony headline");
		assertTrue(visible("Tony practiced") && !visible("Eli practiced"));
		// The third and last row appears and the button goes, since no rows are left.
		tap("More news");
		assertTrue(visible("Drew") && !visible("More news"));

		PlayerNews first = views(PlayerNews.class).get(0);
		List<ImageView> icons = AppRunner.views(first, ImageView.class);
		icons.get(0).performClick(); // news icon
		// The condition is never true, so this only lets 50 ms pass for the dialog to be built
		// before its message is read.
		app.waitFor(() -> false, 50);
		assertEquals("Signed a deal", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
		// The first dialog is closed with its negative button before the injury icon opens the
		// next one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		icons.get(1).performClick(); // injury icon
		assertEquals("Questionable (ankle)", messageOf(ShadowAlertDialog.getLatestAlertDialog()));

		// The row itself links to the player page, so tapping the name loads /p.xml?n=E.
		tapLoads("Next page", "/pn2.xml");
		tapLoads("Eli", "/p.xml?n=E");
	}

	/**
	 * Reads the standard message view of an alert dialog, which is where both the pop-ups and the
	 * loading message put their text.
	 */
	private static String messageOf(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void playerHeaderViewShowsDetailsAndAddsWithABid() throws Exception {
		// The addDropUrl ends in an escaped ampersand, so the bid amount is appended as a further
		// query parameter. bid="true" makes the add dialog ask for an amount.
		page("ph.xml", "<view name=\"PlayerHeaderView\"><player name=\"Eli Manning\" pos=\"QB\" adddrop=\"add\" bid=\"true\""
				+ " addDropPopUpText=\"Add Eli Manning?\" addDropUrl=\"/add.xml?pid=123&amp;\" height=\"Ht:\" heightVal=\"6-4\""
				+ " dob=\"Born:\" dobVal=\"1/3/81\" weight=\"Wt:\" weightVal=\"218\" homeTown=\"Home:\" homeTownVal=\"New Orleans\""
				+ " college=\"College:\" collegeVal=\"Ole Miss\" exp=\"Exp:\" expVal=\"8\"/></view>");
		open("ph.xml");

		assertTrue(shows("Eli Manning\nQB") && shows("Ht:") && shows("6-4") && shows("Ole Miss") && shows("Exp:"));
		// The add icon is found as the only image with a click handler rather than by position.
		ImageView add = AppRunner.views(root(), ImageView.class).stream()
				.filter(View::hasOnClickListeners).findFirst().get();
		add.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppRunner.texts(dialog.getWindow().getDecorView(), "Add Eli Manning?").size() == 1);
		// Confirming with no amount typed shows a toast and must send no request.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true, so the wait returns at once before the toast is read.
		app.waitFor(() -> true, 0);
		assertEquals("Enter bid amount.", ShadowToast.getTextOfLatestToast());
		assertTrue(app.server.requestsWith("/add.xml").isEmpty());

		// The second try types 50 into the dialog's field; the request then reads
		// /add.xml?pid=123&bidAmount=50.
		add.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		AppRunner.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("50");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitForRequest("/add.xml?pid=123&bidAmount=50"));
	}

	@Test
	public void profileViewsSectionHeaderCustomTextBannerAndBlankViewShowAndLoad() throws Exception {
		// Seven views are served, including a BlankView and one CustomText with a link and one
		// without. The banner image and click URL are served by the stub server.
		page("pr.xml", "<view name=\"ProfileNews\"><news name=\"Latest News\" detail=\"Manning threw for 300 yards\"/></view>"
				+ "<view name=\"ProfilePointsByWeek\"><points name=\"Points by Week\"><period num=\"1\" points=\"22\" type=\"actual\"/>"
				+ "<period num=\"2\" points=\"8\" type=\"actual\"/><period num=\"3\" points=\"15\" type=\"projected\"/></points></view>"
				+ "<view name=\"BlankView\"/>"
				+ "<view name=\"section_header\" bgColor=\"#0B173D\" height=\"30\"><headertext textSize=\"16\">Headlines</headertext></view>"
				+ "<view name=\"CustomText\" width=\"50\"><text boldChars=\"4\">Bold text</text><a href=\"/more.xml\"/></view>"
				+ "<view name=\"CustomText\"><text>Plain text</text></view>"
				+ "<view name=\"bannerView\" imgUrl=\"/b.png?x=1\" clickUrl=\"/promo.xml\" text=\"Caption\"/>");
		open("pr.xml");

		assertTrue(shows("Latest News") && shows("Manning threw for 300 yards") && shows("Points by Week"));
		assertTrue(shows("22") && shows("15") && shows("Actual") && shows("Projected") && shows("Headlines"));
		// Bars are told from other text views by a colour background plus absolute layout
		// parameters. Their heights are expected to equal the period points: 22 and 8 actual, 15
		// projected.
		List<Integer> actual = new ArrayList<Integer>(), projected = new ArrayList<Integer>(); // bar heights
		for (TextView bar : views(TextView.class))
			if (bar.getBackground() instanceof ColorDrawable && bar.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
				int color = ((ColorDrawable) bar.getBackground()).getColor();
				// Only the two bar colours are kept; other coloured text views with absolute
				// layout parameters are skipped.
				if (color == 0xFFFE0000 || color == 0xFF627184)
					(color == 0xFFFE0000 ? actual : projected).add(bar.getLayoutParams().height);
			}
		assertEquals(List.of(22, 8), actual);
		assertEquals(List.of(15), projected);
		// Seven views were served and seven children are expected, so the BlankView also adds a
		// child to the page column.
		assertEquals(7, ((CBSPageActivity) app.activity()).getPageView().linearLayout.getChildCount());
		assertTrue(shows("Plain text") && shows("Caption") && app.waitForRequest("/b.png?x=1"));
		tapLoads("Caption", "/promo.xml");
		tapLoads("Bold text", "/more.xml");
	}

	@Test
	public void menuShowsSectionsTogglesListsAndLoadsLinks() throws Exception {
		page("m.xml", "<view name=\"menu\"><view name=\"menu_section\"><section name=\"Top News\"><a href=\"/top.xml\">Top News</a></section></view>"
				+ "<view name=\"menu_section\"><section name=\"Sports\"><menuitems><a href=\"/nfl.xml\">NFL</a><a href=\"/nba.xml\">NBA</a>"
				+ "</menuitems></section></view><view name=\"menu_section\"><section name=\"More\"><menuitems>"
				+ "<a href=\"/set.xml\">Settings</a><a href=\"/help.xml\">Help</a></menuitems></section></view></view>");
		open("m.xml");

		// The first two sections start open and the More section starts closed, so its items are
		// hidden.
		assertTrue(visible("Top News") && visible("NFL") && visible("NBA") && visible("More") && !visible("Settings"));
		tap("More");
		assertTrue(visible("Settings") && visible("Help"));
		// Tapping an open section's title closes it, hiding its items.
		tap("Sports");
		assertFalse(visible("NFL"));
		tapLoads("Help", "/help.xml");
		// The Top News section has a link but no item list, so tapping its title loads the link.
		tapLoads("Top News", "/top.xml");
	}

	@Test
	public void popUpAndTeamPopUpShowDialogsAndTheTeamOptionLoads() throws Exception {
		// The popup view shows an alert dialog with the text as its message. The team pop-up
		// builds its own dialog from the options, each loading url plus value, except the one with
		// load="false".
		page("t.xml", "<view name=\"popup\" title=\"Please Wait\">Loading all games.</view>"
				+ "<view name=\"teamPopUp\" text=\"Choose a team\" url=\"/team.xml?id=\"><option name=\"Team A\" value=\"1\"/>"
				+ "<option name=\"Team B\" value=\"2\"/><option name=\"Stay\" value=\"\" load=\"false\"/></view>");
		open("t.xml");

		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message.isShowing() && messageOf(message).equals("Loading all games."));
		// The team dialog is found as the last shown dialog that is not an alert dialog.
		Dialog teams = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (!(dialog instanceof AlertDialog))
				teams = dialog;
		View panel = teams.getWindow().getDecorView();
		assertTrue(AppRunner.texts(panel, "Choose a team").size() == 1 && AppRunner.texts(panel, "Team B").size() == 1);
		// Stay has load="false", so it only closes the dialog and sends no request.
		AppRunner.texts(panel, "Stay").get(0).performClick();
		assertFalse(teams.isShowing());
		// The option views are still reachable after the dialog closed; Team B appends its value 2
		// to the URL.
		AppRunner.texts(panel, "Team B").get(0).performClick();
		assertTrue(app.waitForRequest("/team.xml?id=2"));
		// Exactly one team request confirms that Stay loaded nothing.
		assertEquals(1, app.server.requestsWith("/team.xml").size());
	}

	@Test
	public void adjacentButtonsShowPrevAndNextAndLoadTheirLinks() throws Exception {
		// Next is marked enabled="false" yet keeps its link, which this test still expects to
		// load.
		page("ab.xml", "<view name=\"AdjacentButtons\" bold=\"true\" textSize=\"14\" enabledImage=\"left_blue_button\""
				+ " disabledImage=\"left_silver_button\"><prev button_text=\"Week 2\" enabled=\"true\"><a href=\"/w.xml?week=2\"/></prev>"
				+ "<next button_text=\"Week 4\" enabled=\"false\"><a href=\"/w.xml?week=4\"/></next></view>");
		open("ab.xml");

		TextView prev = AppRunner.texts(root(), "Week 2").get(0), next = AppRunner.texts(root(), "Week 4").get(0);
		// Prev must be laid out left of Next, and each must get a background.
		assertTrue(prev.getLeft() < next.getLeft() && prev.getBackground() != null && next.getBackground() != null);
		clickLoads(next, "/w.xml?week=4");
		clickLoads(prev, "/w.xml?week=2");
	}

	@Test
	public void containersBuildTheirNestedChildrenThroughTheEngine() throws Exception {
		// A scroll container holds a bordered container with a header and a linked text, then a
		// text of its own. The test checks that the nested children are built through the same
		// engine as page-level views.
		page("c.xml", "<view name=\"MyScrollView\"><view name=\"ViewContainerWithBorder\">"
				+ "<view name=\"section_header\"><headertext>Inner header</headertext></view>"
				+ "<view name=\"CustomText\"><text>Inner text</text><a href=\"/in.xml\"/></view></view>"
				+ "<view name=\"CustomText\"><text>Scrolled text</text></view></view>");
		open("c.xml");

		assertTrue(visible("Inner header") && visible("Inner text") && visible("Scrolled text"));
		TextView inner = AppRunner.texts(root(), "Inner text").get(0);
		// The linked text sits four parents below the ScrollView that MyScrollView builds.
		assertTrue(inner.getParent().getParent().getParent().getParent() instanceof ScrollView);
		clickLoads(inner, "/in.xml");
	}

	@Test
	public void videosShowThumbnailsAndTitles() throws Exception {
		// The stub image is copied into the served folder as t.png, so both thumbnail URLs, which
		// differ only in the v parameter, are answered with a real image.
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/pages/images/story1.png"), folder.getRoot().toPath().resolve("t.png"));
		page("v.xml", "<view name=\"videos\"><videos><view name=\"video\"><video link=\"http://m/clip1.mp4\" image=\"/t.png?v=1\">"
				+ "<title>Highlights</title></video></view><view name=\"video\"><video link=\"rtsp://m/c2.3gp\" image=\"/t.png?v=2\">"
				+ "<title>Presser</title></video></view></videos></view>");
		open("v.xml");

		assertTrue(visible("Highlights") && visible("Presser"));
		List<ImageView> images = AppRunner.views(views(Video.class).get(0), ImageView.class); // thumbnail, play icon, separator
		// Two videos with three images each gives six, so indices 0 and 3 are the two thumbnails.
		assertEquals(6, images.size());
		assertTrue(app.waitFor(() -> images.get(0).getDrawable() != null && images.get(3).getDrawable() != null, 5000));
		// Each thumbnail must be fetched once, two requests in all.
		assertEquals(2, app.server.requestsWith("/t.png").size());
	}
}
