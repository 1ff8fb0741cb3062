/*
 * Shows a deal's reviews on a two-page ViewPager with a tab strip, and fetches them by posting the
 * device and auth tokens and the deal id. The response is kept in data and handed to each review
 * fragment whose view already exists, and a fragment made later reads getData() itself.
 * launchRateActivity opens RateActivity for result. A RESULT_OK under RATE_ACT posts the request
 * again, so both tabs show the new review.
 */
package com.sellalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.fragments.AllReviewFragment;
import com.sellalia.fragments.MyReviewFragment;
import com.sellalia.lib.Common;
import com.sellalia.lib.PagerSlidingTabStrip;
import com.sellalia.model.DealItem;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

/**
 * A deal's reviews in two tabs, all reviews and the user's own. The deal arrives as "deal_json".
 * The reviews are fetched for the logged-in user, and again after a rating has been posted.
 */
public class RatingsActivity extends BaseFragmentActivity {

	/**
	 * Tab titles by page position; the array's length is the page count.
	 */
	private static final String[] CONTENT = new String[] { "All Reviews", "My Reviews" };
	private DealItem dealItem;
	/**
	 * Null until the first response, then replaced on every reload.
	 */
	private JSONObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login_signup_tabs);
		try {
			dealItem = new DealItem(new JSONObject(getIntent().getExtras().getString("deal_json")));
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.deal_title)).setText(dealItem.getTitle());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ReviewsTabAdapter(getSupportFragmentManager()));
		PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// Runs after the pager is set up, so a response can reach the fragments the pager has
		// created.
		loadReviews();
	}

	/**
	 * The last reviews received, {"reviews": [...]}, or null before they arrive.
	 */
	public JSONObject getData() {
		return data;
	}

	public void launchRateActivity() {
		Intent intent = new Intent(this, RateActivity.class);
		// Passes the deal JSON on, so RateActivity builds the same DealItem from it.
		intent.putExtra("deal_json", dealItem.getJSON());
		startActivityForResult(intent, Common.RATE_ACT);
	}

	private void loadReviews() {
		JSONObject content = new JSONObject();
		try {
			content.put("dtoken", Common.UserSettings.getDeviceToken());
			content.put("atoken", Common.UserSettings.getAuthToken());
			content.put("deal_id", dealItem.getID());
		} catch (Exception e) {
		}
		new RestMethod(Common.WebServiceURL + "/reviews", "post") {
			@Override
			public void onResult(JSONObject result) {
				data = result;
				showReviews();
			}

			@Override
			public void onError(String message) {
				DisplayAlert(message);
			}
		}.setPostContent(content).execute(this, false);
	}

	/**
	 * Tabs whose view is not made yet read getData() when it is.
	 */
	private void showReviews() {
		// Both tab types are given the same response object.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment.getView() == null)
				continue;
			if (fragment instanceof AllReviewFragment)
				((AllReviewFragment) fragment).displayReviews(data);
			else if (fragment instanceof MyReviewFragment)
				((MyReviewFragment) fragment).displayReviews(data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK from the rate screen reloads. Backing out of that screen returns
		// RESULT_CANCELED and keeps the current reviews.
		if (requestCode == Common.RATE_ACT && resultCode == RESULT_OK)
			loadReviews();
	}

	class ReviewsTabAdapter extends FragmentPagerAdapter {
		public ReviewsTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment for the position yet: 0
			// gives all reviews, 1 the user's own.
			return position == 0 ? new AllReviewFragment() : new MyReviewFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Shown in upper case, e.g. "ALL REVIEWS".
			return CONTENT[position].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
