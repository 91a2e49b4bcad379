/*
 * Renders the office pool's standings pages and finds TextViews by their exact text. The picks
 * grid keeps the name column outside its HorizontalScrollView while game headers and picks scroll.
 * On the team standings page only the chosen tab's list is shown.
 */
package com.ralnodor.opm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ralnodor.AppTestBase;

import org.junit.Test;

import stub.AppRunner;

/** The office pool's standings: the picks grid (OPMStandings) and the team standings tabs. */
public class PoolStandingsTest extends AppTestBase {

	private TextView text(View under, String text) {
		return AppRunner.texts(under, text).get(0);
	}

	private boolean visible(String text) {
		// isShown is needed because a hidden tab's list still holds its TextViews; any one shown
		// match counts.
		for (TextView view : AppRunner.texts(root(), text))
			if (view.isShown())
				return true;
		return false;
	}

	@Test
	public void standingsShowFixedNamesAndAScrollingGridOfGamesAndPicks() throws Exception {
		page("opm/standings.xml", "<view name=\"OPMStandings\">"
				+ "<subdata header=\"true\" name=\"Player\"><node teamA=\"NYG\" teamB=\"DAL\" scoreA=\"24\" scoreB=\"17\"/>"
				+ "<node teamA=\"GB\" teamB=\"CHI\" scoreA=\"10\" scoreB=\"13\"/></subdata>"
				+ "<subdata name=\"Alice\"><node name=\"NYG\" color=\"#00AA00\" textColor=\"#FFFFFF\"/><node name=\"CHI\" color=\"#FF0000\"/></subdata>"
				+ "<subdata name=\"Bob\"><node name=\"DAL\"/><node name=\"GB\"/></subdata></view>");
		open("opm/standings.xml");

		HorizontalScrollView grid = AppRunner.views(root(), HorizontalScrollView.class).get(0);
		for (String name : new String[] { "Player", "Alice", "Bob" }) {
			assertTrue(shows(name));
			// Names live in the fixed column, so none of them may appear inside the scrolling
			// grid.
			assertTrue(AppRunner.texts(grid, name).isEmpty());
		}
		// A header node joins its two teams with a newline, and its two scores the same way.
		assertEquals(1, AppRunner.texts(grid, "NYG\nDAL").size());
		assertEquals(1, AppRunner.texts(grid, "10\n13").size());
		TextView alicePick = AppRunner.texts(grid, "NYG").get(1);
		assertEquals(Color.WHITE, alicePick.getCurrentTextColor());
		// A node's textColor and color set the pick's text colour and its parent's background
		// colour.
		assertEquals(0xFF00AA00, ((ColorDrawable) ((View) alicePick.getParent()).getBackground()).getColor());
		TextView bobPick = AppRunner.texts(grid, "DAL").get(1);
		assertEquals(Color.BLACK, bobPick.getCurrentTextColor());
		// A node without colours falls back to black text on a white background.
		assertEquals(Color.WHITE, ((ColorDrawable) ((View) bobPick.getParent()).getBackground()).getColor());
	}

	@Test
	public void teamStandingsShowOnlyTheChosenTabsList() throws Exception {
		page("opm/teams.xml", "<view name=\"opmTeamStanding\"><tabs name=\"This Week\"><player name=\"Alice\"/>"
				+ "<player name=\"Bob\"/></tabs><tabs name=\"Season\"><player name=\"Carol\"/></tabs></view>");
		open("opm/teams.xml");

		assertTrue(visible("Alice") && visible("Bob"));
		assertFalse(visible("Carol"));

		tap("Season");

		assertTrue(visible("Carol"));
		assertFalse(visible("Alice") || visible("Bob"));
		// The chosen tab's text turns white, and the other tab is tagged "unselected".
		assertEquals(Color.WHITE, text(root(), "Season").getCurrentTextColor());
		assertEquals("unselected", text(root(), "This Week").getTag());
	}
}
