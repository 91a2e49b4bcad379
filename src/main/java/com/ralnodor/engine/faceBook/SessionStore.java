/*
 * Persists a Facebook session across app runs in one private preferences file. save writes the
 * session's token and expiry, restore copies them back into a session object, and clear wipes the
 * file. All three must use the same file name and keys, or restore will read what save did not
 * write.
 */
package com.ralnodor.engine.faceBook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token and its expiry in SharedPreferences between runs.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-session";

	public static void save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously, so a restore right after save sees the new values.
		editor.commit();
	}

	/**
	 * Puts the saved token and expiry back into the session; with none saved it stays invalid.
	 */
	public static void restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
	}

	public static void clear(Context context) {
		// Removes both keys at once, so the next restore gets the defaults of null and 0.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
