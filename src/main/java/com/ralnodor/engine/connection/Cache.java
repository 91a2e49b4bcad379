/*
 * Shared by all request threads, so both methods are synchronized; URLRequestTask reads it before
 * a GET and fills it after one.
 */
package com.ralnodor.engine.connection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers by URL, each kept until its expiry; at most 200, the least used going first.
 */
public class Cache {
	private static final int MAX_ENTRIES = 200;

	/**
	 * In access order, each get moves an entry to the end; the put that makes 201 entries drops
	 * the one used longest ago.
	 */
	private static final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	public static synchronized CacheItem getFromCache(String url) {
		CacheItem item = items.get(url);
		// An expired entry is removed on lookup and reported as missing, so the caller downloads
		// again.
		if (item != null && item.expiresAt < System.currentTimeMillis()) {
			items.remove(url);
			return null;
		}
		return item;
	}

	public static synchronized void add(String url, byte[] data, int expSeconds) {
		// 1000L keeps the product a long, so a large expiry cannot overflow an int.
		items.put(url, new CacheItem(data, System.currentTimeMillis() + expSeconds * 1000L));
	}
}
