/*
 * Exercises the office pool's weekly picks screen through Robolectric. Each test serves an OPMEDIT
 * page built from GAMES with chosen attributes, then acts on the pick rows, the Weight drag list,
 * Clear All or the tie-breaker dialog. It then compares the GET sent on Submit with the one built
 * by sent. Pick selectors are ImageViews tagged "selected" or "unselected", and the tests read
 * those tags for row state. sent must reproduce the XML and URL encoding exactly, so games are
 * listed in the screen's row order and a missing winner stays an empty attribute.
 */
package com.ralnodor.opm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.opm.DragNDropListView;
import com.ralnodor.cbssports.activity.opm.PickLayout;
import com.ralnodor.cbssports.activity.opm.WeightLayout;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stub.AppRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The office pool's week of picks (OPMEDIT): picks, weights by drag and drop, tie-breaker, submit. */
public class OfficePoolTest extends AppTestBase {

	/** Three games; 102 comes picked (GB) and 103's XML has no predictedWinner. */
	private static final String GAMES = "<opmTie title=\"MNF total points\" points=\"45\"/>"
			+ "<opmTeam gameId=\"101\" awayId=\"NYG\" homeId=\"DAL\" awayScore=\"2-1\" homeScore=\"1-2\" spread=\"-3\" weight=\"3\" predictedWinner=\"\"/>"
			+ "<opmTeam gameId=\"102\" awayId=\"GB\" homeId=\"CHI\" awayScore=\"3-0\" homeScore=\"0-3\" spread=\"+7\" weight=\"2\" predictedWinner=\"GB\"/>"
			+ "<opmTeam gameId=\"103\" awayId=\"SF\" homeId=\"SEA\" awayScore=\"1-2\" homeScore=\"2-1\" spread=\"-1\" weight=\"1\"/>";

	/** Opens a week whose OPMEDIT view has these attributes. */
	private void openWeek(String attributes) throws Exception {
		// The answer page is a single header so a test can wait until its text appears.
		page("opm/picks.xml", "<view name=\"OPMEDIT\" " + attributes + ">" + GAMES + "</view>");
		page("opm/submit.xml", "<view name=\"section_header\"><headertext>Picks saved</headertext></view>");
		open("opm/picks.xml");
	}

	private void openWeek() throws Exception {
		// The &amp; decodes to &, so submitUrl ends in "?week=3&". The xml parameter is appended
		// right after it, as sent expects.
		openWeek("survivor=\"false\" weightType=\"yes\" post=\"false\" isTieBreaker=\"true\""
				+ " submitUrl=\"/opm/submit.xml?week=3&amp;\" reloadUrl=\"/opm/picks.xml?week=3\"");
	}

	/** The pick rows of the Picks tab, in order. */
	private List<PickLayout> rows() {
		// Rows come back in layout order, so row 0 is game 101, row 1 is 102 and row 2 is 103.
		return AppRunner.views(root(), PickLayout.class);
	}

	/** Taps the away (0) or home (1) selector of a pick row. */
	private void pick(int row, int side) {
		selectors(rows().get(row)).get(side).performClick();
	}

	private static List<ImageView> selectors(View row) {
		// Only images with a tag count as selectors; other images in the row have none and are
		// skipped, so index 0 is away and 1 is home.
		List<ImageView> found = new ArrayList<ImageView>();
		for (ImageView image : AppRunner.views(row, ImageView.class))
			if (image.getTag() != null)
				found.add(image);
		return found;
	}

	/** Taps Submit and returns the query the stand-in received for the submit URL. */
	private String submit(String path) {
		tap("Submit");
		// Waits up to 5000 ms, then returns the first matching request line.
		assertTrue(app.waitFor(() -> !app.server.requestsWith(path).isEmpty(), 5000));
		return app.server.requestsWith(path).get(0);
	}

	/** The submit request for these picks ("gameId,weight,winner"), as the stand-in receives it. */
	private static String sent(String mnf, String... picks) throws Exception {
		String xml = "<?xml version=\"1.0\" ?><picks mnf=\"" + mnf + "\">";
		for (String pick : picks) {
			// The -1 limit keeps a trailing empty field. For example, "103,1," splits into three
			// parts with winner "", instead of two parts and an index error.
			String[] p = pick.split(",", -1);
			xml += "<pick gameid=\"" + p[0] + "\" weight=\"" + p[1] + "\" winner=\"" + p[2] + "\"/>";
		}
		// URLEncoder uses form encoding, for example a space becomes "+", so the app must encode
		// its XML the same way for the strings to match.
		return "GET /opm/submit.xml?week=3&xml=" + URLEncoder.encode(xml + "</picks>", "UTF-8");
	}

	@Test
	public void picksChosenPerGameAreSubmittedAndTheAnswerPageOpens() throws Exception {
		openWeek();
		assertEquals(3, rows().size());
		pick(0, 1);
		pick(2, 0);
		// Picking the home side of row 1 overrides that game's predicted winner. The submission
		// then lists games in row order with the weights 3, 2 and 1 they came with.
		pick(1, 1);

		assertEquals(sent("45", "101,3,DAL", "102,2,CHI", "103,1,SF"), submit("/opm/submit.xml"));
		assertTrue(app.waitFor(() -> shows("Picks saved"), 5000));
	}

