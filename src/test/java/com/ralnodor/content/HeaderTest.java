/*
 * Checks the page headers: the home header's history-aware icons, the navigation header's tile
 * strip and its toggles, and the scrollable tab strip with its end arrows. Each test serves XML
 * pages, opens one, finds the single header view with only(), then clicks its parts and asserts on
 * visibility and on the requests the stub server recorded. HOME_HEADER is reused on two pages, so
 * moving between them shows how the header changes once there is history.
 */
package com.ralnodor.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.components.HomeHeader;
import com.ralnodor.cbssports.activity.components.NavigationHeader;
import com.ralnodor.cbssports.activity.components.ScrollNavigation;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stub.AppRunner;

/** The page headers and tab strips, opened from the app's start. */
public class HeaderTest extends AppTestBase {

	/**
	 * Shared by the home and settings pages, so the same header appears before and after
	 * navigation.
	 */
	private static final String HOME_HEADER = "<view name=\"homeHeader\"><home><a href=\"/start.xml\"/></home>"
			+ "<settings><a href=\"/settings.xml\"/></settings></view>";

	/**
	 * Fails unless exactly one view of the type is on the page, so a test never picks the wrong
	 * one of several.
	 */
	private <T extends View> T only(Class<T> type) {
		List<T> found = AppRunner.views(root(), type);
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void homeHeaderLoadsSettingsThenGoesBackAndLoadsHome() throws Exception {
		// open(null) starts the app from its launcher, which loads home.xml, so this page is the
		// starting page.
		page("home.xml", HOME_HEADER + "<view name=\"section_header\"><headertext>Home page</headertext></view>");
		page("settings.xml", HOME_HEADER + "<view name=\"section_header\"><headertext>Settings page</headertext></view>");
		open(null);

		List<ImageView> icons = AppRunner.views(only(HomeHeader.class), ImageView.class);
		assertEquals(1, icons.size()); // no history yet: settings only
		icons.get(0).performClick();
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("Settings page"));

		icons = AppRunner.views(only(HomeHeader.class), ImageView.class);
		assertEquals(2, icons.size()); // back and settings
		// Icon 0 is now back, which returns to the home page and requests home.xml a second time.
		icons.get(0).performClick();
		assertNotNull(app.waitForNewActivity());
		assertTrue(shows("Home page"));
		assertEquals(2, app.server.requestsWith("/home.xml").size());

		// The header itself, not an icon, loads the home link /start.xml.
		only(HomeHeader.class).performClick();
		assertTrue(app.waitForRequest("/start.xml"));
	}

	/**
	 * Builds one tile of the navigation strip. An empty selected value is used for tiles that are
	 * neither marked selected nor unselected.
	 */
	private static String tile(String selected, String image, String text, String href) {
		return "<subdata selected=\"" + selected + "\" imageName=\"" + image + "\" text=\"" + text + "\"><a href=\"" + href
				+ "\"/></subdata>";
	}

