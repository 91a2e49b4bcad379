/*
 * Builds Android views from the XML "view" elements that describe a page, choosing the view type
 * by each element's "name" attribute. It hands any name it does not handle to the base engine.
 * Container names call getComponent again for each child "view" element and stack the results.
 * Some names record static state instead of building a view: the analytics page and user fields on
 * the page activity, the interstitial flag, the last navigation header, or an update prompt.
 */
package com.ralnodor.cbssports.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.components.AddDrop;
import com.ralnodor.cbssports.activity.components.AdjacentButtons;
import com.ralnodor.cbssports.activity.components.BoxScore;
import com.ralnodor.cbssports.activity.components.FBGameTracker;
import com.ralnodor.cbssports.activity.components.FFBStandings;
import com.ralnodor.cbssports.activity.components.FFBTrades;
import com.ralnodor.cbssports.activity.components.Feedback;
import com.ralnodor.cbssports.activity.components.FieldViewLayout;
import com.ralnodor.cbssports.activity.components.GameHeader;
import com.ralnodor.cbssports.activity.components.HomeHeader;
import com.ralnodor.cbssports.activity.components.LiveScoring;
import com.ralnodor.cbssports.activity.components.Login;
import com.ralnodor.cbssports.activity.components.LoginUserDetails;
import com.ralnodor.cbssports.activity.components.MessageBoard;
import com.ralnodor.cbssports.activity.components.NavigationHeader;
import com.ralnodor.cbssports.activity.components.News;
import com.ralnodor.cbssports.activity.components.OPMStandings;
import com.ralnodor.cbssports.activity.components.OPMTeamStandings;
import com.ralnodor.cbssports.activity.components.PendingTrade;
import com.ralnodor.cbssports.activity.components.PlayerHeaderView;
import com.ralnodor.cbssports.activity.components.PlayerNews;
import com.ralnodor.cbssports.activity.components.ProfileNews;
import com.ralnodor.cbssports.activity.components.ProfilePointsByWeek;
import com.ralnodor.cbssports.activity.components.RapidReports;
import com.ralnodor.cbssports.activity.components.RapidReportsTicker;
import com.ralnodor.cbssports.activity.components.RosterTrends;
import com.ralnodor.cbssports.activity.components.ScrollNavigation;
import com.ralnodor.cbssports.activity.components.ScrollScoreboard;
import com.ralnodor.cbssports.activity.components.SectionHeader;
import com.ralnodor.cbssports.activity.components.SetLineup;
import com.ralnodor.cbssports.activity.components.ShareThisApp;
import com.ralnodor.cbssports.activity.components.StoryAuthorText;
import com.ralnodor.cbssports.activity.components.TeamPopUp;
import com.ralnodor.cbssports.activity.components.Video;
import com.ralnodor.cbssports.activity.opm.OPMView;
import com.ralnodor.cbssports.activity.util.Banner;
import com.ralnodor.cbssports.activity.util.CustomText;
import com.ralnodor.cbssports.activity.util.Menu;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UpdatedVersionDownload;
import com.ralnodor.cbssports.ad.admarvel.AdMarvelAdParams;
import com.ralnodor.cbssports.ad.admarvel.JulyAdMarvelView;
import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.PageData;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class CBSEngine extends AndroidEngine {

	/**
	 * Set by an AdMarvelInterstitialAd element whose adStatus text is "on", and cleared by an
	 * ADEnd view the first time it is laid out. Being static, it carries across pages until one of
	 * these resets it.
	 */
	public static boolean callInterstitial = false;
	/**
	 * Holds the most recently built navigation header; each NavigationHeader element replaces the
	 * earlier one.
	 */
	public static NavigationHeader navigationHeader = null;

	/**
	 * Returns null for a null element, for a name whose guard fails, and for app_version elements.
	 * Otherwise it returns the component built here or by the base engine.
	 */
	@Override
	public View getComponent(Context context, Element xmlview,
			PageData pageData, PageActivity page) {

		View component = null;

		if (xmlview == null)
			return null;

		// A DOM element returns "" for a missing attribute, so an element with no name reaches the
		// base engine's getComponent.
		String tagName = xmlview.getAttribute("name");

		// Only records analytics values and does not return. The same element then goes down the
		// name chain and ends in the base engine's getComponent.
		if (tagName.equals("flurry_events")) {
			try {
				// Any runtime failure while reading the parameter child is logged, and the method
				// carries on.
				Element flurryNode = XMLUtils.getChild(xmlview, "parameter");

				CBSPageActivity.flurryPageName = flurryNode.getAttribute("pageName");
				CBSPageActivity.flurryUserId = flurryNode.getAttribute("fantasyUserId");
				CBSPageActivity.flurry_support = true;
			} catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}
		// A successful parse always returns null, so version elements never yield a view. If the
		// parse throws, for example on a non-numeric number, the error is logged and the element
		// falls through to the base engine.
		if (tagName.equals("app_version")) {
			try {
				String versionVal = xmlview.getAttribute("number");
				// An empty or absent number leaves the version at 0, which prompts no update
				// unless the app's own version is below zero.
				int version = 0;
				if (versionVal != null && !versionVal.equals(""))
					version = Integer.parseInt(versionVal);

				// For example, an app version of 5 and a number of "7" construct the update
				// prompt, while a number of "5" or lower does nothing.
				if (Constants.appVersion < version) {
					new UpdatedVersionDownload(context, xmlview);
					return null;
				} else
					return null;
			} catch (RuntimeException e) {
				Log.e("JScrollView", Log.getStackTraceString(e));
			}
		}
		if (tagName.equals("menu"))
			component = new Menu(context, xmlview);
		else if (tagName.equals("bannerView"))
			component = new Banner(context, xmlview);
		else if (tagName.equals("homeHeader")) {
			// This guard reduces to "a page is given, or there is no current activity". When it
			// fails, the component stays null and the method returns null. The same guard recurs
			// for the other page-bound names below.
			if (page != null || (page == null && Utils.currentActivity == null))
				component = new HomeHeader(context, xmlview, page);
		} else if (tagName.equals("section_header"))
			component = new SectionHeader(context, xmlview);
		else if (tagName.equals("LoginUserDetails"))
			component = new LoginUserDetails(context, xmlview);
		else if (tagName.equals("News"))
			component = new News(context, xmlview);
		else if (tagName.equals("CustomText"))
			component = new CustomText(context, xmlview, 0);
		else if (tagName.equals("StoryAuthorText"))
			component = new StoryAuthorText(context, xmlview);
		else if (tagName.equals("AdjacentButtons"))
			component = new AdjacentButtons(context, xmlview);
		else if (tagName.equals("scrollableScoreboard"))
			component = new ScrollScoreboard(context, xmlview);
		else if (tagName.equals("scrollableNavigation"))
			component = new ScrollNavigation(context, xmlview);
		else if (tagName.equals("rapidReportsTicker")) {
			if (page != null || (page == null && Utils.currentActivity == null)) {
				// With no page there is no ad layout to hold the ticker, as with no page view.
				if (page == null || page.getPageView() == null)
					return component;

				// The ticker shown to the user sits in the page's ad layout.
				page.getPageView().adLinearLayout.addView(new RapidReportsTicker(
						context, xmlview));
				// A second, separate ticker is returned and made INVISIBLE, so it keeps its space
				// in the page layout without being drawn.
				component = new RapidReportsTicker(context, xmlview);
				component.setVisibility(View.INVISIBLE);
			}
		} else if (tagName.equals("gameHeader"))
			component = new GameHeader(context, xmlview);
		else if (tagName.equals("login"))
			component = new Login(context, xmlview);
		else if (tagName.equals("FieldView"))
			component = new FieldViewLayout(context, xmlview);
		else if (tagName.equals("NavigationHeader")) {
			// The assignment both returns the header and keeps it in the static field.
			if (page != null || (page == null && Utils.currentActivity == null))
				component = navigationHeader = new NavigationHeader(context,
						xmlview, page);
		} else if (tagName.equals("FBGameTracker"))
			component = new FBGameTracker(context, xmlview);
		else if (tagName.equals("LiveScoring"))
			component = new LiveScoring(context, xmlview);
		else if (tagName.equals("SetLineup"))
			component = new SetLineup(context, xmlview);
		else if (tagName.equals("playerNews"))
			component = new PlayerNews(context, xmlview);
		else if (tagName.equals("AddDrop"))
			component = new AddDrop(context, xmlview);
		else if (tagName.equals("MessageBoard"))
			component = new MessageBoard(context, xmlview);
		else if (tagName.equals("popup"))
			component = new MessagePopUp(context, xmlview);
		else if (tagName.equals("FFBStandings"))
			component = new FFBStandings(context, xmlview);
		else if (tagName.equals("RapidReports"))
			component = new RapidReports(context, xmlview);
		else if (tagName.equals("RosterTrends"))
			component = new RosterTrends(context, xmlview);
		else if (tagName.equals("PlayerHeaderView"))
			component = new PlayerHeaderView(context, xmlview);
		else if (tagName.equals("ProfileNews"))
			component = new ProfileNews(context, xmlview);
		else if (tagName.equals("ProfilePointsByWeek"))
			component = new ProfilePointsByWeek(context, xmlview);
		else if (tagName.equals("FFBTrades"))
			component = new FFBTrades(context, xmlview);
		else if (tagName.equals("PendingTrade"))
			component = new PendingTrade(context, xmlview);
		else if (tagName.equals("BlankView")) {
			// A spacer whose height is 2% of the screen width, for example 14 px on a 720 px wide
			// screen.
			component = new TextView(context);
			((TextView) component).setHeight((Constants.dm.widthPixels * 2) / 100);
		} else if (tagName.equals("ViewContainerWithBorder")) {

			if (page != null || (page == null && Utils.currentActivity == null)) {
				ArrayList<Element> childElements = XMLUtils
						.getChildElements(xmlview, "view");
				// With no child "view" elements the component stays null.
				if (childElements.size() != 0) {
					ULinearLayout mainLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL,
							-1, false);
					// The container fills the parent's width, wraps its content height, and has a
					// layout weight of 2.
					LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					mainLinearLayout.setLayoutParams(mainParams);
					// Side and bottom padding are 1.25% of the screen width, for example 9 px at
					// 720 px; there is no top padding.
					int padding = (int) (Constants.dm.widthPixels * 1.25 / 100);
					mainLinearLayout.setPadding(padding, 0, padding, padding);

					ULinearLayout childLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1,
							true);

					// Children are built by recursion with the same page data and page. Children
					// that come back null, such as ones failing the page guard, are skipped, so
					// the order of the remaining views matches the XML.
					for (Element node : childElements) {
						View view = getComponent(context, node, pageData, page);
						if (view != null)
							childLinearLayout.addView(view);
					}
					mainLinearLayout.addView(childLinearLayout);

					component = mainLinearLayout;
				}
			}
		} else if (tagName.equals("MyScrollView")) {
			
			if (page != null || (page == null && Utils.currentActivity == null)) {
				ArrayList<Element> childElements = XMLUtils
						.getChildElements(xmlview, "view");
				// With no children, no scroll view is created and null is returned.
				if (childElements.size() != 0) {
					ScrollView scrollView = new MyScrollView(context);

					ULinearLayout childLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1,
							false);

					// Each child view is added to a single vertical layout, because a ScrollView
					// holds only one direct child.
					for (Element node : childElements) {
						View view = getComponent(context, node, pageData, page);
						if (view != null)
							childLinearLayout.addView(view);
					}

					scrollView.addView(childLinearLayout);

					component = scrollView;
				}
			}
		} else {
			// The page is cast to CBSPageActivity for the ad view. A bottom-panel ad that is added
			// to the ad layout does not return here. It continues down the chain and ends in the
			// base engine's getComponent.
			if (tagName.equals("cbsAdMarvel")) {
				if (page != null || (page == null && Utils.currentActivity == null)) {

					JulyAdMarvelView admarvel = new JulyAdMarvelView(
							context, xmlview,
							(CBSPageActivity) page);

					String panel = xmlview.getAttribute("panel");
					// Element.getAttribute returns "" when the attribute is absent, so an ad with
					// no panel is returned directly. With no page there is no ad layout, so a
					// bottom-panel ad is returned directly too.
					if (!panel.equalsIgnoreCase("bottomLayout") || page == null)
						return admarvel;
					// Bottom-panel ads go into the page's ad layout instead
					page.getPageView().adLinearLayout.addView(admarvel);
				} else
					return component;
			}
			if (tagName.equals("AdMarvelInterstitialAd")) {
				try {
					// Only an adStatus text of "on", in any case, sets the flag. Other values
					// leave it unchanged rather than clearing it.
					Element adStatusElement = XMLUtils.getChild(xmlview, "adStatus");
					if (adStatusElement != null) {
						String adStatus = XMLUtils.getNodeText(adStatusElement);
						if (adStatus.equalsIgnoreCase("on"))
							CBSEngine.callInterstitial = true;
					}
					// Ad parameters are built only for the home page. The element then also falls
					// through to the base engine.
					if (xmlview.getAttribute("page")
							.equalsIgnoreCase("home")) {
						new AdMarvelAdParams(xmlview);
					}
				} catch (RuntimeException e) {
					Log.e("JScrollView", Log.getStackTraceString(e));
				}
			}
			if (tagName.equals("ADEnd")) {
				// The marker hides itself and clears the interstitial flag on every layout pass.
				// The flag therefore resets once a page holding this view is laid out.
				component = new TextView(context) {
					@Override
					protected void onLayout(boolean changed, int l, int t, int r,
							int b) {
						super.onLayout(changed, l, t, r, b);
						this.setVisibility(View.GONE);
						CBSEngine.callInterstitial = false;
					}
				};
			} else if (tagName.equals("OPMEDIT")) {
				if (page != null || (page == null && Utils.currentActivity == null))
					component = new OPMView(context, xmlview, page);
			} else if (tagName.equals("OPMStandings")) {
				component = new OPMStandings(context, xmlview);
			} else if (tagName.equals("opmTeamStanding")) {
				component = new OPMTeamStandings(context, xmlview);
			} else if (tagName.equals("videos"))
				component = new Video(context, xmlview);
			else if (tagName.equals("Feedback"))
				component = new Feedback(context, xmlview);
			else if (tagName.equals("ShareThisApp"))
				component = new ShareThisApp(context, xmlview);
			else if (tagName.equals("boxScore"))
				component = new BoxScore(context, xmlview);
			else {
				// The team pop-up shows itself; the returned view still comes from the base engine
				if (tagName.equals("teamPopUp"))
					new TeamPopUp(context, xmlview);
				// Any name not matched above is built by the base engine, which may also return
				// null.
				component = super.getComponent(context, xmlview, pageData, page);

			}
		}
		return component;
	}

	/**
	 * Scroll container for MyScrollView elements: no vertical scrollbar, a black background, and a
	 * fading edge 3% of the screen height, for example 38 px on a 1280 px tall screen.
	 */
	private class MyScrollView extends ScrollView {

		public MyScrollView(Context context) {
			super(context);
			this.setVerticalScrollBarEnabled(false);
			this.setBackgroundColor(Color.BLACK);
			setFadingEdgeLength(Constants.dm.heightPixels * 3 / 100);
		}
	}

}
