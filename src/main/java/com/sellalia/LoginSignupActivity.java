/*
 * Shows a two-tab pager with a login page and a signup page, linked to a sliding tab strip.
 * onCreate sets the layout, keeps the soft keyboard hidden on entry and wires the pager. The
 * nested adapter serves a page per entry of the title array, and it reuses an existing fragment
 * found by tag before creating a new one.
 */
package com.sellalia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.fragments.LoginFragment;
import com.sellalia.fragments.RegisterFragment;
import com.sellalia.lib.PagerSlidingTabStrip;

public class LoginSignupActivity extends BaseFragmentActivity{

	/**
	 * The pager's page count and tab titles both come from this array, so a new tab needs an entry
	 * here and a matching case in getItem.
	 */
	private static final String[] CONTENT = new String[] { "LOGIN", "SIGNUP" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView (R.layout.login_signup_tabs);
		// Stops the keyboard from popping up over the first tab when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prepareView();
	}
	
    private void prepareView(){
    	SignupTabAdapter itemAdapter = new SignupTabAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(itemAdapter);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        // The strip takes its tabs from the pager's adapter, so it must be linked after
        // setAdapter.
        indicator.setViewPager(pager);
    }
    
    /**
     * An inner, non-static class, so it can reach the activity's fragment manager.
     */
    class SignupTabAdapter extends FragmentPagerAdapter {
        public SignupTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Fragment _fragment = null;
        	switch (position){
        		case 0:	// Login
        			// If a fragment is already registered under this tag, it is returned instead
        			// of being rebuilt.
        			_fragment = LoginSignupActivity.this.getSupportFragmentManager().findFragmentByTag("Login");
        			if(_fragment == null){
        				_fragment = new LoginFragment();
        			}
        			break;
        		case 1:	// Signup
        			_fragment = LoginSignupActivity.this.getSupportFragmentManager().findFragmentByTag("Register");
        			if(_fragment == null){
        				_fragment = new RegisterFragment();
        			}
        			break;
        	}
            // Any position other than 0 or 1 would return null; getCount limits the pager to those
            // two.
            return _fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The entries are already upper case, so this leaves "LOGIN" and "SIGNUP" unchanged.
            return CONTENT[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}
