/*
 * parse reads the bytes with the platform DOM parser, takes timeout and testmode from the root,
 * and hands primary and fallback to getAdResponse. getAdResponse gathers their child elements into
 * key values and picks a ViewGenerator by type. JulyAdView calls parse off the UI thread; views
 * are built from the result later.
 */
package com.ralnodor.engine.adclient.core;

import com.ralnodor.engine.adclient.adapter.JulyBasicAdViewGenerator;
import com.ralnodor.engine.adclient.adapter.JulyExpandableAdViewGenerator;
import com.ralnodor.engine.adclient.adapter.JulyNonStickyAdViewGenerator;
import com.ralnodor.engine.adclient.adapter.JulySplashAdViewGenerator;
import com.ralnodor.engine.adclient.adapter.ViewGenerator;
import com.ralnodor.engine.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the ad server's answer into an AdResponseWithFallBack:
 *
 * <pre>
 * &lt;adresponse timeout="3000" testmode="false"&gt;
 *   &lt;primary type="basic"&gt;
 *     &lt;imagesrc&gt;http://host/ad.png&lt;/imagesrc&gt;
 *     &lt;pixel&gt;http://host/pixel&lt;/pixel&gt;
 *     &lt;clickurl&gt;http://host/landing&lt;/clickurl&gt;
 *     &lt;clickpixel&gt;http://host/click&lt;/clickpixel&gt;
 *   &lt;/primary&gt;
 *   &lt;fallback type="nonsticky"&gt; ... &lt;/fallback&gt;
 * &lt;/adresponse&gt;
 * </pre>
 *
 * type picks the view: basic, nonsticky, splash or expandable; another type gives no view. Each
 * child element of primary or fallback becomes one key value for that view, its name the key and
 * its trimmed text the value (basic: imagesrc, pixel, clickurl, clickpixel, externalpixel;
 * nonsticky: imagesrc, pixel, clickurl, clickpixel, stickytime; splash: splash, pixel,
 * externalpixel, splashduration; expandable: expandbuttonimage, expandimage, collapsebuttonimage,
 * clickurl, clickpixel, pixel, externalpixel, touchurl). fallback, timeout and testmode are
 * optional; timeout is the milliseconds the primary has to show its image before the fallback
 * takes its place (default 3000).
 */
public class XMLAdHandler {

	/**
	 * Set when a page load starts 70 seconds or more after the last activity was created.
	 */
	public static boolean sessiontimeout = false;

	/**
	 * Throws when the data is not well-formed XML or timeout is not a whole number.
	 */
	public static AdResponseWithFallBack parse(byte[] data) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data)).getDocumentElement();
		AdResponseWithFallBack response = new AdResponseWithFallBack();
		// Without the attribute the response keeps its default timeout.
		if (root.hasAttribute("timeout"))
			response.setTimeOut(root.getAttribute("timeout"));
		// Only the exact lower-case "true" turns test mode on; a missing attribute or "TRUE" gives
		// false.
		response.setTestMode(root.getAttribute("testmode").equals("true"));
		Element primary = XMLUtils.getChild(root, "primary");
		// Without a primary element no primary is set.
		if (primary != null)
			response.setPrimary(getAdResponse(primary));
		Element fallback = XMLUtils.getChild(root, "fallback");
		if (fallback != null)
			response.setFallBack(getAdResponse(fallback));
		return response;
	}

	private static AdResponse getAdResponse(Element ad) {
		Map<String, String> keyValue = new HashMap<String, String>();
		// Only direct children count: text and comment nodes are skipped, and a repeated name
		// keeps its last value.
		for (Node n = ad.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				keyValue.put(n.getNodeName(), XMLUtils.getNodeText(n).trim());
		}
		String type = ad.getAttribute("type");
		ViewGenerator generator = null;
		if (type.equals("basic"))
			generator = new JulyBasicAdViewGenerator();
		else if (type.equals("nonsticky"))
			generator = new JulyNonStickyAdViewGenerator();
		else if (type.equals("splash"))
			generator = new JulySplashAdViewGenerator();
		else if (type.equals("expandable"))
			generator = new JulyExpandableAdViewGenerator();
		// An unknown type still gives an AdResponse, with a null generator.
		return new AdResponse(generator, keyValue);
	}
}
