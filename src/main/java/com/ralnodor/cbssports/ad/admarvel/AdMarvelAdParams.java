/*
 * Reads the adRate, pageFrequency, siteId and partnerId children of an XML element as text and
 * copies them into the static settings of JulyAdMarvelInterstitialView. Those settings are shared
 * and are read later when page interstitials are requested.
 */
package com.ralnodor.cbssports.ad.admarvel;

import com.ralnodor.engine.utils.XMLUtils;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdMarvelAdParams {

	public static HashMap<String, String> map;

	private String adRate;

	private String pageRate;

	private String siteID;

	private String partnerID;

	
	// Reads the partner/site ids and ad rates and hands them to the interstitial view.
	public AdMarvelAdParams(Element parent) {
		Node adRateNode = XMLUtils.getChild(parent, "adRate");
		Node pageFrequencyNode = XMLUtils.getChild(parent, "pageFrequency");
		Node siteIdNode = XMLUtils.getChild(parent, "siteId");
		Node partnerIdNode = XMLUtils.getChild(parent, "partnerId");
		adRate = XMLUtils.getNodeText(adRateNode);
		pageRate = XMLUtils.getNodeText(pageFrequencyNode);
		siteID = XMLUtils.getNodeText(siteIdNode);
		partnerID = XMLUtils.getNodeText(partnerIdNode);
		System.out.println("adrate :" + adRate + " pagerate :" + pageRate + " siteid :" + siteID + " partnerid :" + partnerID);
		
		// Both rates must be integer text. Otherwise Integer.parseInt throws NumberFormatException
		// out of the constructor before any static setting changes.
		int adRate = Integer.parseInt(this.adRate);
		int pageRate = Integer.parseInt(this.pageRate);
		// The shared settings change only when both id nodes exist; otherwise earlier values stay.
		// adRate becomes the call cap and pageFrequency the page interval.
		if (siteIdNode != null && partnerIdNode != null) {
			JulyAdMarvelInterstitialView.siteId=siteID;
			JulyAdMarvelInterstitialView.partnerId=partnerID;
			JulyAdMarvelInterstitialView.adMarvelInterval=pageRate;
			JulyAdMarvelInterstitialView.noOfAdMarvelCalls=adRate;
		}

	}

}
