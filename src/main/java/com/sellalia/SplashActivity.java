package com.sellalia;

import android.content.Intent;
import android.os.Bundle;

import com.sellalia.base.BaseActivity;
import com.sellalia.lib.Common;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

/**
 * Launcher. Loads the home banners and the location lists into UserSettings, then opens the main
 * screen with this screen's extras. Offline, or when a request fails, the cached copies stay.
 */
public class SplashActivity extends BaseActivity {

	private int pendingRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		if (!Common.isNetworkAvailable(this)) {
			openMain();
			return;
		}
		pendingRequests = 2;
		new RestMethod(Common.WebServiceURL + "/home_banners") {
			@Override
			public void onResult(JSONObject result) {
				if (result != null)
					Common.UserSettings.setHomeBanner(result);
				requestDone();
			}

			@Override
			public void onError(String message) {
				requestDone();
			}
		}.execute(this, true);
		new RestMethod(Common.WebServiceURL + "/locations") {
			@Override
			public void onResult(JSONObject result) {
				if (result != null)
					Common.UserSettings.setLocationsList(result);
				requestDone();
			}

			@Override
			public void onError(String message) {
				requestDone();
			}
		}.execute(this, true);
	}

	private void requestDone() {
		if (--pendingRequests == 0)
			openMain();
	}

	private void openMain() {
		Intent i = new Intent(this, MainActivity.class);
		if (getIntent().getExtras() != null)
			i.putExtras(getIntent().getExtras());
		startActivity(i);
		finish();
	}
}
