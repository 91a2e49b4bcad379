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
				while (!v.isClickable() && v.getParent() instanceof View)
					v = (View) v.getParent();
				return v;
			}
		throw new AssertionError("no " + text + " in\n" + AppRunner.dump(root));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(String text) {
		clickable(root(), text).performClick();
		idle();
	}

	/** Waits until the app has sent this request once and shown the page it answered. */
	private void loaded(String request) {
		assertNotNull("no new page after " + request, app.waitForNewActivity());
		assertEquals(List.of("GET " + request), app.server.requestsWith(request));
	}

	private AlertDialog list(String title, int pick) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(pick);
		idle();
		return dialog;
	}

	private void inDialog(String text) {
		clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		idle();
	}

	private static final String ICONS = " newsType=\"hot_indicator_icon\" newsDetail=\"Big game\" injury=\"true\" injuryDetails=\"Knee\"";

	@Test
	public void addDropInAddModeSortsSearchesFiltersAndAddsWithABid() throws Exception {
		page("ad.xml", "<view name=\"AddDrop\" addDrop=\"add\" bid=\"true\" appendBid=\"&amp;bid=\">"
				+ "<position title=\"Position\" url=\"/ad.xml?p\"><option value=\"&amp;pos=QB\">QB</option><option value=\"&amp;pos=RB\">RB</option></position>"
				+ "<agents title=\"Players\" url=\"/ad.xml?a\"><option value=\"&amp;fa=1\">Free agents</option></agents>"
				+ "<timeframe title=\"Period\" url=\"/ad.xml?t\"><option value=\"&amp;tf=7\">7 days</option><option value=\"&amp;tf=30\">30 days</option></timeframe>"
				+ "<row sortUrl=\"/ad.xml?sort=\"><column heading=\"pts\" selected=\"true\">Pts</column><column heading=\"own\">Own%</column></row>"
				+ "<players transactionUrl=\"/ad.xml?tx\" appendForAdd=\"&amp;add=\" appendForDrop=\"&amp;dropfor=\" playerUrl=\"/player.xml?id=\">"
				+ "<player id=\"101\" name=\"A. Smith\" playerDisplayName=\"Adam Smith\" nameUrl=\"Adam+Smith\" posTeam=\"QB DAL\" showAddImage=\"true\"" + ICONS + " pts=\"21\" own=\"80\"/>"
				+ "<player id=\"102\" name=\"B. Jones\" playerDisplayName=\"Bo Jones\" nameUrl=\"Bo+Jones\" posTeam=\"RB NYG\" showAddImage=\"true\" pts=\"3\" own=\"2\"/>"
				+ "</players></view>");
		page("player.xml", "<view name=\"CustomText\"><text>Profile</text></view>");
		open("ad.xml");
		assertTrue(shows("Players") && shows("A. Smith") && shows("B. Jones") && shows("80") && shows("RB NYG"));

		press("Pts"); // the selected column does not sort
		press("Own%");
		loaded("/ad.xml?sort=own");

		EditText search = AppRunner.views(root(), EditText.class).get(0);
		search.setText("bo jones");
		app.imeEnter(search);
		loaded("/ad.xml?tx&searchby=bo+jones");

		press("Filter");
		list("Position", 1);
		list("Players", 0);
		list("Period", 1);
		loaded("/ad.xml?t&pos=RB&fa=1&tf=30");

		((View) clickable(root(), "B. Jones").getParent()).performClick();
		assertTrue(AppRunner.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Enter bid for\nBo Jones RB NYG"));
		inDialog("Add w/o Drop");
		assertEquals("Enter bid amount.", ShadowToast.getTextOfLatestToast());
		AppRunner.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("12");
		inDialog("Add w/o Drop");
		loaded("/ad.xml?tx&add=102&bid=12");

		((View) clickable(root(), "A. Smith").getParent()).performClick();
		AppRunner.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("5");
		inDialog("Drop Player");
		loaded("/ad.xml?tx&dropfor=101&addPlayerName=Adam+Smith&bid=5");

		press("B. Jones");
		loaded("/player.xml?id=102");
	}

	@Test
	public void addDropInDropModeConfirmsTheDrop() throws Exception {
		page("drop.xml", "<view name=\"AddDrop\" addDrop=\"drop\" addedPlayer=\"Add: Adam Smith QB DAL\">"
				+ "<row><column heading=\"pts\">Pts</column></row>"
				+ "<players transactionUrl=\"/drop.xml?tx\" appendForAdd=\"&amp;addDrop=101&amp;drop=\" playerUrl=\"/player.xml?id=\">"
				+ "<player id=\"201\" name=\"C. Lee\" posTeam=\"WR SEA\" showAddImage=\"true\" pts=\"9\"/>"
				+ "<player id=\"202\" name=\"D. Park\" posTeam=\"TE KC\" showAddImage=\"true\" pts=\"4\"/>"
				+ "<player id=\"203\" name=\"E. Ruiz\" posTeam=\"K KC\" showAddImage=\"false\" pts=\"1\"/></players></view>");
		open("drop.xml");
		assertTrue(AppRunner.views(root(), EditText.class).isEmpty() && !shows("Filter"));

		((View) clickable(root(), "E. Ruiz").getParent()).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
		((View) clickable(root(), "D. Park").getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.dump(dialog.getWindow().getDecorView()).contains("Add: Adam Smith QB DAL\nDrop: D. Park TE KC"));
		inDialog("Cancel");
		assertTrue(!dialog.isShowing());

		((View) clickable(root(), "C. Lee").getParent()).performClick();
		inDialog("Confirm");
		loaded("/drop.xml?tx&addDrop=101&drop=201");
	}
}
