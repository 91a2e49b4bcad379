/*
 * Drives the scores, rapid-report, live-scoring, box-score and game-tracker components through
 * Robolectric. Each test first registers XML bodies with page, then opens one path and checks the
 * rendered views. It then taps or touches a view and asserts either a visibility change or that a
 * GET for the linked path reached the test server. The helpers follow, loaded, ticker, scrolls,
 * panelOf and touch are shared by all tests. loaded only reads the server's request log, so checks
 * that follow asynchronous loads poll it through app.waitFor instead of asserting at once.
 */
package com.ralnodor.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.CBSEngine;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.components.RapidReportsTicker;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import stub.AppRunner;

public class ScoresTest extends AppTestBase {

	/** Taps the text and returns the page the tap loads. */
	Activity follow(String text) {
		tap(text);
		// Tests pair a non-null page with a loaded check, so a tap that starts no page fails on
		// the first half.
		return app.waitForNewActivity();
	}

	boolean loaded(String path) {
		// A partial request line is enough here, since requestsWith is given fragments elsewhere
		// too. For example, "/logo?t=NYG&width=" matches whatever width value the scoreboard
		// appends.
		return !app.server.requestsWith("GET " + path).isEmpty();
	}

	@Test
	public void scoreboardShowsItsGamesAndLoadsAGameOrMoreScores() throws Exception {
		// The first box has an a href and redLight on, while the fantasy box has no link and
		// redLight off. The button's url is the target of the More Scores control.
		page("s.xml", "<view name=\"scrollableScoreboard\"><button url=\"/more.xml\">"
				+ "<subdata fantasy=\"false\" redLight=\"on\"><gameStatus>Q3 4:12</gameStatus>"
				+ "<awayTeam color=\"#0B2265\" logo=\"/logo?t=NYG\" score=\"17\" showBall=\"true\">NYG</awayTeam>"
				+ "<homeTeam logo=\"/logo?t=DAL\" score=\"10\">DAL</homeTeam><a href=\"/gc.xml\"/></subdata>"
				+ "<subdata fantasy=\"true\" redLight=\"off\"><gameStatus>Final</gameStatus>"
				+ "<awayTeam score=\"98.5\">Long Fantasy Team</awayTeam><homeTeam score=\"87\">Rivals</homeTeam></subdata>"
				+ "</button></view>");
		page("gc.xml", "<view name=\"BlankView\"/>");
		page("more.xml", "<view name=\"BlankView\"/>");
		open("s.xml");
		for (String text : new String[] { "Q3 4:12", "NYG", "17", "DAL", "10", "Final", "Long Fantasy Team", "98.5", "Rivals", "87" })
			assertTrue(text, shows(text));
		// Each redLight value and the single showBall flag occur in exactly one box, so each
		// drawable must be counted exactly once.
		assertEquals(1, GameTest.images(root(), R.drawable.inprogress_indicator_on));
		assertEquals(1, GameTest.images(root(), R.drawable.inprogress_indicator_off));
		assertEquals(1, GameTest.images(root(), R.drawable.ballon_icon));
		// Logos are fetched asynchronously with a width parameter added, so the test polls for up
		// to 5000 ms rather than checking once.
		assertTrue(app.waitFor(() -> loaded("/logo?t=NYG&width=") && loaded("/logo?t=DAL&width="), 5000));

		// the box without a link does nothing
		tap("Rivals");
		// The condition is never true, so this only lets the looper run for 300 ms, giving a
		// wrongly wired tap time to send a request before the check.
		app.waitFor(() -> false, 300);
		assertFalse(loaded("/gc.xml") || loaded("/more.xml"));
		// Only the first box carries the a href, so tapping its away team text must open the game
		// page.
		assertTrue(follow("NYG") != null && loaded("/gc.xml"));
		app.key(android.view.KeyEvent.KEYCODE_BACK);
		// Waits until the scoreboard is the current activity again; otherwise the next tap would
		// search the game page's views.
		app.waitForNewActivity();
		// The button text is split over three lines, so the tap must match it with the newlines
		// included.
		assertTrue(follow("View\nMore\nScores") != null && loaded("/more.xml"));
	}

	// wider than the screen (the test host measures a character as one pixel)
	static final String TICKER = "<view name=\"rapidReportsTicker\" buttonText=\"RAPID REPORTS\"><a href=\"/rr.xml\"/>"
			+ "<reports synopsis=\"Brady throws his third touchdown pass of the afternoon, a 41-yard strike to Moss down the left sideline after a long play-action fake from the New England 45-yard line.\"/>"
			+ "<reports synopsis=\"Romo is questionable for Sunday with a sore back after he left practice early on Thursday and Friday; the team lists him behind Kitna on the Week 3 depth chart.\"/></view>";

