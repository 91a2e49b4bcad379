/*
 * Checks what the app does when started from its launcher: which page it requests and builds, and
 * when it asks the user to rate it. open(null) starts from the launcher each time. The rate tests
 * then read the latest dialog through prompt(), press a button with choose(), and set the reminder
 * time in the REMIND shared preferences between launches.
 */
package com.ralnodor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.components.HomeHeader;
import com.ralnodor.cbssports.activity.components.News;
import com.ralnodor.cbssports.activity.components.SectionHeader;
import com.ralnodor.cbssports.activity.util.CustomText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.AppRunner;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensTheHomePageFromTheSettings() throws Exception {
		page("home.xml", "<view name=\"homeHeader\"><home><a href=\"/home.xml\"/></home></view>"
				+ "<view name=\"section_header\" bgColor=\"#0B173D\" height=\"30\"><headertext textSize=\"16\""
				+ " boldFont=\"true\" textColor=\"#FFFFFF\">Headlines</headertext></view>"
				+ "<view name=\"News\" noOfItems=\"3\"><view type=\"headline\"><t>First story</t><a href=\"/1.xml\"/></view>"
				+ "<view type=\"headline\"><t>Second story</t><a href=\"/2.xml\"/></view></view>"
				+ "<view name=\"CustomText\" width=\"100\" height=\"40\"><text paddingLeft=\"5\" paddingTop=\"2\""
				+ " paddingBot=\"2\" paddingRight=\"5\" font_size=\"14\">Scores</text></view>");

		// Starting from the launcher with no page named loads the home page.
		CBSPageActivity page = (CBSPageActivity) open(null);

		// The home page must be the only request, with nothing fetched for the header or the
		// items.
		assertEquals(List.of("GET /home.xml"), app.server.requests);
		ViewGroup column = page.getPageView().linearLayout;
		List<Class<?>> built = new ArrayList<Class<?>>();
		for (int i = 0; i < column.getChildCount(); i++)
			built.add(column.getChildAt(i).getClass());
		// The page column holds one child per served view, in the order the markup lists them.
		assertEquals(List.of(HomeHeader.class, SectionHeader.class, News.class, CustomText.class), built);
		assertTrue(shows("Headlines") && shows("First story") && shows("Second story") && shows("Scores"));
	}

	/** The rate prompt, when it shows. */
	private Dialog prompt() {
		// Only the latest dialog is checked, and it counts as the prompt only if it is showing and
		// holds the "please rate" text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing()
				&& !AppRunner.texts(dialog.getWindow().getDecorView(), "please rate").isEmpty() ? dialog : null;
	}

	private void choose(String button) {
		// Fails if no prompt is showing; after the click the prompt must be gone.
		AppRunner.texts(prompt().getWindow().getDecorView(), button).get(0).performClick();
		assertNull(prompt());
	}

	@Test
	public void launcherStartAsksToRateUntilNoThanksAndADayAfterRemindMeLater() throws Exception {
		page("home.xml", "<view name=\"homeHeader\"/>");
		open(null);
		// Rate now opens the store page in an outside app, and the next launch still asks again.
		choose("Rate now");
		app.follow();
		assertEquals("https://market.android.com/details?id=com.ralnodor.cbssports.activity&target=es",
				app.external.get(0).getDataString());

		open(null);
		// Remind me later stops the prompt on the next launch.
		choose("Remind me later");
		open(null);
		assertNull(prompt());
		SharedPreferences remind = app.activity().getSharedPreferences("REMIND", 0);
		// Setting the reminder one day back (24 × 60 × 60 × 1000 = 86,400,000 ms) makes the prompt
		// return at the next launch.
		remind.edit().putLong("remindDateInMilli", System.currentTimeMillis() - 24 * 60 * 60 * 1000L).commit();
		open(null);
		choose("No thanks");
		// After No thanks, even a remind time of zero, long past, brings no prompt, so No thanks
		// ends the asking.
		remind.edit().putLong("remindDateInMilli", 0).commit();
		open(null);
		assertNull(prompt());
	}
}
