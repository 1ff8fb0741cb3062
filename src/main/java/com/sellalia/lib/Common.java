/*
 * Static helpers shared across the app: constants, one shared UserSettings instance, a tablet
 * flag, device and network queries, date formatting, slide animations and asset reading. Call init
 * once with a Context before using the settings or isTablet. It binds the settings to the
 * preferences file, which also counts one app open, and it computes the tablet flag. The static
 * filterOptionsData list is shared state that any caller can modify. Every animation builder moves
 * the view sideways by whole parent widths and uses an accelerating interpolator.
 */
package com.sellalia.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sellalia.model.SearchFilterGroupItem;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Common {
	public final static String WebServiceURL = "https://mapp.travel-agency.example/api";
	public final static int LOGIN_ACT = 12001, RATE_ACT = 12013, DEAL_BOOKED = 12015, SHARE_APP_LINK = 12016;
	public final static int LOGIN_ACT_RATEDEAL = 12002;
	/**
	 * The one shared settings instance; it has no preferences until init passes it a Context.
	 */
	public static UserSettings UserSettings = new UserSettings();
	/**
	 * Stays false until init runs.
	 */
	private static boolean _isTablet = false;
	
	public static void init(Context context) {
		UserSettings.setContext(context);
		// Masks the size bits of screenLayout; large and extra-large screens both compare at or
		// above SIZE_LARGE, so both count as tablets.
		_isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Null, the literal text "null" and whitespace-only strings all count as empty: "  " and
	 * "null" return true, " a " returns false.
	 */
	public static boolean isEmpty(String value) {
		boolean empty = true;
		if(value == null || "null".equals(value) || value.trim().length() == 0) {
			empty = true;
		} else {
			empty = false;
		}
		return empty; 
	}
		
	public static boolean isTablet() {
		return _isTablet;
	}
	
	/**
	 * Does not repeat the manufacturer when the model already starts with it, and the check is
	 * case-sensitive: manufacturer "Maker" with model "Maker M1" or "M1" gives "Maker M1", but
	 * with model "maker M1" gives "Maker maker M1".
	 */
	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  String ModelName = "";
		  if (model.startsWith(manufacturer)) {
		    ModelName = model;
		  } else {
		    ModelName = manufacturer + " " + model;
		  }
		return ModelName;
	}
	
	public static String getDeviceOS() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
	
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Returns true as soon as an active network entry exists; its connected state is not
	    // examined.
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Shared across the whole process: the reference is final, but any caller can change the
	 * list's contents.
	 */
	final static public ArrayList<SearchFilterGroupItem> filterOptionsData = new ArrayList<SearchFilterGroupItem>();
	
	/**
	 * Pattern gives a two-digit day, the short month name in the default locale and a four-digit
	 * year, joined by hyphens; any exception during formatting returns an empty string.
	 */
	public static String getDate(Date date) {
		try {
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		return df.format(date);
		} catch(Exception e) { }
		return "";
	}
	
	/**
	 * Starts one parent width to the right and slides to its resting position;
	 * AccelerateInterpolator makes it start slow and speed up.
	 */
	public static Animation inFromRightAnimation(long duration) {
 		Animation inFromRight = new TranslateAnimation(
 		Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
 		);
 		inFromRight.setDuration(duration);
 		inFromRight.setInterpolator(new AccelerateInterpolator());
 		return inFromRight;
 	}
	
	/**
	 * Uses a default duration of 500 ms.
	 */
	public static Animation inFromRightAnimation() {
		return inFromRightAnimation(500);
	}
	
	/**
	 * Moves from the resting position to one parent width to the left, so the view ends
	 * off-screen.
	 */
	public static Animation outToLeftAnimation(long duration) {
 		Animation outtoLeft = new TranslateAnimation(
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
 		);
 		outtoLeft.setDuration(duration);
 		outtoLeft.setInterpolator(new AccelerateInterpolator());
 		return outtoLeft;
 	}
	
	public static Animation outToLeftAnimation() {
		return outToLeftAnimation(500);
	}
	
	/**
	 * Mirror of inFromRightAnimation: enters from one parent width to the left, with a fixed 500
	 * ms duration.
	 */
	public static Animation inFromLeftAnimation() {
 		Animation inFromLeft = new TranslateAnimation(
 		Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
 		);
 		inFromLeft.setDuration(500);
 		inFromLeft.setInterpolator(new AccelerateInterpolator());
 		return inFromLeft;
 	}
	
	/**
	 * Mirror of outToLeftAnimation: exits to the right, with a fixed 500 ms duration.
	 */
	public static Animation outToRightAnimation() {
 		Animation outtoRight = new TranslateAnimation(
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
 		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
 		);
 		outtoRight.setDuration(500);
 		outtoRight.setInterpolator(new AccelerateInterpolator());
 		return outtoRight;
 	}
	
	/**
	 * Any failure, such as a missing asset, returns an empty string; the bytes are decoded with
	 * the platform default charset.
	 */
	public static String loadHtmlFromAssetFile(Context ctx, String asset_filename) {
    	String result = "";
    	try {
    		byte[] buffer = loadFromAssets(ctx, asset_filename);
    		result = new String(buffer);
    	} catch (Exception e) {
    		
    	}
    	return result;
    }
	
	/**
	 * Sizes the buffer from the stream's available() count and fills it with a single read;
	 * exceptions from open or read reach the caller.
	 */
	public static byte[] loadFromAssets(Context ctx, String inFile) throws IOException {
        byte[] tempData = null;
  
        AssetManager assetManager = ctx.getAssets();
        InputStream is = assetManager.open(inFile);
        int length = is.available();
        tempData = new byte[length];
        is.read(tempData);
        is.close();
        return tempData;
    }
}
