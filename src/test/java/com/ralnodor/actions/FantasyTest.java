/*
 * Drives the league action pages under Robolectric. Each test registers XML page bodies with
 * page(), opens one, then clicks, types and picks list items the way a user would. It checks both
 * the text on screen and the exact GET requests the stub server received. The helpers chain
 * together: clickable finds a view by its text, press and inDialog click it and drain the main
 * looper, list answers the newest list dialog, and loaded waits for the next activity and checks
 * the single matching request. The profile page is registered before every test, so the player
 * links tapped at the end of the tests have a page to open.
 */
package com.ralnodor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.AppTestBase;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

public class FantasyTest extends AppTestBase {

	/** The nearest clickable view holding the first shown text that holds the text. */
	private View clickable(View root, String text) {
		for (TextView view : AppRunner.texts(root, text))
			if (view.isShown()) {
				View v = view;
				// The climb stops at the top view when no ancestor is clickable, so the returned
				// view may itself be unclickable; the tests rely on that to prove a label is
				// inert.
				while (!v.isClickable() && v.getParent() instanceof View)
					v = (View) v.getParent();
				return v;
			}
		throw new AssertionError("no " + text + " in\n" + AppRunner.dump(root));
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, so click handlers, dialogs, toasts and
		// page loads posted by a click have happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(String text) {
		// Idling right after the click is what lets a dialog or toast raised by the handler exist
		// when the caller looks for it.
		clickable(root(), text).performClick();
		idle();
	}

	/** Waits until the app has sent this request once and shown the page it answered. */
	private void loaded(String request) {
		// waitForNewActivity gives null when no activity arrives. requestsWith lists every logged
		// request containing the string, so equality with a one-item list proves the request was
		// sent exactly once and as a GET.
		assertNotNull("no new page after " + request, app.waitForNewActivity());
		assertEquals(List.of("GET " + request), app.server.requestsWith(request));
	}

	private void list(String title, int pick) {
		// Checks the newest alert dialog's title before clicking item pick (zero-based), so
		// answering the wrong dialog fails at once. The idle lets the next dialog of a chain
		// appear before the following list() call.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(pick);
		idle();
	}

	private void inDialog(String text) {
		// Searches the newest dialog's decor view rather than root(), because dialog buttons live
		// in the dialog's own window.
		clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		idle();
	}

	@Before
	public void playerPage() throws Exception {
		// Every test ends by tapping a player name, and this page answers those requests.
		page("player.xml", "<view name=\"CustomText\"><text>Profile</text></view>");
	}

	/**
	 * Gives a player news and injury attributes so its row renders with those extras; the add/drop
	 * and trade tests both use it.
	 */
	private static final String ICONS = " newsType=\"hot_indicator_icon\" newsDetail=\"Big game\" injury=\"true\" injuryDetails=\"Knee\"";

