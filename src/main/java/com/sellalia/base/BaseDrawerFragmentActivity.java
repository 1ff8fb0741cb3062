/*
 * Base for activities with a navigation drawer. It styles the action bar, builds a SideMenuDrawer
 * each time a layout is set, and turns drawer item IDs into fragments in R.id.frame_container or a
 * share chooser. A finished share arrives as the APP_SHARED broadcast (appShared) or as an
 * activity result. Both paths call applyAppShareCredits, which posts the user's tokens and shows
 * the server's success message through DisplayAlert. Subclasses must call setContentView before
 * onPostCreate, onResume and the menu or configuration callbacks, because those all use _drawer.
 */
package com.sellalia.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;

import com.sellalia.R;
import com.sellalia.SideMenuDrawer;
import com.sellalia.fragments.AboutFragment;
import com.sellalia.fragments.ContactFragment;
import com.sellalia.fragments.FeedbackFragment;
import com.sellalia.fragments.HomeFragment;
import com.sellalia.interfaces.SideDrawerListener;
import com.sellalia.lib.Common;
import com.sellalia.network.RestMethod;

import org.json.JSONObject;

public class BaseDrawerFragmentActivity extends BaseActivity implements SideDrawerListener {

	/**
	 * Null until setContentView runs, and rebuilt on every setContentView call.
	 */
	protected SideMenuDrawer _drawer;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver appShared = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applyAppShareCredits();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(appShared, new IntentFilter("com.sellalia.APP_SHARED"));
		
		// Window features must be requested before any content is set, so this runs in onCreate
		// ahead of the subclass's setContentView.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // setDisplayOptions overwrites all display flags, so the final state is custom view and
        // home shown, title hidden.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME );
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer2);
		
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		// The drawer is created after super.setContentView, so the new layout is already in place.
		// The activity registers as the listener, so drawer taps come back through onItemClick.
		_drawer = new SideMenuDrawer(BaseDrawerFragmentActivity.this);
        _drawer.setDrawerListener(BaseDrawerFragmentActivity.this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (_drawer.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	public boolean displayView(int position) {
		return  displayView(position,true);
	}


	/**
	 * position is a drawer item ID, not a list index: 1 Home, 2 Feedback, 3 Contact, 4 About, 5
	 * share. Any other value only closes the drawer. It always returns true, so BaseSideMenuDrawer
	 * marks the tapped row checked.
	 */
	public boolean displayView(int position, boolean shouldAnimate) {
		switch (position) {
			case 1:
				// An existing fragment with the same tag is reused instead of creating another
				// instance.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");
				if (fragment == null)
					fragment = new HomeFragment();
				// Home is shown without a back-stack entry, while the other pages add one, so Back
				// returns to the page shown before.
				displayFragment(fragment,"Home",shouldAnimate);
				break;
			case 4:
				Fragment contactFragment = getSupportFragmentManager().findFragmentByTag("About");
				if (contactFragment == null)
					contactFragment = new AboutFragment();
				displayFragment(contactFragment, "About", true, shouldAnimate);
				break;
			case 3:
				Fragment aboutFragment = getSupportFragmentManager().findFragmentByTag("Contact");
				if (aboutFragment == null)
					aboutFragment = new ContactFragment();
				displayFragment(aboutFragment, "Contact", true, shouldAnimate);
				break;
			case 2:
				Fragment feedbackFragment = getSupportFragmentManager().findFragmentByTag("Feedback");
				if (feedbackFragment == null)
					feedbackFragment = new FeedbackFragment();
				displayFragment(feedbackFragment, "Feedback", true, shouldAnimate);
				break;
			case 5:
				String message = "Hey, I am using TravelDeals mobile app for travel deals, you may also like here is the link " + "https://play.google.com/store/apps/details?id=com.sellalia.";
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				// The subject carries the full invitation sentence and the text only the store
				// link.
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, message);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sellalia");
				// Request code SHARE_APP_LINK is matched in onActivityResult to apply share credits.
				// The chooser's own result tells no share from a cancel, so from API 22 the chooser
				// reports the app picked to appShared instead.
				if (Build.VERSION.SDK_INT >= 22)
					startActivity(Intent.createChooser(sharingIntent, "Share TravelDeals App link!",
							PendingIntent.getBroadcast(this, Common.SHARE_APP_LINK, new Intent("com.sellalia.APP_SHARED").setPackage(getPackageName()),
									PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender()));
				else
					startActivityForResult(Intent.createChooser(sharingIntent, "Share TravelDeals App link!"), Common.SHARE_APP_LINK);
				break;

			default:
				break;
		}

		// Runs for every position, including unknown IDs and the share case.
		_drawer.closeDrawer(Gravity.LEFT);

		return true;
	}


	public void displayFragment(Fragment fragment, String Tag, boolean shouldAnimate)
	{
		displayFragment(fragment, Tag, false, shouldAnimate);
	}

	/**
	 * addToBack is a boxed Boolean that gets unboxed, so it must not be null.
	 */
	public void displayFragment(Fragment fragment, String Tag, Boolean addToBack, boolean shouldAnimate)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four resources are enter, exit, pop-enter and pop-exit, so popping the back stack
        // plays the reverse slide.
        if (shouldAnimate)
            transaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right,R.anim.slide_in_right,R.anim.slide_out_left);
		// replace removes whatever fragment is in frame_container, so one page at a time is shown
		// there.
		transaction.replace(R.id.frame_container, fragment,Tag);
        if (addToBack)
            transaction.addToBackStack(null);
		transaction.commit();
	}

	
	@Override
	protected void onDestroy() {
		unregisterReceiver(appShared);
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// _drawer must exist here, so the subclass has to call setContentView in onCreate.
		_drawer.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_drawer.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onItemClick(int position) {
		return displayView(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// LOGIN_ACT is the code BaseSideMenuDrawer uses to start login. A successful login
			// refreshes the drawer header.
			case Common.LOGIN_ACT:
				if (resultCode == RESULT_OK) {
					_drawer.renderUserInfo();
				}
				break;
			case Common.SHARE_APP_LINK:
				if (resultCode == Activity.RESULT_OK)
				{
					applyAppShareCredits();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing while offline. Otherwise it POSTs the device token, auth token and provider
	 * "app_share". Only onResult leads anywhere, since onError is empty and exceptions while
	 * building the request are caught.
	 */
	private void applyAppShareCredits() {
		if (Common.isNetworkAvailable(this))
		{
			JSONObject userInfo = new JSONObject();
			try
			{
				userInfo.put("dtoken", Common.UserSettings.getDeviceToken());
				userInfo.put("atoken", Common.UserSettings.getAuthToken());
				userInfo.put("provider", "app_share");
				RestMethod rm = new RestMethod("https://mapp.travel-deals.example/api/app_shared", "post") {
					@Override
					public void onResult(JSONObject result) {
						handleCreditResponse(result);
					}

					@Override
					public void onError(String message) {
					}
				};

				rm.setPostContent(userInfo).execute(this, false);
			}
			catch (Exception ex)
			{

			}
		}
	}

	private void handleCreditResponse(JSONObject response)
	{
		try
		{
			// Only a "success" status (any letter case) shows the server's message. A null
			// response, another status or a missing key shows nothing, because getString throws
			// into the catch.
			if (response != null)
			{
				String status = response.getString("status");
				if (status.equalsIgnoreCase("success"))
				{
					String msg = response.getString("message");
					DisplayAlert(msg);
				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the header on every resume, so login state changed while away shows up.
		_drawer.renderUserInfo();
	}
}
