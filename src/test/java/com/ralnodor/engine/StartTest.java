package com.ralnodor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

		CBSPageActivity page = (CBSPageActivity) open(null);

		assertEquals(List.of("GET /home.xml"), app.server.requests);
		ViewGroup column = page.getPageView().linearLayout;
		List<Class<?>> built = new ArrayList<Class<?>>();
		for (int i = 0; i < column.getChildCount(); i++)
			built.add(column.getChildAt(i).getClass());
		assertEquals(List.of(HomeHeader.class, SectionHeader.class, News.class, CustomText.class), built);
		assertTrue(shows("Headlines") && shows("First story") && shows("Second story") && shows("Scores"));
	}
}
