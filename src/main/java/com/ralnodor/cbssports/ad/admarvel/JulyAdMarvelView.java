/*
 * Builds a banner ad view from an XML element using its medialetsEnabled attribute and its
 * partner_id and site_id children. When both ids are non-empty, it creates an AdMarvelView, sets a
 * SESSION_ID target and adds the view as a child. The constructor requests an ad only when
 * medialetsEnabled is "false". The getters expose the ids, the target parameters and the inner
 * view. Only clicks reach the delegate; the other listener callbacks just log or do nothing.
 */
package com.ralnodor.cbssports.ad.admarvel;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.Utils;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class JulyAdMarvelView extends LinearLayout implements AdMarvelView.AdMarvelViewListener {

	private JulyAdMarvelDelegate admarvelDelegate;

	private AdMarvelView adMarvelAdView = null;

	private String partnerId, siteId;

	Map<String, String> targetParams = new HashMap<String, String>();

	/**
	 * Any value other than exactly "false" stops the constructor from requesting an ad.
	 */
	private String medialetsEnabled = "true";

	Context ctx;

	public JulyAdMarvelView(Context ctx, Element parent, JulyAdMarvelDelegate delegate) {
		super(ctx);
		try {
			setTag("JulyAdMarvelView");
			this.ctx = ctx;

			this.admarvelDelegate = delegate;

			if (parent != null) {
				// An absent DOM attribute reads as "", so the default stays unless the attribute
				// has text.
				if (!parent.getAttribute("medialetsEnabled").equals("")) {
					this.medialetsEnabled = parent.getAttribute("medialetsEnabled");
				}

				Element partnerIdElement = XMLUtils.getChild(parent, "partner_id");
				if (partnerIdElement != null)
					partnerId = XMLUtils.getNodeText(partnerIdElement);
				Element siteIdElement = XMLUtils.getChild(parent, "site_id");
				if (siteIdElement != null)
					siteId = XMLUtils.getNodeText(siteIdElement);

				// Without two non-empty ids, no inner view is added and getAdMarvelAdView returns
				// null.
				if ((partnerId != null && siteId != null) && (!partnerId.equals("") && !siteId.equals(""))) {
					System.out.println("PARTNER_ID:::::::" + partnerId + "SITE_ID:::::::" + siteId);

					LinearLayout adLayout = new LinearLayout(ctx);
					adLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

					adMarvelAdView = new AdMarvelView(ctx, null);
					adMarvelAdView.setBackgroundColor(Color.TRANSPARENT);
					// Passing false means the session number is only read, except for the reload
					// done while it is 1.
					int sessionId = JulyAdSession.getADSessionId(ctx, false);
					System.out.println("SESSSSSSSSSSSSSSSIONN IDDD bannere:::  " + sessionId);
					targetParams.put("SESSION_ID", sessionId + "");

					// sending info about medialets initialization
					if (CBSPageActivity.medialetsInitialized) {
						// The key is added only when the flag is set; otherwise it is absent, not
						// "false".
						targetParams.put("medialetsInitialized", "true");
					}

					// the ad is requested here only when Medialets is disabled
					if (medialetsEnabled.equals("false"))
						adMarvelAdView.requestNewAd(targetParams, partnerId, siteId);

					adMarvelAdView.setListener(this);
					addView(adMarvelAdView);

				}
			}
		} catch (Exception e) {
			// Any setup exception is swallowed, which can leave the banner with no child view.
			e.printStackTrace();
		}

	}

	public String getMedialetsEnabled() {
		return this.medialetsEnabled;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public Map<String, String> getTargetParams() {
		return targetParams;
	}

	public AdMarvelView getAdMarvelAdView() {
		if (adMarvelAdView != null) {
			return adMarvelAdView;
		}
		return null;
	}

	@Override
	public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
		// The click is passed on with no check that a delegate was supplied.
		admarvelDelegate.onAdClicked();
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, Utils.ErrorReason errorReason) {
		Log.e("JulyAdMarvelView", "onFailedToReceiveAd");

	}

	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
		Log.e("JulyAdMarvelView", "onReceiveAd");

	}

	@Override
	public void onRequestAd(AdMarvelView adMarvelView) {
		Log.e("JulyAdMarvelView", "onRequestAd");

	}

}
