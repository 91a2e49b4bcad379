/*
 * Tests of the binary render engine: the @Before method hand-builds a header file of resources and
 * blocks with the wire-format helpers at the bottom, and a page whose render views pick those
 * blocks by blockId. A renderVersion of 1 or empty gives an OldRenderField and 2 gives a
 * RenderField, while screencast views carry their block as Base64 in the page itself. Tests draw
 * views into bitmaps with native graphics and check pixels, heights, form fields and the URLs the
 * server receives. RenderUtil.imageTable and RenderUtil.forms are static, so they are cleared
 * before every test.
 */
package com.ralnodor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralnodor.AppTestBase;
import com.ralnodor.cbssports.activity.R;
import com.ralnodor.engine.Forms.CustomComboBox;
import com.ralnodor.engine.Forms.FormSubmitField;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderBlock;
import com.ralnodor.engine.render.RenderField;
import com.ralnodor.engine.render.RenderSelectionButton;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.render.ScreenCastSelectionButton;
import com.ralnodor.engine.render.ScreenCastTabButton;
import com.ralnodor.engine.render.ScreenCastView;
import com.ralnodor.engine.render.TabContainerLayout;
import com.ralnodor.engine.render.old.OldRenderField;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.views.TabButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stub.AppRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A page of two old-style blocks (drawing, link area, form; a tab container), a new-style block
 * (drawing, table, link, tabs, form) and a screencast in News, served with its header.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest extends AppTestBase {
	static final String HOST = "http://localhost:18080";
	/**
	 * Both gradient ends are navy, so a pixel anywhere inside the gradient has exactly this
	 * colour.
	 */
	static final int NAVY = Color.rgb(0, 0, 128);

	@Before
	public void writePage() throws Exception {
		// These static tables would otherwise carry images and form fields over from earlier tests
		// in the same process.
		RenderUtil.imageTable.clear();
		RenderUtil.forms.clear();
		png("img/red.png", Color.RED);
		png("img/blue.png", Color.BLUE);
		png("img/green.png", Color.GREEN);
		// Resource 0 is the font, so these images become resources 1 to 4: red is 1, the app's own
		// button_bg is 2, blue is 3 and green is 4. This is the index that res(8, n) refers to.
		String[] images = { HOST + "/img/red.png", "0~button_bg.png", HOST + "/img/blue.png", HOST + "/img/green.png" };
		// The 300 by 120 area gives the old field its height of 120. The string is drawn at
		// (10,10), red image 1 at x 250 with only a width, a link area to story.xml?id=1, and a
		// text field and submit button in form "old".
		byte[] old = block(
				ins(6, num(1, 0), num(2, 0), num(3, 300), num(4, 120)),
				ins(4, rgb(16, 0, 0, 128), rgb(19, 0, 0, 128)),
				ins(17, t(5, "Old headline"), t(6, "FFFFFF"), num(1, 10), num(2, 10), num(3, 200), num(4, 20)),
				ins(2, res(8, 1), num(1, 250), num(2, 10), num(3, 20)),
				ins(16, t(16, HOST + "/story.xml?id=1"), oldInner(block(
						ins(17, t(5, "Old link"), num(1, 10), num(2, 40), num(3, 200), num(4, 20))))),
				ins(6, num(1, 0), num(2, 70), num(3, 150), num(4, 30)),
				ins(20, num(1, 10), num(2, 80), t(16, "old"), t(17, "q"), t(8, HOST + "/find.xml?")),
				ins(25, num(1, 200), num(2, 80), t(16, "old"), t(17, "go"), t(8, HOST + "/find.xml?")));
		// Two old-style tabs whose content is 40 and 80 high; the field measures 60 more than the
		// selected tab's content.
		byte[] oldTabs = block(ins(13, oldInner(block(oldTab("Tab A", 40), oldTab("Tab B", 80)))));
		// Two table rows. The first holds a label with a green background, a filled red rounded
		// rect, and a blue 6 px line at x 260. The second holds text, a link to story.xml?id=2,
		// and images 2 and 3, where 3 is placed 30 to the right.
		byte[] table = block(
				ins(11, inner(block(
						ins(12, inner(block(ins(0, t(5, "New label"), res(7, 0), t(9, "#00FF00"))))),
						ins(12, inner(block(ins(9, rgb(16, 255, 0, 0)), ins(5, t(16, "4"), t(17, "4"))))),
						ins(12, inner(block(ins(8, rgb(16, 0, 0, 255)), ins(6, at(1, 260), at(2, 0)), ins(7, rel(1, 0), rel(2, 40), t(11, "6")))))))),
				ins(11, inner(block(
						ins(12, inner(block(ins(17, t(5, "Some text"))))),
						ins(12, inner(block(ins(16, t(16, HOST + "/story.xml?id=2"), inner(block(ins(0, t(5, "New link")))))))),
						ins(12, inner(block(ins(2, res(8, 2), size(3, 20), size(4, 20)),
								ins(2, res(8, 3), rel(1, 30), size(3, 20)))))))));
		// Every field belongs to form "f": a text field "Ann", a checkbox that starts on, a submit
		// to send.xml?a=1, a text area and a two-option select. The fields are spread over three
		// rows.
		byte[] form = block(
				ins(11, inner(block(
						ins(12, inner(block(ins(20, t(16, "f"), t(17, "name"), t(18, "Ann"))))),
						ins(12, inner(block(ins(24, t(16, "f"), t(17, "alerts"), t(18, "on"))))),
						ins(12, inner(block(ins(25, t(16, "f"), t(17, "send"), t(18, "Send"), t(8, HOST + "/send.xml?a=1")))))))),
				ins(11, inner(block(ins(12, inner(block(ins(21, t(16, "f"), t(17, "note")))))))),
				ins(11, inner(block(ins(12, inner(block(ins(22, t(16, "f"), t(17, "team"), inner(block(
						ins(23, t(17, "Giants"), t(18, "nyg")), ins(23, t(17, "Cowboys"), t(18, "dal"))))))))))));
		// The columns are 200, 60 and 60 wide. The shaded rect is given absolute coordinates and
		// follows the gradient, so it is drawn over it.
		byte[] neu = block(ins(4, rgb(16, 0, 0, 128), rgb(19, 0, 0, 128)),
				ins(10, t(16, "200"), t(16, "60"), t(16, "60"), size(17, 40), inner(table)),
				ins(5, at(1, 170), at(2, 80), size(3, 150), size(4, 30)), // shaded, after the gradient
				ins(15, inner(block(ins(13, inner(block(tab("One", "/one.xml?", 20), tab("Two", "/two.xml?", 40))))))),
				ins(10, t(16, "200"), t(16, "60"), t(16, "60"), size(17, 40), inner(form)));
		// Text 20 high, green image 4 below it at y 20, a one-row table 30 high with a link to
		// cast.xml, and tabs whose content is 20 or 40 high.
		byte[] cast = block(ins(0, t(5, "Cast"), size(4, 20)),
				ins(2, res(8, 4), at(2, 20)),
				ins(10, t(16, "160"), t(16, "160"), size(17, 30), inner(block(ins(11, inner(block(
						ins(12, inner(block(ins(16, t(16, HOST + "/cast.xml?"), inner(block(ins(0, t(5, "Cast link")))))))))))))),
				ins(15, inner(block(ins(13, inner(block(tab("One", "/c1.xml?", 20), tab("Two", "/c2.xml?", 40))))))));
		// Blocks are numbered in the order passed, so old is 0, oldTabs is 1 and neu is 2.
		Files.write(path("r.hdr"), header(images, old, oldTabs, neu));
		// An empty renderVersion still gives an OldRenderField. The first screencast has no block,
		// and the FieldView drive holds a third screencast with 20-high text, shown only by "Show
		// Drive Details".
		page("r.xml", "<view name=\"render\"><render blockId=\"0\" renderVersion=\"1\"/></view>"
				+ "<view name=\"render\"><render blockId=\"1\" renderVersion=\"\"/></view>"
				+ "<view name=\"render\" bgcolor=\"#000000\"><render blockId=\"2\" renderVersion=\"2\"/></view>"
				+ "<view name=\"News\"><view name=\"screencast\"/><view name=\"screencast\" bgcolor=\"#000000\">"
				+ Base64.encodeToString(cast, Base64.DEFAULT) + "</view></view>"
				+ "<view name=\"FieldView\" homeTeamId=\"1\" awayTeamId=\"2\"><quarter number=\"1\" buttonText=\"1st\">"
				+ "<drive drivingId=\"1\" teamId=\"1\" xStart=\"20\" xEnd=\"40\"><view name=\"screencast\">"
				+ Base64.encodeToString(block(ins(0, t(5, "Drive"), size(4, 20))), Base64.DEFAULT) + "</view></drive></quarter></view>");
	}

	@Test
	public void renderViewsDrawTheirBlocks() {
		open("r.xml");
		OldRenderField old = find(OldRenderField.class).get(0);
		RenderField neu = find(RenderField.class).get(0);
		// The old field takes the height of its 300 by 120 area.
		assertEquals(120, old.getHeight());
		assertEquals(80 + 30 + 20 + 120, neu.getHeight());
		Bitmap o = shot(old), n = shot(neu);
		// (5,115) lies inside the area's gradient fill, below all the other shapes.
		assertEquals(NAVY, o.getPixel(5, 115)); // gradient
		assertTrue(paints(o, Color.WHITE, 10, 10, 210, 30)); // string
		assertEquals(NAVY, n.getPixel(310, 125)); // gradient
		// x 190 is still inside the 200-wide label column, and the green ends there.
		assertEquals(Color.GREEN, n.getPixel(190, 35)); // label background, not the whole field
		assertTrue(paints(n, Color.WHITE, 0, 0, 200, 20)); // label text
		assertTrue(paints(n, Color.WHITE, 200, 40, 260, 80)); // link label, no background
		// x 230 falls in the second column, which starts at 200.
		assertEquals(Color.RED, n.getPixel(230, 20)); // filled rounded rect
		assertEquals(Color.BLUE, n.getPixel(262, 20)); // 6 px line
		// Only the red channel is checked, because the shaded rect blends rather than painting a
		// flat colour.
		assertTrue(Color.red(n.getPixel(250, 95)) > 230); // shaded rounded rect
	}

	@Test
	public void newBlocksStackTabGroupsShowShadowedTextAndTakeMissingParts() throws Exception {
		// A header with no images, so resource 0, the font, is the only resource.
		Files.write(path("t.hdr"), header(new String[0], block(
				ins(17, t(5, "Shadowed"), t(6, "#FFFFFF"), t(17, "#000000")),
				ins(6, at(1, 0), at(2, 50), size(4, 10)), // the context now starts at 50
				ins(28, inner(block(ins(5, size(3, 100), size(4, 30))))))));
		page("t.xml", "<view name=\"render\"><render blockId=\"0\" renderVersion=\"2\"/></view>");
		Activity page = open("t.xml");
		RenderField neu = find(RenderField.class).get(0);
		// The context moved to y 50 with a height of 10, and the 30-high tab group is placed below
		// it: 50 + 10 + 30 = 90.
		assertEquals(50 + 10 + 30, neu.getHeight()); // the tab group goes below the context
		assertTrue(paints(shot(neu), Color.WHITE, 0, 0, 100, 20)); // shadowed text in its own colour
		// A RenderField built without a block must still draw without throwing.
		new RenderField(page, null, null, new Hashtable<String, Object>())
				.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		byte[] tabBlock = block(
				ins(0, t(5, "not a tab")),
				ins(14, t(5, "A"), inner(block(ins(15, inner(block(ins(5, size(3, 100), size(4, 40)))))))),
				ins(14, t(5, "B"), inner(block(ins(15, inner(block(ins(5, size(3, 100), size(4, 80)))))))));
		TabContainerLayout tabs = new TabContainerLayout(page,
				new RenderBlock(new JDataInputStream(new ByteArrayInputStream(tabBlock))), new RectF(), null);
		AppRunner.views(tabs, Button.class).get(1).performClick();
		// After B is picked, the container's height is B's 80 of content plus 35.
		assertEquals(35 + 80, tabs.getInitializedHeight(), 0);
	}

	@Test
	public void linkAreasLoadTheirUrls() {
		open("r.xml");
		shot(find(OldRenderField.class).get(0));
		for (RenderSelectionButton b : find(RenderSelectionButton.class))
			b.performClick();
		// Clicks load asynchronously, so the test waits until both story requests have arrived.
		app.waitFor(() -> app.server.requestsWith("/story.xml").size() == 2, 5000);
		assertTrue(app.server.requests.contains("GET /story.xml?id=1"));
		// The new-style link gets the app parameters appended with "&", while the old-style link
		// above is requested exactly as written.
		assertTrue(app.server.requests.contains("GET /story.xml?id=2&iPhoneMode=app&appMode=true&platform=android"));
	}

	@Test
	public void tabsShowTheTappedTabsContent() {
		open("r.xml");
		OldRenderField oldTabs = find(OldRenderField.class).get(1);
		// Tab A's content is 40 high, so the field measures 60 + 40.
		assertEquals(60 + 40, oldTabs.getHeight());
		shot(oldTabs);
		tap("Tab B");
		app.waitFor(() -> oldTabs.getHeight() == 60 + 80, 2000);
		assertEquals(60 + 80, oldTabs.getHeight());
		tap("Tab A");
		app.waitFor(() -> oldTabs.getHeight() == 60 + 40, 2000);
		shot(oldTabs);
		// This is tab A's link area after A has been shown again, so it requests tab40.xml exactly
		// once.
		AppRunner.views(oldTabs, RenderSelectionButton.class).get(0).performClick(); // tab A's link, shown again

		RenderField neu = find(RenderField.class).get(0);
		// This child count is taken before switching, to show that switching tabs adds no views.
		int views = neu.getChildCount();
		find(TabButton.class).get(1).performClick();
		app.waitFor(() -> neu.getHeight() == 250, 2000);
		assertEquals(80 + 30 + 40 + 120, neu.getHeight());
		find(TabButton.class).get(0).performClick();
		find(TabButton.class).get(1).performClick();
		assertEquals(views, neu.getChildCount()); // each view once
		// Form f has five fields (name, alerts, send, note, team), each registered once despite
		// the tab switches.
		assertEquals(5, RenderUtil.forms.get("f").size());
		List<RenderSelectionButton> links = find(RenderSelectionButton.class);
		// The last link area is tab Two's content. Its URL ends in "?", so the app parameters
		// follow as "?&".
		links.get(links.size() - 1).performClick();
		app.waitFor(() -> !app.server.requestsWith("/two.xml").isEmpty(), 5000);
		app.waitFor(() -> !app.server.requestsWith("/tab40.xml").isEmpty(), 5000);
		assertEquals(List.of("GET /two.xml?&iPhoneMode=app&appMode=true&platform=android"), app.server.requestsWith("/two.xml"));
		assertEquals(1, app.server.requestsWith("/tab40.xml").size());
	}

	@Test
	public void formSubmitsItsFieldsToItsUrl() {
		open("r.xml");
		List<EditText> texts = find(EditText.class);
		// The note text area is found as EditText index 2.
		texts.get(1).setText("Bob"); // texts.get(0) is the old form's
		texts.get(2).setText("Hi");
		// The checkbox starts on, so one click makes alerts=false.
		find(CheckBox.class).get(0).performClick();
		((ViewGroup) find(CustomComboBox.class).get(0)).getChildAt(0).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(List.of(dialog.getItems()).indexOf("dal"));
		((ViewGroup) find(FormSubmitField.class).get(1)).getChildAt(0).performClick();
		app.waitFor(() -> !app.server.requestsWith("/send.xml").isEmpty(), 5000);
		// Fields are appended after the URL's own query and app parameters, in the order the form
		// registered them.
		assertEquals(List.of("GET /send.xml?a=1&iPhoneMode=app&appMode=true&platform=android"
				+ "&name=Bob&alerts=false&send=Send&note=Hi&team=dal"), app.server.requestsWith("/send.xml"));
	}

	@Test
	public void aSecondVisitSubmitsItsOwnFieldsEncodedAndTheShownOption() throws Exception {
		// An empty send.xml page lets the submit open a new activity to go back from.
		page("send.xml", "");
		open("r.xml");
		((ViewGroup) find(FormSubmitField.class).get(1)).getChildAt(0).performClick();
		assertNotNull(app.waitForNewActivity());
		// Going back renders r.xml again, so the second submit must use the new fields, not stale
		// ones from the first visit.
		app.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(app.waitForNewActivity());
		find(EditText.class).get(1).setText("Go Bears & Co");
		// The select's button shows the current option, which is the value expected for team.
		String shown = ((Button) ((ViewGroup) find(CustomComboBox.class).get(0)).getChildAt(0)).getText().toString();
		((ViewGroup) find(FormSubmitField.class).get(1)).getChildAt(0).performClick();
		app.waitFor(() -> app.server.requestsWith("/send.xml").size() == 2, 5000);
		// The checkbox was not clicked this time, so alerts stays true. The text is form-encoded,
		// with spaces as "+" and "&" as "%26".
		assertEquals("GET /send.xml?a=1&iPhoneMode=app&appMode=true&platform=android"
				+ "&name=Go+Bears+%26+Co&alerts=true&send=Send&note=&team=" + shown, app.server.requestsWith("/send.xml").get(1));
	}

	@Test
	public void screencastIsSizedToItsContentWithLinksTabsAndImages() {
		open("r.xml");
		ScreenCastView cast = find(ScreenCastView.class).get(1); // 0 has no block
		// The expected height is the 20 of text, plus the image's 8 px height (png() writes 8 by
		// 8), plus the 30 table row, 30 tab headers and 20 of tab One content. The image must load
		// before the height is final.
		app.waitFor(() -> cast.getHeight() == 20 + 8 + 30 + 30 + 20, 5000); // once the image came
		assertEquals(20 + 8 + 30 + 30 + 20, cast.getHeight());
		assertEquals(List.of("GET /img/green.png"), app.server.requestsWith("green"));
		// (3,23) lies inside the 8 by 8 image drawn at y 20.
		assertEquals(Color.GREEN, shot(cast).getPixel(3, 23));
		find(ScreenCastTabButton.class).get(1).performClick();
		// Tab Two's 40-high content replaces One's 20.
		app.waitFor(() -> cast.getHeight() == 20 + 8 + 30 + 30 + 40, 2000);
		List<ScreenCastSelectionButton> links = AppRunner.views(cast, ScreenCastSelectionButton.class);
		assertEquals(2, links.size());
		assertEquals(28, links.get(0).getTop()); // below the image
		links.get(0).performClick();
		links.get(1).performClick();
		app.waitFor(() -> app.server.requestsWith("/c2.xml").size() + app.server.requestsWith("/cast.xml").size() == 2, 5000);
		// The app parameters follow the URLs' trailing "?" as "?&".
		assertEquals(1, app.server.requestsWith("/c2.xml?&iPhoneMode=app").size());
		assertEquals(1, app.server.requestsWith("/cast.xml?&iPhoneMode=app").size());
		tap("Show Drive Details");
		// The drive screencast stays hidden until its details are shown, and then takes its text's
		// 20 px height.
		app.waitFor(() -> find(ScreenCastView.class).get(2).getHeight() == 20, 2000);
		assertEquals(View.VISIBLE, find(ScreenCastView.class).get(2).getVisibility());
		assertEquals(20, find(ScreenCastView.class).get(2).getHeight());
	}

	@Test
	public void blockImagesAreFetchedCachedAndDrawn() {
		Constants.isCachingEnabled = true;
		open("r.xml");
		OldRenderField old = find(OldRenderField.class).get(0);
		RenderField neu = find(RenderField.class).get(0);
		shot(old);
		// The old field's draw starts the image loads. The table counts three URL images (red,
		// blue and green); the local button_bg is not among them.
		app.waitFor(() -> app.server.requestsWith("/img/red.png").size() > 0 && RenderUtil.imageTable.size() == 3, 5000);
		assertNotNull(Cache.getFromCache(HOST + "/img/red.png"));
		assertEquals(Color.RED, shot(old).getPixel(255, 14)); // only a width: drawn at the bitmap's height
		Bitmap n = shot(neu);
		// Blue image 3 drawn in the new field's second table row.
		assertEquals(Color.BLUE, n.getPixel(295, 44));
		Bitmap local = BitmapFactory.decodeResource(old.getResources(), R.drawable.button_bg);
		// Image 2 is the app's own drawable, drawn from resources with no request.
		assertEquals(local.getPixel(0, 0), n.getPixel(265, 45));
		// Drawing the new field twice fetched blue only once.
		assertEquals(1, app.server.requestsWith("/img/blue.png").size());
	}

	// ---- views

	<T extends View> List<T> find(Class<T> type) {
		// Searches the whole view tree of the current page in layout order, so the indexes used in
		// the tests follow the page's order.
		return AppRunner.views(root(), type);
	}

	/**
	 * Text is antialiased, so this looks for any pixel of exactly the colour in the box (right and
	 * bottom excluded) instead of checking one point.
	 */
	static boolean paints(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (bitmap.getPixel(x, y) == color)
					return true;
		return false;
	}


	/** Draws the view as the screen would and lets the UI thread run. */
	Bitmap shot(View view) {
		// The view must already be laid out; the bitmap takes its current width and height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Running the UI thread lets tasks that the draw posted, such as image loads, proceed
		// before the caller checks state.
		app.waitFor(() -> true, 0);
		return bitmap;
	}

	Path path(String name) throws IOException {
		Path p = folder.getRoot().toPath().resolve(name);
		// Creates parent folders such as img/ so nested names can be served.
		Files.createDirectories(p.getParent());
		return p;
	}

	void png(String name, int color) throws IOException {
		// Each image is 8 by 8, which is the image height the screencast test adds up.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(path(name), out.toByteArray());
	}

	// ---- the wire format (README): header, blocks, instructions, attributes

	/** Resource 0 a bold 16 px font; then the images, "1~url" when given a URL, else as given. */
	static byte[] header(String[] images, byte[]... blocks) {
		// The count includes the font: with four images it is written as 5. The font entry writes
		// type 1, the name, 1 and the short 16.
		List<Object> parts = new ArrayList<Object>(List.of((short) (images.length + 1), 1, "Helvetica", 1, (short) 16));
		for (String image : images)
			parts.addAll(List.of(0, image.startsWith("http") ? "1~" + image : image));
		parts.add((short) blocks.length);
		for (byte[] b : blocks)
			parts.addAll(List.of((long) b.length, b));
		return w(parts.toArray());
	}

	static byte[] oldTab(String title, int height) {
		// The tab's content is a 300-wide area of the given height plus a link area to
		// tab<height>.xml, so tab A links to tab40.xml.
		return ins(14, t(5, title), oldInner(block(ins(15, oldInner(block(
				ins(6, num(1, 0), num(2, 0), num(3, 300), num(4, height)),
				ins(16, t(16, HOST + "/tab" + height + ".xml"), oldInner(block(
						ins(17, t(5, title + " content"), num(3, 300), num(4, height)))))))))));
	}

	/** A tab: its headers, and its content, a link area of the height. */
	static byte[] tab(String name, String url, int height) {
		// The selected and deselected headers are each 80 by 30, and the content's size(4, height)
		// sets how tall the tab group grows.
		return ins(14, inner(block(
				ins(29, t(21, "selected"), t(16, name), rel(1, 0), size(3, 80), size(4, 30)),
				ins(29, t(21, "deselected"), t(16, name), rel(1, 0), size(3, 80), size(4, 30)),
				ins(15, inner(block(ins(16, t(16, HOST + url), inner(block(
						ins(5, size(3, 100), size(4, height)), ins(0, t(5, name + " content")))))))))));
	}

	static byte[] block(byte[]... instructions) {
		// A short instruction count followed by the instructions concatenated.
		return w((short) instructions.length, instructions);
	}

	/** u8 id, u8 count, attributes with a one-byte header (id << 3 | type). */
	static byte[] ins(int id, Object... attrs) {
		int count = 0;
		for (Object a : attrs)
			count += a instanceof byte[][] ? ((byte[][]) a).length : 1;
		return w(id, count, attrs);
	}

	static byte[] t(int id, String text) {
		// Type 0, so the header is just id << 3; for example, t(5, ...) writes 40, then the
		// string.
		return w(id << 3, text);
	}

	static byte[] res(int id, int index) {
		// Type 1 attribute holding a short resource index from the header.
		return w(id << 3 | 1, (short) index);
	}

	/** New style: inner block (type 2), coordinate (3: mode 3 absolute, 1 from the context), dimension (4). */
	static byte[] inner(byte[] block) {
		return w(2, (long) block.length, block);
	}

	static byte[] at(int id, int v) {
		// Packs the value above a 2-bit mode; at(2, 50) writes the short 50 << 2 | 3 = 203.
		return w(id << 3 | 3, (short) (v << 2 | 3));
	}

	static byte[] rel(int id, int v) {
		// Mode 1 places the value relative to the current context; rel(1, 30) writes 121.
		return w(id << 3 | 3, (short) (v << 2 | 1));
	}

	static byte[] size(int id, int v) {
		// A type 4 dimension, packed like rel(); size(4, 20) writes 81.
		return w(id << 3 | 4, (short) (v << 2 | 1));
	}

	/** Old style: inner block (type 5) and float (type 2). */
	static byte[] oldInner(byte[] block) {
		// Like inner(), a 4-byte length and the block, but with attribute header 5.
		return w(5, (long) block.length, block);
	}

	static byte[] num(int id, float v) {
		// A 4-byte float attribute with type 2.
		return w(id << 3 | 2, v);
	}

	static byte[][] rgb(int first, int r, int g, int b) {
		// Three string attributes with consecutive ids; rgb(16, 0, 0, 128) writes ids 16, 17 and
		// 18, and the second gradient colour uses 19 to 21.
		return new byte[][] { t(first, "" + r), t(first + 1, "" + g), t(first + 2, "" + b) };
	}

	/** The parts in order: Integer u8, Short s16, Long s32, Float f32, String s16 length + UTF-8, bytes. */
	static byte[] w(Object... parts) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes), parts);
		} catch (IOException e) {
			// Writes to a ByteArrayOutputStream do not fail in practice, so a checked IOException
			// is turned into an AssertionError.
			throw new AssertionError(e);
		}
		return bytes.toByteArray();
	}

	static void write(DataOutputStream o, Object[] parts) throws IOException {
		for (Object p : parts) {
			// Nested arrays are flattened in order. A byte[][] is an Object[] and goes through
			// this branch, while a plain byte[] is not and is written raw below.
			if (p instanceof Object[])
				write(o, (Object[]) p);
			else if (p instanceof byte[])
				o.write((byte[]) p);
			else if (p instanceof Short)
				o.writeShort((Short) p);
			else if (p instanceof Float)
				o.writeFloat((Float) p);
			else if (p instanceof String) {
				// The length is a short of the UTF-8 byte count, so multi-byte characters count as
				// more than one.
				byte[] u = ((String) p).getBytes(StandardCharsets.UTF_8);
				o.writeShort(u.length);
				o.write(u);
			} else if (p instanceof Long)
				o.writeInt(((Long) p).intValue());
			else
				o.write((Integer) p);
		}
	}

	// ---- old style: a block whose last instruction is cut off, with a filled and stroked rounded
	// rect, a table without column widths, two link areas (the second placed relative to the
	// block) and a select box; and a tab container that starts with a non-tab instruction

	void openOldPage() throws Exception {
		// Nine instructions follow a count of 10, so the parser runs past the data on the last
		// one; the test expects drawing to go on with the nine that were read.
		byte[] old = w((short) 10, // one instruction more than given: the last fails to parse
				ins(6, num(1, 0), num(2, 0), num(3, 300), num(4, 100)),
				ins(5, num(1, 10), num(2, 10), num(3, 40), num(4, 40), t(16, "4"), t(17, "4")),
				ins(9, rgb(16, 255, 0, 0)),
				ins(8, rgb(16, 0, 0, 255)),
				ins(10, t(17, "20"), oldInner(block(ins(11, oldInner(block(ins(12, oldInner(block(
						ins(17, t(5, "Cell"), num(1, 60), num(2, 10), num(3, 50), num(4, 20))))))))))),
				ins(6, num(1, 0), num(2, 60), num(3, 300), num(4, 40)),
				ins(16, t(16, HOST + "/a1.xml"), oldInner(block(
						ins(17, t(5, "One"), num(1, 10), num(2, 65), num(3, 100), num(4, 20))))),
				ins(16, t(16, HOST + "/a2.xml"), oldInner(block(
						ins(17, t(5, "Two"), w(1 << 3 | 6, 150f), w(2 << 3 | 6, 5f), num(3, 100), num(4, 20))))),
				ins(22, num(1, 10), num(2, 90), t(16, "o"), t(17, "team"), oldInner(block(
						ins(23, t(17, "Giants"), t(18, "nyg")), ins(23, t(17, "Cowboys"), t(18, "dal")),
						ins(23, t(17, "Bears"), t(18, "chi"))))));
		// The container begins with a 6 instruction, not a tab, before tabs A and B.
		byte[] tabs = block(ins(13, oldInner(block(ins(6, num(1, 0), num(2, 0)), oldTab("Tab A", 40), oldTab("Tab B", 80)))));
		Files.write(path("o.hdr"), header(new String[0], old, tabs));
		page("o.xml", "<view name=\"render\"><render blockId=\"0\" renderVersion=\"1\"/></view>"
				+ "<view name=\"render\"><render blockId=\"1\" renderVersion=\"1\"/></view>");
		open("o.xml");
	}

	@Test
	public void oldBlockDrawsItsShapesLinksEachAreaAndKeepsTheOptionOrder() throws Exception {
		openOldPage();
		OldRenderField old = find(OldRenderField.class).get(0);
		// The height comes from the first area, 300 by 100.
		assertEquals(100, old.getHeight());
		Bitmap o = shot(old);
		// The rect at (10,10) is filled red and then outlined in blue, so its centre stays red.
		assertEquals(Color.RED, o.getPixel(30, 30)); // filled, then only outlined
		List<RenderSelectionButton> links = AppRunner.views(old, RenderSelectionButton.class);
		assertEquals(2, links.size());
		AbsoluteLayout.LayoutParams two = (AbsoluteLayout.LayoutParams) links.get(1).getLayoutParams();
		// Two's x of 150 is used as given; its y is 60 + 5.
		assertEquals(List.of(150, 65, 100, 20), List.of(two.x, two.y, two.width, two.height));
		links.get(1).performClick();
		app.waitFor(() -> !app.server.requestsWith("/a2.xml").isEmpty(), 5000);
		// An old-style link is requested without app parameters.
		assertEquals(List.of("GET /a2.xml"), app.server.requestsWith("/a2.xml"));
		((ViewGroup) find(CustomComboBox.class).get(0)).getChildAt(0).performClick();
		// Options are listed in the order the block gives them.
		assertEquals(List.of("Giants", "Cowboys", "Bears"), List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	@Test
	public void oldTabsAfterANonTabInstructionSwitch() throws Exception {
		openOldPage();
		OldRenderField tabs = find(OldRenderField.class).get(1);
		// The leading non-tab instruction does not stop tab A, 40 high, from being shown first.
		assertEquals(60 + 40, tabs.getHeight());
		tap("Tab B");
		app.waitFor(() -> tabs.getHeight() == 60 + 80, 2000);
		assertEquals(60 + 80, tabs.getHeight());
	}
}
