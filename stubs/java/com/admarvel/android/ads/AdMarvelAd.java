// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.AdMarvelAd.
package com.admarvel.android.ads;

/**
 * A received interstitial ad, handed back to displayInterstitial.
 */
public class AdMarvelAd {
}