	@Test
	public void addDropInAddModeSortsSearchesFiltersAndAddsWithABid() throws Exception {
		// Add mode with bid="true": the sort, search, filter and transaction requests below are
		// all built by appending option values, headings and ids to the URLs given here.
		page("ad.xml", "<view name=\"AddDrop\" addDrop=\"add\" bid=\"true\" appendBid=\"&amp;bid=\">"
				+ "<position title=\"Position\" url=\"/ad.xml?p\"><option value=\"&amp;pos=QB\">QB</option><option value=\"&amp;pos=RB\">RB</option></position>"
				+ "<agents title=\"Players\" url=\"/ad.xml?a\"><option value=\"&amp;fa=1\">Free agents</option></agents>"
				+ "<timeframe title=\"Period\" url=\"/ad.xml?t\"><option value=\"&amp;tf=7\">7 days</option><option value=\"&amp;tf=30\">30 days</option></timeframe>"
				+ "<row sortUrl=\"/ad.xml?sort=\"><column heading=\"pts\" selected=\"true\">Pts</column><column heading=\"own\">Own%</column></row>"
				+ "<players transactionUrl=\"/ad.xml?tx\" appendForAdd=\"&amp;add=\" appendForDrop=\"&amp;dropfor=\" playerUrl=\"/player.xml?id=\">"
				+ "<player id=\"101\" name=\"A. Smith\" playerDisplayName=\"Adam Smith\" nameUrl=\"Adam+Smith\" posTeam=\"QB DAL\" showAddImage=\"true\"" + ICONS + " pts=\"21\" own=\"80\"/>"
				+ "<player id=\"102\" name=\"B. Jones\" playerDisplayName=\"Bo Jones\" nameUrl=\"Bo+Jones\" posTeam=\"RB NYG\" showAddImage=\"true\" pts=\"3\" own=\"2\"/>"
				+ "</players></view>");
		open("ad.xml");
		assertTrue(shows("Players") && shows("A. Smith") && shows("B. Jones") && shows("80") && shows("RB NYG"));

		// Passes only when the climb from the label reached the top without finding a clickable
		// ancestor.
		assertTrue(!clickable(root(), "Pts").isClickable()); // the selected column does not sort
		press("Own%");
		// The sortUrl "/ad.xml?sort=" plus the tapped column's heading "own" gives
		// "/ad.xml?sort=own".
		loaded("/ad.xml?sort=own");

		EditText search = AppRunner.views(root(), EditText.class).get(0);
		search.setText("bo jones");
		app.imeEnter(search);
		// The search text goes onto transactionUrl after "&searchby=", form-encoded, so "bo jones"
		// becomes "bo+jones".
		loaded("/ad.xml?tx&searchby=bo+jones");

		// Filter chains three list dialogs in the order Position, Players, Period.
		press("Filter");
		list("Position", 1);
		list("Players", 0);
		list("Period", 1);
		// Picks 1, 0 and 1 select "&pos=RB", "&fa=1" and "&tf=30". These are appended in list
		// order to the period list's url "/ad.xml?t".
		loaded("/ad.xml?t&pos=RB&fa=1&tf=30");

		((View) clickable(root(), "B. Jones").getParent()).performClick();
		// Tapping the row, the parent of the name, opens the bid dialog, which shows the display
		// name followed by posTeam.
		assertTrue(AppRunner.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Enter bid for\nBo Jones RB NYG"));
		inDialog("Add w/o Drop");
		// An empty bid is refused with a toast and no request.
		assertEquals("Enter bid amount.", ShadowToast.getTextOfLatestToast());
		AppRunner.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("12");
		inDialog("Add w/o Drop");
		// The request is transactionUrl + appendForAdd + id + appendBid + amount: "/ad.xml?tx" +
		// "&add=" + "102" + "&bid=" + "12".
		loaded("/ad.xml?tx&add=102&bid=12");

		((View) clickable(root(), "A. Smith").getParent()).performClick();
		AppRunner.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("5");
		inDialog("Drop Player");
		// Drop Player switches to appendForDrop with the id, then adds addPlayerName from the
		// player's nameUrl, then the bid.
		loaded("/ad.xml?tx&dropfor=101&addPlayerName=Adam+Smith&bid=5");

		// Pressing the name text itself, rather than its row, opens playerUrl + id.
		press("B. Jones");
		loaded("/player.xml?id=102");
	}

	@Test
	public void addDropInDropModeConfirmsTheDrop() throws Exception {
		// Drop mode: the confirm dialog is headed by the addedPlayer text.
		page("drop.xml", "<view name=\"AddDrop\" addDrop=\"drop\" addedPlayer=\"Add: Adam Smith QB DAL\">"
				+ "<row><column heading=\"pts\">Pts</column></row>"
				+ "<players transactionUrl=\"/drop.xml?tx\" appendForAdd=\"&amp;addDrop=101&amp;drop=\" playerUrl=\"/player.xml?id=\">"
				+ "<player id=\"201\" name=\"C. Lee\" posTeam=\"WR SEA\" showAddImage=\"true\" pts=\"9\"/>"
				+ "<player id=\"202\" name=\"D. Park\" posTeam=\"TE KC\" showAddImage=\"true\" pts=\"4\"/>"
				+ "<player id=\"203\" name=\"E. Ruiz\" posTeam=\"K KC\" showAddImage=\"false\" pts=\"1\"/></players></view>");
		open("drop.xml");
		// Drop mode builds no search field and no Filter button.
		assertTrue(AppRunner.views(root(), EditText.class).isEmpty() && !shows("Filter"));

		((View) clickable(root(), "E. Ruiz").getParent()).performClick();
		// A row with showAddImage="false" opens nothing. The null check works only because no
		// dialog was shown earlier in this test.
		assertEquals(null, ShadowDialog.getLatestDialog());
		((View) clickable(root(), "D. Park").getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm text pairs the added player line with "Drop: " followed by the row's name
		// and posTeam.
		assertTrue(AppRunner.dump(dialog.getWindow().getDecorView()).contains("Add: Adam Smith QB DAL\nDrop: D. Park TE KC"));
		inDialog("Cancel");
		// Cancel only dismisses the dialog; no request follows.
		assertTrue(!dialog.isShowing());

		((View) clickable(root(), "C. Lee").getParent()).performClick();
		inDialog("Confirm");
		// transactionUrl + appendForAdd + id gives "/drop.xml?tx" + "&addDrop=101&drop=" + "201".
		loaded("/drop.xml?tx&addDrop=101&drop=201");
	}

	@Test
	public void setLineupPicksPositionAndStatusThenConfirms() throws Exception {
		// The same status list is reused by both dropDowns.
		String options = "<status><option value=\"A\">Active</option><option value=\"R\">Reserve</option></status>";
		page("lineup.xml", "<view name=\"SetLineup\"><players setLineUpUrl=\"/lineup.xml?l=1&amp;\" playerprofileUrl=\"/player.xml?id=\">"
				+ "<category name=\"Starters\">"
				+ "<player id=\"101\" name=\"A. Smith\" posTeam=\"QB DAL\" proj=\"18.5\" nextGames=\"vs NYG\" nextGames1=\"Sun 1:00\">"
				+ "<dropDown name=\"p101\"><pos><option value=\"QB\">QB slot</option><option value=\"BN\">Bench</option></pos>" + options + "</dropDown></player>"
				+ "<player id=\"102\" name=\"B. Jones\" posTeam=\"RB NYG\" proj=\"9\" nextGames=\"@ DAL\">"
				+ "<dropDown name=\"p102\"><pos><option value=\"RB\">RB slot</option><option value=\"BN\">Bench</option></pos>" + options + "</dropDown></player>"
				+ "<player id=\"103\" name=\"C. Lee\" posTeam=\"WR SEA\" pos=\"FLEX\" proj=\"7\" nextGames=\"bye\"/></category></players></view>");
		open("lineup.xml");
		// Also checks the "NEXT GAME" header and the nextGames1 second line for the player that
		// has one.
		assertTrue(shows("Starters") && shows("NEXT GAME") && shows("18.5") && shows("Sun 1:00") && shows("bye"));
		// A player with a fixed pos and no dropDown shows its slot as plain, unclickable text.
		assertTrue(!clickable(root(), "FLEX").isClickable());

		press("Set Lineup");
		// Set Lineup with no pending change only raises a toast.
		assertEquals("No Lineup set!", ShadowToast.getTextOfLatestToast());
		press("QB slot");
		list("Positions", 1);
		list("Status", 0);
		// A pick is shown on the row as status value, a colon, then position value: status "A"
		// with position "BN" shows "A:BN".
		assertTrue(shows("A:BN"));
		press("Cancel");
		// Cancel drops every pending pick and restores the row's original label.
		assertTrue(shows("QB slot") && !shows("A:BN"));
		// Clearing the toasts makes the next check prove a new toast was raised, not the earlier
		// one with the same text.
		ShadowToast.reset();
		press("Set Lineup");
		assertEquals("No Lineup set!", ShadowToast.getTextOfLatestToast());

		press("QB slot");
		list("Positions", 0);
		list("Status", 0);
		press("RB slot");
		list("Positions", 1);
		list("Status", 1);
		// Both rows now hold a pending change.
		assertTrue(shows("A:QB") && shows("R:BN"));
		press("Set Lineup");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppRunner.dump(confirm.getWindow().getDecorView()).contains("Confirm Set Lineup?"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each changed row contributes its dropDown name = status.position, joined by "&" after
		// setLineUpUrl, which already ends in "&": "p101=A.QB&p102=R.BN".
		loaded("/lineup.xml?l=1&p101=A.QB&p102=R.BN");

		press("B. Jones");
		loaded("/player.xml?id=102");
	}

	/**
	 * Clicks the row, not the name text, which flips the player's selection in a trade list; a
	 * second call unselects it.
	 */
	private void toggle(String player) {
		((View) clickable(root(), player).getParent()).performClick();
	}

	@Test
	public void tradesPickATeamSelectPlayersAndConfirmWithAComment() throws Exception {
		// Trade view with confirm="true": the chosen players are confirmed in a dialog that also
		// takes a comment before the request is sent.
		page("trade.xml", "<view name=\"FFBTrades\">"
				+ "<team url=\"/trade.xml?team=\" title=\"Teams\" text=\"Team B\"><option value=\"2\">Team B</option><option value=\"3\">Team C</option></team>"
				+ "<row><column heading=\"pts\">Pts</column><column heading=\"rank\">Rank</column></row>"
				+ "<players transactionURL=\"/trade.xml?tx\" appendTradeTo=\"&amp;to=\" appendTradeFor=\"&amp;for=\" commit=\"&amp;commit=1\""
				+ " offeredPlayers=\"A. Smith, C. Lee\" toTeamName=\"Team B\" playerUrl=\"/player.xml?id=\" search=\"false\" confirm=\"true\">"
				+ "<player id=\"201\" name=\"D. Park\" playerTeamId=\"201_2\" posTeam=\"WR SEA\"" + ICONS + " pts=\"50\" rank=\"3\"/>"
				+ "<player id=\"202\" name=\"E. Ruiz\" playerTeamId=\"202_2\" posTeam=\"TE KC\" pts=\"40\" rank=\"9\"/>"
				+ "<player id=\"203\" name=\"F. Kim\" playerTeamId=\"203_2\" posTeam=\"K KC\" pts=\"10\" rank=\"30\"/></players></view>");
		open("trade.xml");
		assertTrue(shows("Rank") && shows("50") && shows("TE KC") && shows("F. Kim"));
		press("Continue");
		// Continue with nothing selected only raises a toast.
		assertEquals("Select at least one player.", ShadowToast.getTextOfLatestToast());

		press("Team B");
		list("Teams", 1);
		// The team picker sends url + chosen option value: "/trade.xml?team=" + "3".
		loaded("/trade.xml?team=3");

		toggle("D. Park");
		toggle("F. Kim");
		toggle("E. Ruiz");
		// The second toggle of the last player unselects it, so only two players remain chosen.
		toggle("F. Kim");
		press("Continue");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String text = AppRunner.dump(confirm.getWindow().getDecorView());
		// The dialog lists offeredPlayers, then "for", then the chosen names in list order, joined
		// by ", ".
		assertTrue(text, text.contains("Trade with Team B") && text.contains("A. Smith, C. Lee\nfor\nD. Park, E. Ruiz"));
		AppRunner.views(confirm.getWindow().getDecorView(), EditText.class).get(0).setText("Fair & square");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One appendTradeFor + id is added per chosen player, then commit, then the comment
		// form-encoded, so "&" becomes "%26" and spaces become "+".
		loaded("/trade.xml?tx&for=201&for=202&commit=1&comment=Fair+%26+square");

		press("D. Park");
		loaded("/player.xml?id=201");
	}

	@Test
	public void tradeSearchFindsAndOffersOnePlayer() throws Exception {
		// With search="true" only one player may be offered, and the request uses its playerTeamId
		// rather than its id.
		page("find.xml", "<view name=\"FFBTrades\"><search searchUrl=\"/find.xml?q=\"/><row><column heading=\"pts\">Pts</column></row>"
				+ "<players transactionURL=\"/find.xml?offer=\" search=\"true\">"
				+ "<player id=\"201\" name=\"D. Park\" playerTeamId=\"201_2\" posTeam=\"WR SEA\" pts=\"50\"/>"
				+ "<player id=\"202\" name=\"E. Ruiz\" playerTeamId=\"202_4\" posTeam=\"TE KC\" pts=\"40\"/></players></view>");
		open("find.xml");
		EditText search = AppRunner.views(root(), EditText.class).get(0);
		search.setText("ruiz, e");
		app.imeEnter(search);
		// The comma and space are form-encoded: "ruiz, e" becomes "ruiz%2C+e".
		loaded("/find.xml?q=ruiz%2C+e");

		toggle("D. Park");
		toggle("E. Ruiz");
		press("Continue");
		// Two selections are refused with a toast.
		assertEquals("Select only one player.", ShadowToast.getTextOfLatestToast());
		toggle("D. Park");
		press("Continue");
		// transactionURL + playerTeamId of the single selection gives "/find.xml?offer=" +
		// "202_4".
		loaded("/find.xml?offer=202_4");
	}

	@Test
	public void pendingTradeShowsTheTradeAndItsButtonsActs() throws Exception {
		page("pending.xml", "<view name=\"PendingTrade\"><trade name=\"Trade offered 9/20\">"
				+ "<teamDetails textToDisplay=\"Team A sends:\" teamName=\"Team A\"><player name=\"A. Smith\"/><player name=\"C. Lee\"/></teamDetails>"
				+ "<teamDetails textToDisplay=\"Team B sends:\" teamName=\"Team B\"><player name=\"D. Park\"/></teamDetails></trade>"
				+ "<button name=\"Accept\" url=\"/pending.xml?act=accept\"/><button name=\"Reject\" url=\"/pending.xml?act=reject\"/>"
				+ "<button name=\"Comment\" alert=\"Please accept!\"/></view>");
		open("pending.xml");
		// Each teamDetails block shows its players one per line.
		assertTrue(shows("Trade offered 9/20") && shows("Team B sends:") && shows("A. Smith\nC. Lee") && shows("D. Park") && shows("Reject"));
		press("Comment");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A button with alert and no url shows an alert titled with the button name and sends
		// nothing.
		assertEquals("Comment", shadowOf(alert).getTitle());
		assertTrue(AppRunner.dump(alert.getWindow().getDecorView()).contains("Please accept!"));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		press("Accept");
		loaded("/pending.xml?act=accept");
	}

	@Test
	public void rosterTrendsFiltersByTypeAndPosition() throws Exception {
		// The dropDowns' pos and status lists appear as dialogs titled "Types" and "Positions";
		// those titles are not in this XML.
		page("trends.xml", "<view name=\"RosterTrends\" header=\"Most Added: All\"><dropDowns name=\"Filter\" url=\"/trends.xml?l=1\">"
				+ "<pos><option value=\"&amp;type=add\">Most Added</option><option value=\"&amp;type=drop\">Most Dropped</option></pos>"
				+ "<status><option value=\"&amp;pos=ALL\">All</option><option value=\"&amp;pos=QB\">QB</option></status></dropDowns>"
				+ "<row><column heading=\"pct\">% Own</column><column heading=\"chg\">Change</column></row>"
				+ "<players playerUrl=\"/player.xml?id=\"><player id=\"101\" name=\"A. Smith\" posTeam=\"QB DAL\" pct=\"80\" chg=\"+5\"/>"
				+ "<player id=\"102\" name=\"B. Jones\" posTeam=\"RB NYG\" injury=\"true\" pct=\"40\" chg=\"-3\"/></players></view>");
		open("trends.xml");
		assertTrue(shows("Most Added: All") && shows("% Own") && shows("+5") && shows("-3") && shows("RB NYG"));
		press("Filter");
		list("Types", 1);
		list("Positions", 1);
		// The dropDowns url followed by the two picked values in order: "/trends.xml?l=1" +
		// "&type=drop" + "&pos=QB".
		loaded("/trends.xml?l=1&type=drop&pos=QB");
		press("A. Smith");
		loaded("/player.xml?id=101");
	}

	@Test
	public void standingsShowEachDivisionWithTheNamedColumns() throws Exception {
		// Each div renders its own team list under its name.
		page("standings.xml", "<view name=\"FFBStandings\"><row><column heading=\"w\">W</column><column heading=\"pf\">PF</column></row>"
				+ "<div name=\"East\"><teams><team name=\"Team A\" logo=\"/a.png\" w=\"3\" pf=\"410\"/><team name=\"Team B\" w=\"1\" pf=\"350\"/></teams></div>"
				+ "<div name=\"West\"><teams><team name=\"Team C\" w=\"2\" pf=\"380\"/></teams></div></view>");
		open("standings.xml");
		for (String text : new String[] { "East", "West", "Team A", "Team B", "Team C", "410", "350", "380" })
			assertTrue(text, shows(text));
		// The column headings are repeated for each division, so two divisions give two "PF"
		// labels.
		assertEquals(2, AppRunner.texts(root(), "PF").size());
	}

	@Test
	public void listsWithoutAColumnRowOrPlayersStillShow() throws Exception {
		// Four views on one page, each missing pieces the other tests supply: a column row, list
		// URLs, titles or player attributes.
		page("bare.xml", "<view name=\"FFBStandings\"><div name=\"East\"><teams><team name=\"Team A\" w=\"3\"/></teams></div></view>"
				+ "<view name=\"FFBTrades\"><players><player id=\"201\" name=\"D. Park\"/></players></view>"
				+ "<view name=\"AddDrop\" addDrop=\"drop\"><players><player id=\"301\" name=\"G. Hill\"/></players></view>"
				+ "<view name=\"FFBTrades\"><team url=\"/bare.xml?team=\" text=\"Team C\"/></view>");
		open("bare.xml");
		// Collects the texts that are not shown, so a failure names exactly which views did not
		// render.
		assertEquals(List.of(), Stream.of("Team A", "D. Park", "G. Hill", "Team C").filter(text -> !shows(text)).collect(Collectors.toList()));
	}
}
