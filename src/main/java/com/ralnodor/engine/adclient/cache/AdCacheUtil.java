/*
 * Keeps a static, insertion-ordered map from URL to AdCache item and mirrors it to a private index
 * file named by CACHE_INDEX_FILE in the app's files directory. init must run first: it stores the
 * context that addToCache and saveToPersistentStorage use, and it loads the index once. The index
 * holds an int count followed by each item's writeItem fields. It is rewritten after every
 * addToCache call.
 */
package com.ralnodor.engine.adclient.cache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class AdCacheUtil {

  private static final String CACHE_INDEX_FILE = "AdCache";
  private static LinkedHashMap<String, AdCache> cache = new LinkedHashMap<String, AdCache>();
  private static boolean initialized = false;
  private static String TAG = "AD LIB CACHEUTIL";
  private static Context applicationContext;

  public static void init(Context context) {
      
    // The context is replaced on every call, but the index is loaded only on the first.
    applicationContext = context;
    if(initialized == true){
        return;
    }
    
    ArrayList<AdCache> cacheList = new ArrayList<AdCache>();
    try {
      FileInputStream fis = applicationContext.openFileInput(CACHE_INDEX_FILE);
      DataInputStream dIn = new DataInputStream(new BufferedInputStream(fis, 4096));
      int count = 0;
      // An empty index file leaves count at 0, so nothing is loaded.
      if (dIn.available() > 0) {
        count = dIn.readInt();
      }
      for (int i = 0; i < count; i++) {
        // Stops adding once the stream reports no more bytes, so a count larger than the number of
        // stored items is tolerated.
        if (dIn.available() > 0) {
          cacheList.add(new AdCache(dIn));
        }
      }
      dIn.close();
    } catch (FileNotFoundException fne) {
        // no index written yet
    } catch (IOException ioe) {
      Log.e(TAG, "Exception occured while trying to initializing cache. \n"
          + Log.getStackTraceString(ioe));
    }

    // Items read before an IOException are still added, and a URL that appears twice keeps its
    // later entry.
    for(AdCache cacheItem : cacheList)
    	cache.put(cacheItem.getUrl(),cacheItem);

    initialized = true;
  }

  public static void addToCache(String url, byte[] data) {
    try {
        AdCache cacheItem = cache.get(url);
        // A URL already cached keeps its first bytes while they can be read, and the new data is
        // ignored.
        if(cacheItem != null && cacheItem.getData() != null) {
            cacheItem.isSavedInDisk();
        } else {
            Log.e(TAG, "Add to cache " + url);
            AdCache item = new AdCache(url, data, applicationContext);
            cache.put(url,item);
        }
      
      // The index is rewritten whether or not a new item was added.
      saveToPersistentStorage();
    } catch (Exception e) {
      Log.e(TAG, "Exception occured while trying to getFromCache. \n"
          + Log.getStackTraceString(e));
    }
  }

  /**
   * Returns null for an unknown URL, or when the item's bytes can be found neither in memory nor
   * in its file.
   */
  public static byte[] getFromCache(String url) {
    try {
      AdCache cacheItem = cache.get(url);
      if (cacheItem != null) {
        return cacheItem.getData();
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception occured while trying to getFromCache. \n"
          + Log.getStackTraceString(e));
    }
    return null;
  }
  public static void saveToPersistentStorage() {
    try {
      FileOutputStream fos = applicationContext.openFileOutput(CACHE_INDEX_FILE, Context.MODE_PRIVATE);
      DataOutputStream dOut = new DataOutputStream(new BufferedOutputStream(fos, 4096));
      // The count is the map size before any trimming in the loop below.
      dOut.writeInt(cache.size());

      try{
	      Iterator<AdCache> i = cache.values().iterator();
          
	      while (i.hasNext()){
	    	  AdCache cacheItem = i.next(); 
		      if (cacheItem != null){
		          // Size is checked for each item, so the oldest entries are dropped until 200
		          // remain; with 203 entries the first three lose their files and map entries and
		          // the other 200 are written.
		          if (cache.size() > 200) {
		        	  cacheItem.delete();
		        	  i.remove();
		          } else {
		        	  cacheItem.writeItem(dOut);
		          }
		      }
	      }
      }catch(ConcurrentModificationException cme){
    	  return;
      }
      dOut.flush();
      dOut.close();
      fos.close();
    } catch (Exception e) {
      Log.e(TAG, "Exception occured while trying to save cache to disk \n"
          + Log.getStackTraceString(e));
    }
  }
}
