// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.AdMarvelInitializeListener.
package com.admarvel.android.ads;

public interface AdMarvelInitializeListener {
	void onInitialized(SDKAdNetwork adNetwork);
}