	@Test
	public void draggingARowByItsHandleMovesTheGameAndTheWeightsFollowThePlaces() throws Exception {
		openWeek();
		tap("Weight");
		DragNDropListView list = AppRunner.views(root(), DragNDropListView.class).get(0);
		// The drag coordinates come from layout, so the test waits until all three rows exist and
		// the last has a height.
		assertTrue(app.waitFor(() -> list.getChildCount() == 3 && list.getChildAt(2).getHeight() > 0, 5000));
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		// The handle is the row's last child; x is its horizontal centre in the list's
		// coordinates.
		View handle = first.getChildAt(first.getChildCount() - 1);
		float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		// The drop point is the vertical centre of the third row.
		float dropY = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;

		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down over the handle starts the drag and hides the original row while it is dragged.
		assertEquals(View.GONE, first.getVisibility());
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, dropY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, dropY, 0));
		// Runs the looper for 100 ms so the drop is applied before reading the rows.
		app.waitFor(() -> false, 100);

		assertEquals(View.VISIBLE, first.getVisibility());
		List<String> shown = new ArrayList<String>();
		for (WeightLayout row : AppRunner.views(list, WeightLayout.class))
			shown.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(3)).getText());
		// Game 101 moved from first to last, and the weights follow places, so the top row now
		// gets 3. The shown team is the predicted winner, or the away team when there is none.
		assertEquals(List.of("3 GB\n3-0", "2 SF\n1-2", "1 NYG\n2-1"), shown);
		// The submission follows the new order and weights, and keeps empty winners for unpicked
		// games.
		assertEquals(sent("45", "102,3,GB", "103,2,", "101,1,"), submit("/opm/submit.xml"));
	}

	@Test
	public void aGameHeldAtTheBottomEdgeScrollsThePageAndDropsAtTheLastPlace() throws Exception {
		String games = "<opmTie title=\"MNF total points\" points=\"45\"/>";
		String[] picks = new String[14];
		for (int i = 0; i < 14; i++) {
			games += "<opmTeam gameId=\"" + (101 + i) + "\" awayId=\"A" + i + "\" homeId=\"H" + i + "\" weight=\"" + (14 - i) + "\"/>";
			// Dragging the first of 14 rows to the bottom shifts the rest up. For i = 0 the pick
			// is "102,14," and for i = 13 it is "101,1,".
			picks[i] = (i == 13 ? 101 : 102 + i) + "," + (14 - i) + ",";
		}
		page("opm/picks.xml", "<view name=\"OPMEDIT\" survivor=\"false\" weightType=\"yes\" post=\"false\" isTieBreaker=\"true\""
				+ " submitUrl=\"/opm/submit.xml?week=3&amp;\">" + games + "</view>");
		open("opm/picks.xml");
		tap("Weight");
		DragNDropListView list = AppRunner.views(root(), DragNDropListView.class).get(0);
		assertTrue(app.waitFor(() -> list.getChildCount() == 14 && list.getChildAt(13).getHeight() > 0, 5000));
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		View handle = first.getChildAt(first.getChildCount() - 1);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		float x = at[0] + handle.getWidth() / 2f;
		// The hold point is the last pixel row of the page, at the list's bottom edge.
		float bottom = root().getHeight() - 1;

		long down = SystemClock.uptimeMillis();
		// Events go to the activity in window coordinates, which is why the handle's window
		// location is used here instead of list-relative positions.
		app.activity().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, at[1] + handle.getHeight() / 2f, 0));
		app.activity().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, bottom, 0));
		// Five seconds of main looper time while the finger is held lets the edge auto-scroll run
		// until the list reaches its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // held there
		// The up event's time follows the 5 seconds idled, so the drop lands at the last place.
		app.activity().dispatchTouchEvent(MotionEvent.obtain(down, down + 5050, MotionEvent.ACTION_UP, x, bottom, 0));

		assertEquals(sent("45", picks), submit("/opm/submit.xml"));
	}

	@Test
	public void weightTabShowsTheListWithPicksAndPicksTabShowsTheRowsAgain() throws Exception {
		openWeek();
		View list = AppRunner.views(root(), DragNDropListView.class).get(0);
		assertTrue(rows().get(0).isShown());
		// Only the Picks rows are shown at first; the weight list exists but is hidden.
		assertFalse(list.isShown());
		pick(0, 0);

		tap("Weight");
		assertTrue(list.isShown());
		assertFalse(rows().get(0).isShown());
		assertTrue(app.waitFor(() -> AppRunner.views(list, WeightLayout.class).size() == 3, 5000));
		WeightLayout first = AppRunner.views(list, WeightLayout.class).get(0);
		// Row 0 is game 101, just picked, and its team text takes this colour in the weight list.
		assertEquals(0xFFA90000, ((TextView) first.getChildAt(3)).getCurrentTextColor());

		tap("Picks");
		assertFalse(list.isShown());
		assertTrue(rows().get(0).isShown());
		// Switching tabs keeps the pick made before, so the away selector is still tagged
		// "selected".
		assertEquals("selected", selectors(rows().get(0)).get(0).getTag());
	}

	@Test
	public void clearAllRestoresThePicksTheWeekCameWith() throws Exception {
		openWeek();
		pick(0, 1);
		pick(1, 1);
		pick(2, 0);

		// Clear All drops the picks made on screen and restores the predicted winners from the
		// XML. Only game 102 comes back picked, on its away selector.
		tap("Clear All");

		assertEquals("selected", selectors(rows().get(1)).get(0).getTag());
		assertEquals(sent("45", "101,3,", "102,2,GB", "103,1,"), submit("/opm/submit.xml"));
	}

	@Test
	public void tieBreakerTakesDigitsOnlyAndReopensAfterBack() throws Exception {
		openWeek();
		tap("Set TieBreaker");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(stub.AppRunner.texts(dialog.getWindow().getDecorView(), "MNF total points").isEmpty());
		EditText field = AppRunner.views(dialog.getWindow().getDecorView(), EditText.class).get(0);
		// The dialog starts from the points attribute of opmTie.
		assertEquals("45", field.getText().toString());
		field.setText("");
		for (int key : new int[] { KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_8 }) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// The letter key is rejected by the field, so only the two digits are typed.
		assertEquals("38", field.getText().toString());
		// Back closes the dialog without the positive button, yet the typed value must survive the
		// reopen. Confirming it then sends 38 as mnf.
		dialog.onBackPressed();
		app.waitFor(() -> false, 50);

		tap("Set TieBreaker");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor(() -> false, 50);

		assertEquals(sent("38", "101,3,", "102,2,GB", "103,1,"), submit("/opm/submit.xml"));
	}

	@Test
	public void postedSubmitRunsInTheBackgroundThenReloadsTheWeek() throws Exception {
		openWeek("survivor=\"false\" weightType=\"yes\" post=\"true\" isTieBreaker=\"true\""
				+ " submitUrl=\"/opm/submit.xml?week=3&amp;\" reloadUrl=\"/opm/picks.xml?week=3\"");
		pick(0, 0);

		tap("Submit");
		// the UI thread does not run meanwhile, so the submit's answer is not handled yet
		for (int i = 0; i < 250 && app.server.requestsWith("?week=3").isEmpty(); i++)
			Thread.sleep(20);
		// An extra 300 ms gives any second request time to arrive, so the next check proves only
		// the submit was sent.
		Thread.sleep(300);
		String submitted = sent("45", "101,3,NYG", "102,2,GB", "103,1,");
		assertEquals(List.of(submitted), app.server.requestsWith("?week=3"));

		// waitFor runs the looper, so the submit's answer is handled and reloadUrl is requested as
		// the second request.
		assertTrue(app.waitFor(() -> app.server.requestsWith("?week=3").size() == 2, 5000));
		assertEquals(List.of(submitted, "GET /opm/picks.xml?week=3"), app.server.requestsWith("?week=3"));
	}

	@Test
	public void survivorKeepsOneTeamForTheWeekAndSubmitsIt() throws Exception {
		openWeek("survivor=\"true\" submitUrl=\"/opm/survivor.xml?week=3&amp;\"");
		// Survivor mode replaces the weight and clear controls with a single Set Pick control.
		assertTrue(shows("Set Pick") && !shows("Weight") && !shows("Clear All"));

		pick(2, 0);

		List<String> picked = new ArrayList<String>();
		for (PickLayout row : rows())
			for (ImageView selector : selectors(row))
				picked.add((String) selector.getTag());
		// Six selectors, two per row: picking row 2's away team clears every other selection,
		// including game 102's predicted winner.
		assertEquals(List.of("unselected", "unselected", "unselected", "unselected", "selected", "unselected"), picked);
		tap("Submit");
		assertTrue(app.waitFor(() -> !app.server.requestsWith("/opm/survivor.xml").isEmpty(), 5000));
		// A survivor submit appends pick= and the chosen team to submitUrl instead of sending the
		// picks XML.
		assertEquals(List.of("GET /opm/survivor.xml?week=3&pick=SF"), app.server.requestsWith("/opm/survivor.xml"));
	}

	@Test
	public void survivorSubmitSendsTheTeamTheWeekCameWith() throws Exception {
		openWeek("survivor=\"true\" submitUrl=\"/opm/survivor.xml?week=3&amp;\"");
		tap("Submit");
		assertTrue(app.waitFor(() -> !app.server.requestsWith("/opm/survivor.xml").isEmpty(), 5000));
		// With no taps, the team sent is game 102's predicted winner.
		assertEquals(List.of("GET /opm/survivor.xml?week=3&pick=GB"), app.server.requestsWith("/opm/survivor.xml"));
	}
}