	@Test
	public void navigationHeaderShowsTilesTogglesByButtonOrMenuKeyAndLoadsLinks() throws Exception {
		// Four tiles with one selected and one unknown image name, plus a home link and a league
		// link inside the button node.
		page("n.xml", "<view name=\"NavigationHeader\"><button>" + tile("false", "nfl_home_silver", "NFL", "/nfl.xml")
				+ tile("true", "my_team_blue", "My Team", "/team.xml") + tile("", "standings_silver", "Standings", "/std.xml")
				+ tile("", "nosuchimage", "Other", "/o.xml") + "<homeLink><a href=\"/home.xml\"/></homeLink>"
				+ "<a href=\"/league.xml\"/></button></view>");
		new android.app.Instrumentation().setInTouchMode(true); // as after a user's first touch
		open("n.xml");

		NavigationHeader header = only(NavigationHeader.class);
		HorizontalScrollView strip = only(HorizontalScrollView.class);
		assertTrue(strip.isShown() && shows("NFL") && shows("Standings") && shows("Other"));
		TextView centre = AppRunner.texts(header.midButtonLinearLayout, "My Team").get(0);
		// The selected tile's text is drawn in white in the centre button.
		assertEquals(android.graphics.Color.WHITE, centre.getCurrentTextColor());
		List<ImageView> icons = AppRunner.views(header, ImageView.class); // tiles; home, arrow, league
		// Four tile images plus three more: home at 4, arrow at 5 and league at 6.
		assertEquals(4 + 3, icons.size());
		assertNotNull(icons.get(3).getDrawable()); // an unknown image name shows the star

		// Tapping the centre text hides the strip. The menu key shows it again, and tapping the
		// centre's layout hides it once more.
		centre.performClick();
		assertFalse(strip.isShown());
		app.key(KeyEvent.KEYCODE_MENU);
		assertTrue(strip.isShown());
		header.midButtonLinearLayout.performClick();
		assertFalse(strip.isShown());

		ImageView home = icons.get(4), league = icons.get(6);
		home.performClick();
		assertTrue(app.waitForRequest("/home.xml"));
		league.performClick();
		assertTrue(app.waitForRequest("/league.xml"));
		// The strip, hidden at this point, still handles a tap on a tile by loading its link.
		tap("Standings");
		assertTrue(app.waitForRequest("/std.xml"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the strip is wider than the screen
	public void scrollableNavigationShowsTabsMarksTheSelectedOneAndLoadsTheOthers() throws Exception {
		// Seven tabs, of which only Standings is marked selected and has no link; every other tab
		// links to its own name as a page.
		StringBuilder tabs = new StringBuilder("<view name=\"scrollableNavigation\">");
		for (String name : new String[] { "Scores", "Standings", "Schedule", "Injuries", "Transactions", "Roster", "Stats" })
			tabs.append("<button name=\"" + name + "\"><subdata" + (name.equals("Standings") ? " selected=\"yes\">"
					: "><a href=\"/" + name + ".xml\"/>") + "</subdata></button>");
		// A button without subdata is added last; the assertions expect it not to be shown.
		page("s.xml", tabs + "<button name=\"Hidden\"/></view>");
		open("s.xml");

		ScrollNavigation navigation = only(ScrollNavigation.class);
		assertTrue(shows("Scores") && shows("Stats") && !shows("Hidden"));
		Button selected = (Button) AppRunner.texts(navigation, "Standings").get(0);
		assertEquals(android.graphics.Color.WHITE, selected.getCurrentTextColor());
		// The selected tab has no click handler, so tapping it loads nothing.
		assertFalse(selected.hasOnClickListeners());
		ViewGroup frame = (ViewGroup) navigation.getChildAt(0); // the strip and the arrows over its ends
		HorizontalScrollView strip = (HorizontalScrollView) frame.getChildAt(0);
		View left = frame.getChildAt(1), right = frame.getChildAt(2);
		// At scroll position zero the left arrow is hidden and the right one shown.
		assertTrue(!left.isShown() && right.isShown()); // the strip is wider than the screen

		// a finger on the tab at the right end, under the right arrow
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		// x is 4 pixels inside the strip's right edge, where the right arrow lies over the last
		// visible tab; y is the strip's vertical middle.
		int x = at[0] + strip.getWidth() - 4, y = at[1] + strip.getHeight() / 2;
		String under = null;
		// Finds the tab whose window span covers x; if none does, under stays null and the request
		// check fails with a null message.
		for (Button tab : AppRunner.views(strip, Button.class)) {
			tab.getLocationInWindow(at);
			if (x >= at[0] && x < at[0] + tab.getWidth())
				under = tab.getText().toString();
		}
		long now = SystemClock.uptimeMillis();
		// The touch goes through the root, so the arrow drawn over the tab must let it reach the
		// tab for that tab's page to load.
		root().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(under, app.waitForRequest("/" + under + ".xml"));

		// Scrolling by the full content width goes past the end, and HorizontalScrollView clamps
		// it to the rightmost position, which flips the arrows.
		strip.scrollTo(strip.getChildAt(0).getWidth(), 0);
		assertTrue(left.isShown() && !right.isShown());
	}
}
