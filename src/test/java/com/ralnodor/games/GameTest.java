/*
 * Checks the game components: the game header with scores, timeouts and check-in, and the field
 * view of quarters and drives. HEADER, CHECK_IN and FIELD hold the served markup. The static
 * helpers find a dialog's root view, click the nearest clickable parent of a text, and count image
 * views showing a given resource. Check-in runs through a confirm dialog, a check-in request and a
 * log request, then a count dialog, and is remembered for later visits. The field test sets
 * FieldViewLayout.hideDriveDetails, a static, before building the page.
 */
package com.ralnodor.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.components.FieldView;
import com.ralnodor.cbssports.activity.components.FieldViewLayout;
import com.ralnodor.engine.render.ScreenCastView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

public class GameTest extends AppTestBase {

	/**
	 * The away team has 2 timeouts left (tor) and the home team 3; the team logos are served
	 * through the stub server.
	 */
	static final String HEADER = "<header headerText=\"NYG @ DAL - Week 3\" showBallOn=\"away_side\" displayStatus=\"3rd\" displayTime=\"4:12\">"
			+ "<awayTeam teamLogo=\"/logo?t=NYG\" tor=\"2\" color=\"#0B2265\" teamAbbr=\"NYG\" teamScore=\"17\" teamWinsLosses=\"(2-0)\"/>"
			+ "<homeTeam teamLogo=\"/logo?t=DAL\" tor=\"3\" color=\"#041E42\" teamAbbr=\"DAL\" teamScore=\"10\" teamWinsLosses=\"(1-1)\"/></header>";

	/**
	 * Six of ten fans have checked in for the away team. The team URLs point at the stub server,
	 * and the log URL is built from the base URL plus the g parameter.
	 */
	static final String CHECK_IN = "<checkIn><gameId>g1</gameId><allCount>10</allCount><awayCount>6</awayCount><homeCount>4</homeCount>"
			+ "<awayPercent>60%</awayPercent><homePercent>40%</homePercent><awayAbbr>NYG</awayAbbr><homeAbbr>DAL</homeAbbr>"
			+ "<awayTeamLogo>/logo?t=NYG</awayTeamLogo><homeTeamLogo>/logo?t=DAL</homeTeamLogo>"
			+ "<awayUrl>http://localhost:18080/ci?g=g1&amp;t=NYG</awayUrl><homeUrl>http://localhost:18080/ci?g=g1&amp;t=DAL</homeUrl>"
			+ "<checkInButtonText>Check In</checkInButtonText><checkedInButtonText>Checked In</checkedInButtonText>"
			+ "<logURL baseURL=\"true\"><a href=\"/log?e=ci\"/><CIparam name=\"g\" value=\"g1\"/></logURL></checkIn>";

