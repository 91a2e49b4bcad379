// Stand-in for the AdMarvel ad SDK (outside service, not rebuilt): replaces com.admarvel.android.ads.AdMarvelVideoActivity (its video ad activity; this stand-in never launches it).
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
