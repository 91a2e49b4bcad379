package com.ralnodor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralnodor.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.AppRunner;

public class AccountTest extends AppTestBase {

	@Test
	public void loginSendsTheEncodedValuesOnceAndChecksBothFields() throws Exception {
		page("login.xml", "<view name=\"LoginUserDetails\"><details name=\"John D\" leagueName=\"Office League\"/></view>"
				+ "<view name=\"login\"><a href=\"/in.xml?app=1\"/></view>");
		page("in.xml", "<view name=\"CustomText\"><text>Welcome</text></view>");
		open("login.xml");
		assertTrue(shows("John D") && shows("Office League"));
		List<EditText> fields = AppRunner.views(root(), EditText.class);
		fields.get(0).setText("jo doe");
		tap("Login");
		assertEquals("Enter all the data.", ShadowToast.getTextOfLatestToast());

		fields.get(1).setText("p&ss wörd");
		app.imeEnter(fields.get(1));
		app.waitFor(() -> shows("Welcome"), 5000);
		assertEquals(List.of("GET /in.xml?app=1&userId=jo+doe&passWord=p%26ss+w%C3%B6rd"), app.server.requestsWith("/in.xml"));
	}
}