	static View dialogView(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	static void click(View root, String text) {
		View view = AppRunner.texts(root, text).get(0);
		// Climbs from the text to its first clickable parent, since labels often sit inside a
		// clickable frame; if no parent is clickable, the top view is clicked.
		while (!view.isClickable() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
	}

	/** How many image views under the view show the drawable. */
	static int images(View view, int resId) {
		// Walks the whole subtree and counts images created from the given resource id, using the
		// Robolectric shadow of each drawable.
		int found = 0;
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId)
			found++;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found += images(((ViewGroup) view).getChildAt(i), resId);
		return found;
	}

	@Test
	public void gameHeaderShowsTitleTeamsScoresAndStatus() throws Exception {
		page("g.xml", "<view name=\"gameHeader\">" + HEADER + "</view>");
		open("g.xml");
		for (String text : new String[] { "NYG @ DAL - Week 3", "NYG", "17", "(2-0)", "DAL", "10", "(1-1)", "3rd\n4:12" })
			assertTrue(text, shows(text));
		// timeouts: NYG has 2 of 3 left, DAL all 3
		assertEquals(5, images(root(), R.drawable.tol_remaining_indicator));
		assertEquals(1, images(root(), R.drawable.tol_done_indicator));
		// Each logo is requested once with a width parameter added to the served URL.
		assertTrue(app.waitFor(() -> app.server.requestsWith("/logo?t=NYG&width=").size() == 1
				&& app.server.requestsWith("/logo?t=DAL&width=").size() == 1, 5000));
	}

	@Test
	public void checkInPicksATeamSendsBothRequestsShowsCountsAndIsRemembered() throws Exception {
		page("g.xml", "<view name=\"gameHeader\">" + HEADER + CHECK_IN + "</view>");
		open("g.xml");
		assertTrue(shows("60%") && shows("40%"));
		tap("Check In");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		View popup = dialogView(confirm);
		assertTrue(!AppRunner.texts(popup, "VS").isEmpty() && !AppRunner.texts(popup, "Share With Friends").isEmpty());

		// Confirming before picking a team shows a toast and leaves the dialog open.
		click(popup, "Confirm");
		assertEquals("Click on any team.", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isShowing());

		// the away logo frame sits left of "VS"
		ViewGroup teams = (ViewGroup) AppRunner.texts(popup, "VS").get(0).getParent();
		((ViewGroup) teams.getChildAt(1)).getChildAt(0).performClick();
		click(popup, "Confirm NYG Check In");

		assertFalse(confirm.isShowing());
		assertTrue(app.waitFor(() -> app.server.requestsWith("/ci?").size() == 1 && app.server.requestsWith("/log?").size() == 1, 5000));
		// The check-in request uses the away URL as given, and the log request adds selTeam to the
		// log URL and its g parameter.
		assertEquals(List.of("GET /ci?g=g1&t=NYG"), app.server.requestsWith("/ci?"));
		assertEquals(List.of("GET /log?e=ci&g=g1&selTeam=NYG"), app.server.requestsWith("/log?"));
		Dialog result = ShadowDialog.getLatestDialog();
		View counts = dialogView(result);
		// The count dialog shows the counts after this check-in: 7 of 11 away, 4 home. The
		// expected 63% and 37% add up to 100.
		for (String text : new String[] { "Thanks for Checking In!", "7", "4", "63%", "37%", "All fans : 11" })
			assertTrue(text, !AppRunner.texts(counts, text).isEmpty());
		click(counts, "Done");
		assertFalse(result.isShowing());
		// Once the dialog closes, the page's button reads Checked In and its percentage is updated
		// too.
		assertTrue(shows("Checked In") && shows("63%"));

		// A second tap on the same page only shows a toast.
		tap("Checked In");
		assertEquals("Already Checked-In.", ShadowToast.getTextOfLatestToast());

		// a later visit finds the game in checkin.properties
		open("g.xml");
		// On a fresh open the button is built already checked in, with no click handler.
		Button again = (Button) AppRunner.texts(root(), "Checked In").get(0);
		assertFalse(again.hasOnClickListeners());
	}

	@Test
	public void checkInOfAnEarlierBuiltGameLogsAndShowsThatGame() throws Exception {
		// A second game with other ids, teams and counts, built after the first on the same page.
		String other = CHECK_IN.replace("g1", "g2").replace("NYG", "MIA").replace("DAL", "NE").replace("<allCount>10", "<allCount>40")
				.replace("<awayCount>6", "<awayCount>30").replace("60%", "75%");
		page("g.xml", "<view name=\"gameHeader\">" + HEADER + CHECK_IN + "</view><view name=\"gameHeader\">" + HEADER + other + "</view>");
		open("g.xml");
		tap("Check In");
		View popup = dialogView(ShadowDialog.getLatestDialog());
		ViewGroup teams = (ViewGroup) AppRunner.texts(popup, "VS").get(0).getParent();
		((ViewGroup) teams.getChildAt(1)).getChildAt(0).performClick();
		// The popup belongs to the first game, the one tapped, so it names the away team of that
		// game and never the second game's teams.
		assertFalse(AppRunner.texts(popup, "Confirm NYG Check In").isEmpty());
		assertTrue(AppRunner.texts(popup, "MIA").isEmpty());
		click(popup, "Confirm NYG Check In");
		assertTrue(app.waitFor(() -> app.server.requestsWith("/log?").size() == 1, 5000));
		// Logging and counts use the first game: 7 of 11 and 63%, not the 31 of 41 the second game
		// would give.
		assertEquals(List.of("GET /log?e=ci&g=g1&selTeam=NYG"), app.server.requestsWith("/log?"));
		View counts = dialogView(ShadowDialog.getLatestDialog());
		for (String text : new String[] { "NYG", "7", "63%", "All fans : 11" })
			assertTrue(text, !AppRunner.texts(counts, text).isEmpty());
	}

	/**
	 * Quarter 1 has three drives: drives 1 and 3 by the home team (id 12) and drive 2 by the away
	 * team (id 7). Only drive 1 holds a screencast. Quarter 2 has one drive and quarter 5 none.
	 */
	static final String FIELD = "<view name=\"FieldView\" homeTeamId=\"12\" awayTeamId=\"7\" homeTeamAbbr=\"DAL\" awayTeamAbbr=\"NYG\""
			+ " homeTeamImage=\"/ez?t=DAL\" awayTeamImage=\"/ez?t=NYG\"><quarter number=\"1\" buttonText=\"1st\">"
			+ "<drive drivingId=\"1\" teamId=\"12\" xStart=\"60\" xEnd=\"140\" direction=\"right\" arrowColor=\"#041E42\"><view name=\"screencast\"/></drive>"
			+ "<drive drivingId=\"2\" teamId=\"7\" xStart=\"90\" xEnd=\"200\" direction=\"left\" arrowColor=\"#0B2265\"/>"
			+ "<drive drivingId=\"3\" teamId=\"12\" xStart=\"40\" xEnd=\"120\" direction=\"right\" arrowColor=\"#041E42\"/></quarter>"
			+ "<quarter number=\"2\" buttonText=\"2nd\"><drive drivingId=\"4\" teamId=\"7\" xStart=\"100\" xEnd=\"180\" direction=\"left\" arrowColor=\"#0B2265\"/></quarter>"
			+ "<quarter number=\"5\" buttonText=\"Current Drive\"/></view>";

	/** The index of the amber (selected) bar among the field's drive bars, or -1. */
	int selectedBar(int bars) {
		// Each drive is expected to add two children, with the bar at every even index; a gradient
		// background marks the selected bar.
		FieldView field = AppRunner.views(root(), FieldView.class).get(0);
		assertEquals(bars * 2, field.getChildCount());
		for (int i = 0; i < bars; i++)
			if (field.getChildAt(i * 2).getBackground() instanceof GradientDrawable)
				return i;
		return -1;
	}

	int colour(String text) {
		return AppRunner.texts(root(), text).get(0).getCurrentTextColor();
	}

	@Test
	public void fieldViewSwitchesQuartersTeamsAndDrives() throws Exception {
		// A static flag, set before the page is built so drive details start hidden.
		FieldViewLayout.hideDriveDetails = true;
		page("f.xml", FIELD);
		open("f.xml");
		assertTrue(shows("1st") && shows("2nd") && shows("Current Drive"));
		// With details hidden no bar is selected, and the team row with Prev and Next is gone.
		assertEquals(-1, selectedBar(3));
		View teamRow = (View) AppRunner.texts(root(), "Prev").get(0).getParent();
		assertEquals(View.GONE, teamRow.getVisibility());

		// Showing details selects the first drive. Prev is grey because no earlier drive exists.
		tap("Show Drive Details");
		assertTrue(shows("Hide Drive Details"));
		assertEquals(View.VISIBLE, teamRow.getVisibility());
		assertEquals(0, selectedBar(3));
		assertEquals(Color.GRAY, colour("Prev"));
		// Next moves to the next drive of the same team, skipping the away drive: index 0 goes to
		// 2. Next then turns grey, since that team has no later drive.
		tap("Next");
		assertEquals(2, selectedBar(3));
		assertEquals(Color.GRAY, colour("Next"));
		tap("Prev");
		assertEquals(0, selectedBar(3));
		// Tapping the away team selects its only drive, at index 1, and whitens that team's text.
		tap("NYG");
		assertEquals(1, selectedBar(3));
		assertEquals(Color.WHITE, colour("NYG"));

		// Quarter 2 has one drive, which is selected at once, and its button text turns white.
		tap("2nd");
		assertEquals(Color.WHITE, colour("2nd"));
		assertEquals(0, selectedBar(1));
		// a quarter without drives hides the drive controls
		tap("Current Drive");
		// Called only to assert the field is empty: zero bars means zero children.
		selectedBar(0);
		assertEquals(View.GONE, ((View) AppRunner.texts(root(), "Hide Drive Details").get(0).getParent()).getVisibility());
		tap("1st");
		assertEquals(View.VISIBLE, teamRow.getVisibility());
		// Back in quarter 1, tapping the home team selects its first drive, whose screencast is
		// then visible.
		tap("DAL");
		assertEquals(0, selectedBar(3));
		assertEquals(View.VISIBLE, AppRunner.views(root(), ScreenCastView.class).get(0).getVisibility());
		// Hiding details hides the team row and the screencast and clears the selection.
		tap("Hide Drive Details");
		assertTrue(shows("Show Drive Details"));
		assertEquals(View.GONE, teamRow.getVisibility());
		assertEquals(View.GONE, AppRunner.views(root(), ScreenCastView.class).get(0).getVisibility());
		assertEquals(-1, selectedBar(3));
		// The end zone images of both teams must each have been requested, two in all.
		assertTrue(app.waitFor(() -> app.server.requestsWith("/ez?t=").size() == 2, 5000));
	}
}
