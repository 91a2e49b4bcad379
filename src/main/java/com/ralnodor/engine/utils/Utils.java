/*
 * Holds static helpers and the app-wide navigation state. loadUrl and setImage normalise a URL
 * with getCorrectedUrl and queue a request on URLRequestTask. The other methods build drawables,
 * wrap text, copy streams, and fill dialogs and menus. currentActivity is shared: loadUrl,
 * showFormDialog and the refresh timers all act on whichever activity was stored last.
 */
package com.ralnodor.engine.utils;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.connection.request.ImageRequest;
import com.ralnodor.engine.connection.request.PageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.RenderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Navigation, image and drawing helpers shared by the engine and the components.
 */
public class Utils {

	/**
	 * showFormDialog reads this without a null check; loadUrl checks it before showing the loader.
	 */
	public static BaseActivity currentActivity;
	public static Context applicationContext;
	/** The URL of the page shown. */
	public static String prevUrl;
	/** The URL last requested. */
	public static String currentUrl;
	/** Set for a silent load that is not recorded in the history. */
	public static boolean hideLoader = false;

	public static boolean debug = false;
	public static String debugString = "";
	public static long processDataStartTime = 0;

	/**
	 * A concurrent map of soft references, so an entry can read back null once its bitmap is
	 * reclaimed.
	 */
	public static Map<String, SoftReference<Bitmap>> drawableImageMap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/** Images are kept for a year. */
	private static final int IMAGE_EXPIRY = 365 * 24 * 3600;

	public static void loadUrl(String url) {
		// A null or blank URL does nothing, and no loader appears.
		if (url == null || url.trim().equals(""))
			return;
		url = getCorrectedUrl(url.trim());
		// hideLoader suppresses only the loader; the request is queued either way.
		if (currentActivity != null && !hideLoader)
			currentActivity.showLoader();
		// Both flags are false here, unlike the refresh timer's page request, which passes true
		// for both.
		URLRequestTask.addRequest(new PageRequest(url, false, false, currentActivity));
	}

	/** Makes a relative URL absolute on Constants.baseUrl. */
	public static String getCorrectedUrl(String url) {
		// Absolute URLs, and any URL before baseUrl is set, are returned unchanged.
		if (url == null || url.contains("://") || Constants.baseUrl == null)
			return url;
		if (url.startsWith("//"))
			return Uri.parse(Constants.baseUrl).getScheme() + ":" + url;
		// Adds a slash only when the URL lacks one, so "a.xml" and "/a.xml" both become baseUrl +
		// "/a.xml".
		return Constants.baseUrl + (url.startsWith("/") ? "" : "/") + url;
	}

	public static BitmapDrawable getBitmapDrawable(int resId) {
		return new BitmapDrawable(applicationContext.getResources(),
				BitmapFactory.decodeResource(applicationContext.getResources(), resId));
	}

	/** A drawable by its name: lower case, without "@" or extension. Throws when there is none. */
	public static BitmapDrawable getBitmapDrawable(String name) {
		// The name-to-id table loads on first use from Constants.drawablePackageName.
		if (RenderUtil.imageResources == null)
			RenderUtil.loadImageResources(Constants.drawablePackageName);
		// "@Logo.PNG" becomes "logo". Only the last extension is dropped, and a name starting with
		// a dot keeps it, since index 0 fails the > 0 test.
		String key = name.toLowerCase().replace("@", "");
		if (key.lastIndexOf('.') > 0)
			key = key.substring(0, key.lastIndexOf('.'));
		return getBitmapDrawable(RenderUtil.imageResources.get(key).intValue());
	}

	public static int getColor(String color) {
		return getColor(color, 0);
	}

	public static int getColor(String color, int defaultColor) {
		try {
			// Takes what Color.parseColor accepts, such as "#RRGGBB" or "red". A null, blank or
			// unknown string falls back to defaultColor, which the one-argument form sets to 0
			// (fully transparent).
			return Color.parseColor(color.trim());
		} catch (RuntimeException e) {
			return defaultColor;
		}
	}

	/** The look of a selected item. */
	public static StateListDrawable getStateListDrawable() {
		return getStateListDrawable(Color.rgb(255, 184, 0));
	}

	/** A fill with the pressed highlight over it. */
	public static StateListDrawable getStateListDrawable(int fill) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state must be added before the empty state set, because the empty set
		// matches every state and the first match wins.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.rgb(255, 198, 0), Color.rgb(224, 153, 0) }));
		// A two-stop gradient with the same colour at both ends draws a flat fill.
		drawable.addState(new int[] {}, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { fill, fill }));
		return drawable;
	}

	public static Drawable getRoundedRect() {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.rgb(230, 230, 230), Color.rgb(180, 180, 180) });
		// The radius is in pixels and is not scaled for screen density.
		drawable.setCornerRadius(6);
		return drawable;
	}

	/** Loads an image into the view when it comes; isLogo marks a team logo, kept hidden till then. */
	public static void setImage(final ImageView imageView, String url, boolean isLogo) {
		if (url == null || url.trim().equals(""))
			return;
		if (isLogo)
			imageView.setVisibility(android.view.View.INVISIBLE);
		URLRequestTask.addRequest(new ImageRequest(getCorrectedUrl(url.trim()), IMAGE_EXPIRY, imageView) {
			@Override
			public void postExecute() {
				// Runs whatever the base request does first, then makes the view visible whether
				// or not it was hidden.
				super.postExecute();
				imageView.setVisibility(android.view.View.VISIBLE);
			}
		});
	}

	/** Splits text into lines no wider than width. */
	public static ArrayList<String> wrap(String text, float width, Paint paint) {
		// Each "\n" starts a new paragraph, and words are added greedily while the measured line
		// fits. If width fits "aa bb" but not "aa bb cc", the text "aa bb cc" gives "aa bb" and
		// "cc". split drops trailing empty paragraphs.
		ArrayList<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				// A first word wider than width is never split; it sits alone on its own line.
				if (line.length() > 0 && paint.measureText(candidate) > width) {
					lines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			// Always adds the last line, so an empty paragraph in the middle gives an empty line.
			lines.add(line);
		}
		return lines;
	}

	public static String removeExtraSpace(String text) {
		// "  a \n\t b " becomes "a b".
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		// Closes and flushes neither stream; the caller owns both.
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	/** A choice dialog over the options: the pick sets the value and the button's text. */
	public static void showFormDialog(final JDialog jDialog) {
		// Click indexes map back through this same array, so labels and values stay paired
		// whatever order the key set gives.
		final String[] labels = jDialog.options.keySet().toArray(new String[0]);
		Builder builder = new Builder(currentActivity);
		builder.setTitle(jDialog.title);
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The stored value is the option's value, while the button shows its label.
				jDialog.value = jDialog.options.get(labels[which]);
				if (jDialog.button != null)
					jDialog.button.setText(labels[which]);
			}
		});
		builder.show();
	}

	/** Fills the options menu with the page's tabs; the titles are the tab keys. */
	public static void loadMenu(Hashtable<String, Object> tabMap, Vector<String> tabKeys, android.view.Menu menu,
			boolean clear) {
		// With clear false, the tabs are appended after whatever the menu already holds.
		if (clear)
			menu.clear();
		for (String key : tabKeys) {
			// Keys with no entry in tabMap are skipped. Items follow tabKeys' order and carry only
			// the title, so the title is the only link back to its href.
			if (tabMap.get(key) != null)
				menu.add(key);
		}
	}
}
