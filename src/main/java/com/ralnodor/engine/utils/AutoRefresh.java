/*
 * Keeps at most one page timer and one live timer as statics. Each timer is a Runnable posted to a
 * main-looper Handler that queues a request and then reposts itself. init replaces both timers
 * from a page's root attributes. suspend and resume stop and restart the timers while keeping
 * them, and cancel forgets them. Every mutator is synchronized on the class, and the suspended
 * flag keeps schedule and reschedule from posting while the timers are stopped.
 */
package com.ralnodor.engine.utils;

import android.os.Handler;
import android.os.Looper;

import com.ralnodor.engine.connection.request.LiveUpdateRequest;
import com.ralnodor.engine.connection.request.PageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;

import org.w3c.dom.Element;

/**
 * The page's two timers, set from its root element: refreshInterval (seconds) reloads the page
 * and updates its uid views in place; liveUrl with liveInterval (seconds) fetches live commands.
 * Each timer keeps firing at its interval until it is cancelled, so a failed request does not
 * stop it.
 */
public class AutoRefresh {
	/**
	 * Uses the main looper, so ticks run on the UI thread whatever thread scheduled them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Timer page;
	private static Timer live;
	private static boolean suspended = false;

	private static class Timer implements Runnable {
		final boolean isLive;
		final String url;
		final int intervalSec;

		Timer(boolean isLive, String url, int intervalSec) {
			this.isLive = isLive;
			this.url = url;
			this.intervalSec = intervalSec;
		}

		public void run() {
			if (isLive)
				URLRequestTask.addRequest(new LiveUpdateRequest(url, Utils.currentActivity));
			else
				URLRequestTask.addRequest(new PageRequest(url, true, true, Utils.currentActivity));
			// Reposts right after queueing the request, not after it completes, so the interval
			// runs from one tick's start to the next.
			handler.postDelayed(this, intervalSec * 1000L);
		}
	}

	public static void init(Element root) {
		// Clears the previous page's timers first, so a page without these attributes ends up with
		// none.
		cancel();
		// The first tick waits a full interval: refreshInterval "30" posts after 30000 ms and then
		// every 30000 ms.
		int refresh = seconds(root.getAttribute("refreshInterval"));
		if (refresh > 0)
			schedule(false, Utils.prevUrl, refresh, refresh);
		int liveInterval = seconds(root.getAttribute("liveInterval"));
		if (!root.getAttribute("liveUrl").equals("") && liveInterval > 0)
			schedule(true, Utils.getCorrectedUrl(root.getAttribute("liveUrl")), liveInterval, liveInterval);
	}

	/**
	 * Any text that is not an integer, including a missing attribute or "5s", gives 0, and a
	 * result of 0 or less leaves that timer unscheduled.
	 */
	private static int seconds(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Runs the page or live request after delaySec, then every intervalSec. */
	public static synchronized void schedule(boolean isLive, String url, int delaySec, int intervalSec) {
		Timer timer = new Timer(isLive, url, intervalSec);
		if (isLive) {
			// Removing the old timer before storing the new one keeps two timers of the same kind
			// from posting side by side.
			handler.removeCallbacks(live);
			live = timer;
		} else {
			handler.removeCallbacks(page);
			page = timer;
		}
		// While suspended, the timer is stored but not posted, and resume posts it later.
		if (!suspended)
			handler.postDelayed(timer, delaySec * 1000L);
	}

	/** Starts the live timer's interval again from now. */
	public static synchronized void reschedule() {
		// Affects only the live timer. A suspended live timer is left for resume to post.
		if (live != null && !suspended) {
			handler.removeCallbacks(live);
			handler.postDelayed(live, live.intervalSec * 1000L);
		}
	}

	public static synchronized void suspend() {
		suspended = true;
		handler.removeCallbacks(page);
		handler.removeCallbacks(live);
	}

	public static synchronized void resume() {
		suspended = false;
		handler.removeCallbacks(page);
		handler.removeCallbacks(live);
		// Each timer restarts with a full interval, not the time that was left when it was
		// suspended.
		if (page != null)
			handler.postDelayed(page, page.intervalSec * 1000L);
		if (live != null)
			handler.postDelayed(live, live.intervalSec * 1000L);
	}

	public static synchronized void cancel() {
		handler.removeCallbacks(page);
		handler.removeCallbacks(live);
		// Nulling the timers means a later resume posts nothing, unlike after suspend.
		page = null;
		live = null;
	}
}
