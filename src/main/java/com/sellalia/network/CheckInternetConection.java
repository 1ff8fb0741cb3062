/*
 * Answers connectivity questions by asking the system ConnectivityManager for the Wi-Fi and mobile
 * network records. isInternetConnection needs a network that is both available and in the
 * CONNECTED state. isWifi and isOtherNetwork test availability alone, so either can be true while
 * no connection is up.
 */
package com.sellalia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConection {

	public static boolean isInternetConnection(Context ctx) {

		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Wi-Fi is tested first.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi wins when connected. The mobile record is checked only otherwise, and it can be
		// null on devices without mobile data, hence its null check.
		if (wifiInfo.isAvailable() 
				&& wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}

		if (mobileInfo != null && mobileInfo.isAvailable() 
				&& mobileInfo.getState() == NetworkInfo.State.CONNECTED)
			return true;

		return false;
	}

	public static boolean isWifi(Context ctx) {

		ConnectivityManager wifiConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = wifiConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


		return wifiInfo.isAvailable() ? true : false;
	}

	public static boolean isOtherNetwork(Context ctx) {

		ConnectivityManager otherNetworkConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = otherNetworkConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobileInfo != null && mobileInfo.isAvailable() ? true : false;
	}


}