	/** The ticker shown in the page's bottom panel. */
	RapidReportsTicker ticker() {
		// The ticker sits in the page view's bottom panel rather than under root(), so only that
		// panel's direct children are searched; null means no ticker was added.
		ViewGroup panel = ((CBSPageActivity) app.activity()).getPageView().adLinearLayout;
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof RapidReportsTicker)
				return (RapidReportsTicker) panel.getChildAt(i);
		return null;
	}

	boolean scrolls(RapidReportsTicker ticker) {
		// The cast relies on the ticker's second child being its horizontal row.
		HorizontalScrollView row = (HorizontalScrollView) ticker.getChildAt(1);
		int start = row.getScrollX();
		// The row must move more than 2 pixels past its starting offset within 5 s. The long
		// synopses in TICKER make the content wider than the screen, so there is room to scroll.
		return app.waitFor(() -> row.getScrollX() > start + 2, 5000);
	}

	@Test
	public void tickerScrollsItsReportsOnEachPageAndLoadsItsLink() throws Exception {
		page("t.xml", TICKER);
		// The reports page repeats the ticker, so the new page gets a ticker of its own, and the
		// last check finds it afresh through ticker().
		page("rr.xml", TICKER + "<view name=\"RapidReports\"><reports synopsis=\"All reports.\"/></view>");
		open("t.xml");
		RapidReportsTicker ticker = ticker();
		assertEquals(View.VISIBLE, ticker.getVisibility());
		assertFalse(AppRunner.texts(ticker, "RAPID REPORTS").isEmpty());
		assertFalse(AppRunner.texts(ticker, "Brady throws").isEmpty() || AppRunner.texts(ticker, "Romo is").isEmpty());
		assertTrue(scrolls(ticker));

		// The click goes straight to the button's text view, so the test does not depend on where
		// the ticker lies on screen.
		AppRunner.texts(ticker, "RAPID REPORTS").get(0).performClick();
		assertTrue(app.waitForNewActivity() != null && loaded("/rr.xml"));
		assertTrue(shows("All reports."));
		assertTrue(scrolls(ticker()));
	}

	@Test
	public void aTickerBuiltWithNoPageAndNoActivityIsLeftOut() throws Exception {
		// The same TICKER markup is parsed with the JDK DOM parser, so the component is built from
		// an Element without a page being opened.
		Element ticker = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(TICKER))).getDocumentElement();
		// With null for both trailing arguments, the engine must return null rather than a view.
		assertNull(new CBSEngine().getComponent(RuntimeEnvironment.getApplication(), ticker, null, null));
	}

	@Test
	public void rapidReportsExpandARowAndMoreLoadsItsLink() throws Exception {
		String longText = "Brady threw for 310 yards and three scores while the defence held Miami to 17 points,"
				+ " the fewest allowed by New England in a road game this season.";
		// Only the first report is long enough to need the two-line limit; the second is one word.
		page("r.xml", "<view name=\"RapidReports\"><reports teamLogo=\"/l/nyg.png\" reportDate=\"Sep 12, 3:45 PM\" synopsis=\""
				+ longText + "\"/><reports teamLogo=\"/l/dal.png\" reportDate=\"Sep 12, 3:10 PM\" synopsis=\"Short.\"/>"
				+ "<more buttonText=\"More Rapid Reports\"><a href=\"/all.xml\"/></more></view>");
		page("all.xml", "<view name=\"BlankView\"/>");
		open("r.xml");
		assertTrue(shows("Sep 12, 3:45 PM") && shows("Sep 12, 3:10 PM") && shows("Short."));
		// Two views hold the long synopsis: one is limited to 2 lines and one starts GONE. Tapping
		// the report's date swaps which one is visible, and a second tap swaps back.
		List<TextView> synopses = AppRunner.texts(root(), "Brady threw");
		assertEquals(2, synopses.get(0).getMaxLines());
		assertEquals(View.GONE, synopses.get(1).getVisibility());
		tap("Sep 12, 3:45 PM");
		assertEquals(View.GONE, synopses.get(0).getVisibility());
		assertEquals(View.VISIBLE, synopses.get(1).getVisibility());
		tap("Sep 12, 3:45 PM");
		assertEquals(View.VISIBLE, synopses.get(0).getVisibility());
		// The more element's a href is the More button's target.
		assertTrue(follow("More Rapid Reports") != null && loaded("/all.xml"));
	}

	@Test
	public void liveScoringShowsHeadToHeadAndPointsBoxesAndLoadsABoxLink() throws Exception {
		// The h2h view gives each game a box holding both teams, and only its first game is
		// linked. The Points view has one game with a home team and one without.
		page("l.xml", "<view name=\"LiveScoring\" system=\"h2h\">"
				+ "<view name=\"game\"><a href=\"/live.xml\"/><awayteam name=\"Team A\" fpts=\"88.2\" ytp=\"YTP 2\" pmr=\"PMR 120\"/>"
				+ "<hometeam name=\"Team B\" fpts=\"91.0\" ytp=\"YTP 1\" pmr=\"PMR 60\"/></view>"
				+ "<view name=\"game\"><awayteam name=\"Team C\" fpts=\"70\"/><hometeam name=\"Team D\" fpts=\"72\"/></view></view>"
				+ "<view name=\"LiveScoring\" system=\"Points\"><view name=\"game\"><awayteam name=\"Team E\" fpts=\"101\"/>"
				+ "<hometeam name=\"Team F\" fpts=\"1\"/></view><view name=\"game\"><awayteam name=\"Team G\" fpts=\"99\"/></view></view>");
		page("live.xml", "<view name=\"BlankView\"/>");
		open("l.xml");
		// In the Points view a team's name and its points share one text view, separated by a
		// newline.
		for (String text : new String[] { "Team A", "88.2", "YTP 2", "PMR 120", "Team B", "91.0", "Team C", "Team D", "Team E\n101", "Team G\n99" })
			assertTrue(text, shows(text));
		// The Points view renders only away teams, so the home team of its first game must not
		// appear.
		assertFalse(shows("Team F"));
		tap("Team C");
		// The second h2h game has no a href. Running the looper for 300 ms lets any wrongly sent
		// request arrive before the check.
		app.waitFor(() -> false, 300);
		assertFalse(loaded("/live.xml"));
		assertTrue(follow("Team A") != null && loaded("/live.xml"));
	}

	@Test
	public void boxScoreTabsSwitchTheShownPanel() throws Exception {
		// Each tabName becomes a tab with its own panel holding one table per typeName. Header val
		// attributes name the player attributes shown in that column, such as p and yds.
		page("b.xml", "<view name=\"boxScore\"><tabName name=\"NYG\">"
				+ "<typeName><colNames color=\"#333333\" fontSize=\"12\"><header name=\"Passing\" val=\"p\"/><header name=\"YDS\" val=\"yds\"/>"
				+ "<header name=\"TD\"/></colNames><player p=\"E. Manning\" yds=\"250\" TD=\"2\"/><player p=\"D. Jones\" yds=\"9\" TD=\"0\"/></typeName>"
				+ "<typeName><colNames><header name=\"Rushing\" val=\"p\"/><header name=\"YDS\" val=\"yds\"/></colNames><player p=\"S. Barkley\" yds=\"98\"/></typeName></tabName>"
				+ "<tabName name=\"DAL\"><typeName><colNames><header name=\"Passing\" val=\"p\"/><header name=\"YDS\" val=\"yds\"/></colNames>"
				+ "<player p=\"D. Prescott\" yds=\"310\"/></typeName></tabName></view>");
		open("b.xml");
		// The first tab's panel starts visible and the second starts GONE. Tapping a tab name
		// swaps them, and tapping the first name restores the start.
		View nyg = panelOf("E. Manning"), dal = panelOf("D. Prescott");
		assertTrue(shows("250") && shows("D. Jones") && shows("S. Barkley") && shows("Rushing"));
		assertEquals(View.VISIBLE, nyg.getVisibility());
		assertEquals(View.GONE, dal.getVisibility());
		tap("DAL");
		assertEquals(View.GONE, nyg.getVisibility());
		assertEquals(View.VISIBLE, dal.getVisibility());
		tap("NYG");
		assertEquals(View.VISIBLE, nyg.getVisibility());
		assertEquals(View.GONE, dal.getVisibility());
	}

	View panelOf(String text) {
		// This relies on each player cell sitting two levels below its tab's panel. A change in
		// nesting would make the visibility checks read the wrong view.
		return (View) AppRunner.texts(root(), text).get(0).getParent().getParent();
	}

	@Test
	public void gameTrackerSwitchesTeamsShowsPopupsAndLoadsAPlayer() throws Exception {
		// The tracker's a href ends in "id=", and a tapped player's id is appended to it, which
		// the last check confirms.
		page("fb.xml", "<view name=\"FBGameTracker\"><a href=\"/player.xml?id=\"/>"
				+ "<categoryBreakdown buttonText=\"Category Breakdown\" teamName1=\"Team A\" teamName2=\"Team B\">"
				+ "<cat statName=\"Pass Yds\" awayVal=\"310\" awayColor=\"#2E7D32\" homeVal=\"250\" homeColor=\"#C62828\"/>"
				+ "<cat statName=\"Rush TD\" awayVal=\"1\" homeVal=\"2\"/></categoryBreakdown>"
				+ "<tabs name=\"Team A\" systemType=\"h2h\" points=\"98.5\" ytp=\"YTP: 2\" pmr=\"PMR: 120\"><category name=\"Starters\">"
				+ "<player id=\"1001\" name=\"T. Brady\" teamPos=\"NE QB\" newsType=\"hot_indicator_icon\" newsDetail=\"Threw 3 TD\""
				+ " injury=\"true\" injuryDetail=\"Questionable (ankle)\" fpts=\"22.4\" details1=\"W 31-17 vs MIA\" details2=\"25/35 310 yds\"/>"
				+ "<player id=\"1002\" name=\"R. Moss\" teamPos=\"NE WR\" fpts=\"12\" details1=\"Q3 4:12\"/><total value=\"98.5\"/></category></tabs>"
				+ "<tabs name=\"Team B\" systemType=\"h2h\" points=\"87\" ytp=\"YTP: 3\" pmr=\"PMR: 180\"><category name=\"Bench\">"
				+ "<player id=\"2001\" name=\"P. Manning\" teamPos=\"IND QB\" fpts=\"18\" details1=\"L 20-24\"/></category></tabs></view>");
		page("player.xml", "<view name=\"BlankView\"/>");
		open("fb.xml");
		// "PTS" and "SCHEDULE / STATS" are not in the XML, so the component supplies them. The
		// total element is rendered as "TOTAL" and its value on two lines.
		for (String text : new String[] { "Team A", "98.5", "YTP: 2", "Team B", "PMR: 180", "Starters", "PTS", "SCHEDULE / STATS",
				"T. Brady", "NE QB", "22.4", "W 31-17 vs MIA", "25/35 310 yds", "R. Moss", "TOTAL\n98.5" })
			assertTrue(text, shows(text));
		// Only the first tabs element is shown at first, so the second team's players are absent.
		assertFalse(shows("P. Manning"));

		// news and injury icons sit after the team/position text
		ViewGroup icons = (ViewGroup) AppRunner.texts(root(), "NE QB").get(0).getParent();
		// In the row holding the team and position text, child 1 is the news icon and child 2 the
		// injury icon. Each opens an AlertDialog whose message is the matching detail attribute.
		icons.getChildAt(1).performClick();
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Threw 3 TD", org.robolectric.Shadows.shadowOf(news).getMessage().toString());
		news.dismiss();
		icons.getChildAt(2).performClick();
		assertEquals("Questionable (ankle)", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		tap("Category Breakdown");
		Dialog breakdown = ShadowDialog.getLatestDialog();
		// The breakdown dialog's views are not under root(), so the search starts from the dialog
		// window's decor view.
		View rows = breakdown.getWindow().getDecorView();
		for (String text : new String[] { "Pass Yds", "310", "250", "Rush TD", "Team A", "Team B" })
			assertFalse(text, AppRunner.texts(rows, text).isEmpty());
		breakdown.dismiss();

		// Tapping a tab name replaces the player list; the first tab's players must disappear
		// while the second's show.
		tap("Team B");
		assertTrue(shows("P. Manning") && shows("Bench") && shows("L 20-24"));
		assertFalse(shows("T. Brady"));
		tap("Team A");
		assertTrue(shows("T. Brady"));
		// The second player's id is 1002, so the request must carry it after "id=".
		assertTrue(follow("R. Moss") != null && !app.server.requestsWith("/player.xml?id=1002").isEmpty());
	}

	/** A finger tap on the text, which a disabled view ignores. */
	void touch(String text) {
		int[] at = new int[2];
		View view = AppRunner.texts(root(), text).get(0);
		view.getLocationInWindow(at);
		// The centre is the window location plus half the size, the same coordinates root()
		// receives touch events in.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, so the view sees a tap rather than a long
		// press.
		root().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs the click handler before the caller checks the result.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pointsTrackerTabsCanBeTappedBackAndForth() throws Exception {
		page("fb.xml", "<view name=\"FBGameTracker\"><tabs name=\"Team A\" systemType=\"points\" points=\"98.5\">"
				+ "<category name=\"Starters\"><player id=\"1\" name=\"T. Brady\" fpts=\"22.4\"/></category></tabs>"
				+ "<tabs name=\"Team B\" systemType=\"points\" points=\"87\">"
				+ "<category name=\"Bench\"><player id=\"2\" name=\"P. Manning\" fpts=\"18\"/></category></tabs></view>");
		open("fb.xml");
		assertTrue(shows("T. Brady") && !shows("P. Manning"));
		// touch is used instead of tap so that a tab that disabled itself after the first switch
		// would fail to switch back.
		touch("Team B");
		assertTrue(shows("P. Manning") && !shows("T. Brady"));
		touch("Team A");
		assertTrue(shows("T. Brady") && !shows("P. Manning"));
	}
}
