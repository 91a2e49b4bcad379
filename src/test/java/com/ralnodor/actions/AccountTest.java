/*
 * Drives the account and sharing views end to end: login, the message board, feedback and the
 * share buttons. Each test writes its pages, opens the first, and acts through taps, text and
 * dialogs. It then checks either the requests the server saw or the intents sent outside the app.
 * Form values arrive percent-encoded, as in a query string.
 */
package com.ralnodor.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

public class AccountTest extends AppTestBase {

	@Test
	public void loginSendsTheEncodedValuesOnceAndChecksBothFields() throws Exception {
		// The login link already carries a query, so the fields are appended after an "&".
		page("login.xml", "<view name=\"LoginUserDetails\"><details name=\"John D\" leagueName=\"Office League\"/></view>"
				+ "<view name=\"login\"><a href=\"/in.xml?app=1\"/></view>");
		page("in.xml", "<view name=\"CustomText\"><text>Welcome</text></view>");
		open("login.xml");
		assertTrue(shows("John D") && shows("Office League"));
		// Fields follow layout order: user name first, password second.
		List<EditText> fields = AppRunner.views(root(), EditText.class);
		// the keyboard is told the password is one, so it neither suggests nor learns it
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				fields.get(1).getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
		fields.get(0).setText("jo doe");
		// Only the user name is filled, so the login is refused with a toast and no request is
		// sent.
		tap("Login");
		assertEquals("Enter all the data.", ShadowToast.getTextOfLatestToast());

		fields.get(1).setText("p&ss wörd");
		// Pressing enter on the password submits just as the button does.
		app.imeEnter(fields.get(1));
		app.waitFor(() -> shows("Welcome"), 5000);
		// Exactly one request: "&" becomes %26, spaces become +, and "ö" becomes its two UTF-8
		// bytes %C3%B6.
		assertEquals(List.of("GET /in.xml?app=1&userId=jo+doe&passWord=p%26ss+w%C3%B6rd"), app.server.requestsWith("/in.xml"));
	}

	@Test
	public void messageBoardPostsAfterConfirmTogglesMessagesAndShowsMore() throws Exception {
		// postUrl ends in "&" (written &amp; in XML), so subject and message append right after
		// it. initialDisplay 2 shows two messages, and msgIncr 2 lets one More tap show the rest.
		page("mb.xml", "<view name=\"MessageBoard\" postUrl=\"/mb.xml?l=1&amp;\" msgIncr=\"2\" initialDisplay=\"2\" moreButtonText=\"More\"><messages>"
				+ "<message subject=\"Trade?\" author=\"Bob\" date=\"9/20\" message=\"Anyone want my QB?\"/>"
				+ "<message subject=\"Re: Trade?\" author=\"Ann\" date=\"9/20\" message=\"Maybe.\"/>"
				+ "<message subject=\"Week 3\" author=\"Cy\" date=\"9/21\" message=\"GG\"/></messages></view>");
		open("mb.xml");
		// Each header shows the subject, then the author and date on a second line.
		assertTrue(shows("Trade?\nBob 9/20") && shows("Re: Trade?\nAnn 9/20"));
		// Uses shown, not shows: the third message and the collapsed bodies exist as views but are
		// not visible.
		assertTrue(!shown("Week 3") && !shown("Anyone want my QB?"));
		// Tapping a header toggles its body while the other bodies stay closed.
		tap("Trade?\nBob");
		assertTrue(shown("Anyone want my QB?") && !shown("Maybe."));
		tap("Trade?\nBob");
		assertTrue(!shown("Anyone want my QB?"));
		tap("More");
		// With three messages, one More tap reveals the last, and the button then hides.
		assertTrue(shown("Week 3\nCy 9/21") && !shown("More"));

		List<EditText> fields = AppRunner.views(root(), EditText.class);
		fields.get(0).setText("Hi all");
		// A subject alone fails the check with a toast.
		tap("Post");
		assertEquals("Enter subject & message.", ShadowToast.getTextOfLatestToast());
		fields.get(1).setText("Good luck & have fun");
		tap("Post");
		// Posting waits on a confirm dialog, and only its positive button sends the request.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppRunner.dump(confirm.getWindow().getDecorView()).contains("Post Message?"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNotNull(app.waitForNewActivity());
		// Only the post carries "subject=", so the list holds exactly that one request.
		assertEquals(List.of("GET /mb.xml?l=1&subject=Hi+all&message=Good+luck+%26+have+fun"), app.server.requestsWith("subject="));
	}

	private boolean shown(String text) {
		// Unlike shows, counts a match only when the view and all its ancestors are visible.
		for (TextView view : AppRunner.texts(root(), text))
			if (view.isShown())
				return true;
		return false;
	}

	@Test
	public void feedbackMailsThePickedTopicsAddress() throws Exception {
		// Each option's value is the address the mail goes to once it is picked, and the button
		// then shows the option's text.
		page("fb.xml", "<view name=\"Feedback\"><dropDowns name=\"Select topic\" title=\"Topic\" emailId=\"help@h\" commentsText=\"Comments:\" emailTextDisplay=\"Your email (optional):\">"
				+ "<option value=\"bugs@h\">Report a bug</option><option value=\"ideas@h\">Suggestion</option></dropDowns></view>");
		open("fb.xml");
		assertTrue(shows("Comments:") && shows("Your email (optional):"));
		tap("Select topic");
		AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Topic", shadowOf(topics).getTitle());
		// Index 1 picks the second option, so both the address and the subject come from it.
		shadowOf(topics).clickOnItem(1);
		assertTrue(shows("Suggestion") && !shows("Select topic"));
		List<EditText> fields = AppRunner.views(root(), EditText.class);
		fields.get(0).setText("Great app");
		fields.get(1).setText("me@x");
		tap("Submit");
		app.follow();
		Intent mail = app.external.get(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "ideas@h" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The contact address goes on its own line after the comments.
		assertEquals("Great app\nCan contact : me@x", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareThisAppMailsTweetsAndStartsTheFacebookShare() throws Exception {
		// There are three share types: mail reads the subject and body values, twitter opens
		// tweetText as a view URL, and facebook holds an inner FBView.
		page("share.xml", "<view name=\"ShareThisApp\" type=\"mail\" text=\"Email a friend\"><subject value=\"Try this app\"/><body value=\"Get it at http://h/app\"/></view>"
				+ "<view name=\"ShareThisApp\" type=\"twitter\" text=\"Tweet it\"><twitterShare tweetText=\"https://twitter.com/intent/tweet?text=Go\"/></view>"
				+ "<view name=\"ShareThisApp\" type=\"facebook\" text=\"Share on Facebook\"><view name=\"FBView\" appId=\"123\"><node name=\"caption\" value=\"Try it\"/></view></view>");
		open("share.xml");
		// The click goes to the icon, not the text, so the icon is found by position.
		icon("Email a friend").performClick();
		app.follow();
		icon("Tweet it").performClick();
		app.follow();
		Intent mail = app.external.get(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Try this app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Get it at http://h/app", mail.getStringExtra(Intent.EXTRA_TEXT));
		// External intents are recorded in order, so index 1 is the second share.
		Intent tweet = app.external.get(1);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=Go", tweet.getDataString());

		// the social flow (its own issue) takes over: it signs in and posts, then says so
		icon("Share on Facebook").performClick();
		// Checks only that some dialog appears within five seconds, not what it says.
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
	}

	/** The share icon beside the text. */
	private View icon(String text) {
		// Assumes the icon is the first child of the text view's parent.
		return ((ViewGroup) AppRunner.texts(root(), text).get(0).getParent()).getChildAt(0);
	}
}
