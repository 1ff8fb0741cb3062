/*
 * Keeps user and app state in SharedPreferences. Getters return a default when a key is missing
 * (empty string, false or 0), and setters write at once through the typed save overloads. JSON
 * objects are stored as text and parsed back, and the JSON getters return null when a value is
 * missing or cannot be parsed. setContext binds the preferences file and increments a stored open
 * counter, so each call counts as one app open.
 */
package com.sellalia.lib;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Wraps the private "com.sellalia" preferences file; setContext must run before any getter or
 * setter.
 */
public class UserSettings {
	SharedPreferences pref;
	Context context;
	
	/**
	 * These strings are the stored preference keys; renaming one makes values already saved under
	 * the old name unreadable.
	 */
	public static String PREF_REGISTERED = "pref_registered";
	public static String PREF_AUTH_TOKEN = "pref_auth_token";
	public static String PREF_USER_EMAIL = "pref_user_email";
	public static String PREF_USER_MOBILE = "pref_user_mobile";
	public static String JSON_HOME_BANNERS = "json_home_banners";
	public static String PREF_OPEN_TIMES = "pref_opentimes";
	public static String JSON_LOCATIONS = "json_locations";
	public static String PREF_USER_NAME = "pref_user_name";
	private static final String PREF_RATE_DONE = "pref_rate_done";
	public static String PREF_DEVICE_TOKEN = "pref_device_token";
	public static String PREF_LAST_VERSION = "pref_lastversion";
	
	public void setContext(Context ctx) {
		context = ctx;
		pref = context.getSharedPreferences("com.sellalia", Context.MODE_PRIVATE);
		// Reads and then writes the counter, so the first call ever stores 1.
		setOpenTimes(getOpenTimes() + 1);
	}
	
	private void setOpenTimes(long value) {
		save(PREF_OPEN_TIMES, value);
	}
	
	public long getOpenTimes() {
		return pref.getLong(PREF_OPEN_TIMES, 0);
	}
	public boolean isRegistered() {
		return pref.getBoolean(PREF_REGISTERED, false);
	}
	
	public void setRegistered(boolean val) {
		save(PREF_REGISTERED, val);
	}
	
	public String getAuthToken() {
		return pref.getString(PREF_AUTH_TOKEN, "");
	}
	
	public void setAuthToken(String val) {
		save(PREF_AUTH_TOKEN, val);
	}
	
	public String getUserEmail() {
		return pref.getString(PREF_USER_EMAIL, "");
	}
	
	public void setUserEmail(String val) {
		save(PREF_USER_EMAIL, val);
	}
	
	public String getUserMobile() {
		return pref.getString(PREF_USER_MOBILE, "");
	}
	
	public void setUserMobile(String val) {
		save(PREF_USER_MOBILE, val);
	}
	
	/**
	 * Stored as JSON text, which getHomeBanner parses back.
	 */
	public void setHomeBanner(JSONObject value) {
		save(JSON_HOME_BANNERS, value.toString());
	}
	
	/**
	 * A missing key or unparsable text makes the JSONObject constructor throw, and null is
	 * returned.
	 */
	public JSONObject getHomeBanner() {
		try {
			return new JSONObject(pref.getString(JSON_HOME_BANNERS, ""));
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * The category string itself is the preference key, so it shares the key space with the fixed
	 * keys above.
	 */
	public void setListing(String category, JSONObject val) {
		save(category, val.toString());
	}
	
	/**
	 * Null when nothing is stored under the category or the stored text fails to parse.
	 */
	public JSONObject getListing(String category) {
		try {
			return new JSONObject(pref.getString(category, ""));
		} catch (Exception e) {
			return null;
		}
	}
	public void setLocationsList(JSONObject value) {
		save(JSON_LOCATIONS, value.toString());
	}
	
	/**
	 * Null on a missing or unparsable value, as with getHomeBanner.
	 */
	public JSONObject getLocationsList() {
		try {
			return new JSONObject(pref.getString(JSON_LOCATIONS, ""));
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getUserName() {
		return pref.getString(PREF_USER_NAME, "");
	}
	
	public void setUserName(String val) {
		save(PREF_USER_NAME, val);
	}
	
	/**
	 * Logged in means the stored auth token is non-empty; with no token saved, the default empty
	 * string gives false.
	 */
	public boolean isLoggedIn() {
		boolean val = false;
		
		if(getAuthToken().length() > 0) {
			val = true;
		}
		
		return val;
	}
	
	public void setRateDone(boolean val) {
		save(PREF_RATE_DONE, val);
	}
	
	public int getLastAppVersion() {
		return pref.getInt(PREF_LAST_VERSION, 0);
	}
	
	public void setLastAppVersion(int val) {
		save(PREF_LAST_VERSION, val);
	}
	
	public boolean getRateDone() {
		return pref.getBoolean(PREF_RATE_DONE, false);
	}
	public String getDeviceToken() {
		return pref.getString(PREF_DEVICE_TOKEN, "");
	}
	
	public void setDeviceToken(String val) {
		save(PREF_DEVICE_TOKEN, val);
	}
	
	/**
	 * commit writes the change synchronously before returning, so a later read sees it.
	 */
	public void save(String key, String value) {
		 SharedPreferences.Editor prefEditor = pref.edit();
		 prefEditor.putString(key, value);
		 prefEditor.commit();
	}
	
	public void save(String key, boolean value) {
		 SharedPreferences.Editor prefEditor = pref.edit();
		 prefEditor.putBoolean(key, value);
		 prefEditor.commit();
	}
	
	public void save(String key, int value) {
		 SharedPreferences.Editor prefEditor = pref.edit();
		 prefEditor.putInt(key, value);
		 prefEditor.commit();
	}
	
	/**
	 * Int and long are stored as different types; the open counter is saved as a long, so it must
	 * be read with getLong.
	 */
	public void save(String key, long value) {
		 SharedPreferences.Editor prefEditor = pref.edit();
		 prefEditor.putLong(key, value);
		 prefEditor.commit();
	}
	
}
