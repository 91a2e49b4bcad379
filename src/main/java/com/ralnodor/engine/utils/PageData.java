/*
 * Holds one page's raw bytes and turns them into views in stages. readData splits the bytes into
 * render blocks and a DOM document. preloadComponents picks out the view elements, and
 * addComponents builds the views, registers the tabs and starts the page's timers. Only the raw
 * bytes go into a Parcel, and the creator reads them again, so a restored page resumes at the
 * stage after readData.
 */
package com.ralnodor.engine.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.ralnodor.engine.activity.PageActivity;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.components.PageView;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One page as the server sent it: the header's render blocks and the page XML, whose root holds
 * the page's view elements and its tabs (tab elements with title and href).
 */
public class PageData implements Parcelable {
	/**
	 * The only state written to a Parcel; the doc and render blocks are rebuilt from it.
	 */
	private final byte[] data;
	private Document doc;
	private ArrayList<Element> views;
	public boolean loaded = false;
	/**
	 * Soft, so the page view can be reclaimed under memory pressure, and getPageView then returns
	 * null.
	 */
	public SoftReference<PageView> pageViewRef;
	public Vector<byte[]> renderBlocks = new Vector<byte[]>();
	public Hashtable<Integer, Object> parsedBlocks = new Hashtable<Integer, Object>();

	public PageData(byte[] data) {
		this.data = data;
	}

	/** Reads the header, then the page XML. A page that can't be read leaves the doc null. */
	public void readData() {
		try {
			JDataInputStream in = new JDataInputStream(new ByteArrayInputStream(data));
			RenderUtil renderUtil = RenderUtil.getRenderUtil();
			// Order matters here: the XML parser reads from wherever the header step leaves the
			// shared stream.
			renderUtil.processHeader(in);
			// Stores the RenderUtil's own block vector reference, not a new vector.
			renderBlocks = renderUtil.blocks;
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			Log.e("PageData", "page not read: " + e);
			doc = null;
		}
	}

	/** Finds the page's view elements; the views themselves are built on the UI thread. */
	public void preloadComponents() {
		if (doc != null)
			views = XMLUtils.getChildElements(doc.getDocumentElement(), "view");
	}

	public Document getDoc() {
		return doc;
	}

	public PageView getPageView() {
		return pageViewRef == null ? null : pageViewRef.get();
	}

	/** Builds the page's views into the page view, its tabs, and starts its refresh timers. */
	public void addComponents(PageActivity activity, PageView pageView) {
		// Lets a caller skip the preload step.
		if (views == null)
			preloadComponents();
		// Precondition: readData has produced a non-null doc.
		Element root = doc.getDocumentElement();
		RenderUtil.forms.clear(); // a page's forms hold only its own fields
		// Tabs are keyed by title, so duplicate titles each go into the key list while the map
		// keeps the later href.
		for (Element tab : XMLUtils.getChildElements(root, "tab")) {
			pageView.tabKeys.add(tab.getAttribute("title"));
			pageView.tabMap.put(tab.getAttribute("title"), tab.getAttribute("href"));
		}
		for (Element element : views) {
			// A null view is skipped below, unless the element has a uid, in which case the
			// wrapper is added in its place.
			View view = Constants.engine.getComponent(activity, element, this, activity);
			String uid = element.getAttribute("uid");
			// The uid wrapper is what lets a refreshed page find and update this view in place.
			if (!uid.equals(""))
				view = new BaseLinearLayout(activity, uid, view, activity);
			if (view != null)
				pageView.linearLayout.addView(view);
		}
		loaded = true;
		// Timers start only after the build, from this page's root, replacing those of the
		// previous page.
		AutoRefresh.init(root);
	}

	/** Drops what only the build needed; the doc and the render blocks stay for later taps. */
	public void releaseReferences() {
		views = null;
	}

	public void clearPageViewRef() {
		pageViewRef = null;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(data);
	}

	public static final Parcelable.Creator<PageData> CREATOR = new Parcelable.Creator<PageData>() {
		public PageData createFromParcel(Parcel source) {
			// Rebuilds from the bytes and reparses at once, leaving the view elements and the page
			// view for addComponents.
			PageData pageData = new PageData(source.createByteArray());
			pageData.readData();
			return pageData;
		}

		public PageData[] newArray(int size) {
			return new PageData[size];
		}
	};
}
