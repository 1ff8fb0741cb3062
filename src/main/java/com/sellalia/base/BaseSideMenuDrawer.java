/*
 * Drives the app's drawers. A subclass supplies the nav items and calls createMenuDrawer to fill
 * the list, then attachDrawer binds the header views, the search filter and an
 * ActionBarDrawerToggle. List taps are turned into item IDs and handed to the SideDrawerListener.
 * renderUserInfo switches the header between the logged-in and not-logged-in layouts from
 * Common.UserSettings. createMenuDrawer must run before attachDrawer, and attachDrawer before
 * renderUserInfo, onOptionsItemSelected, syncState, onConfigurationChanged or any click, because
 * these use fields those two calls set.
 */
package com.sellalia.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.LoginSignupActivity;
import com.sellalia.MainActivity;
import com.sellalia.R;
import com.sellalia.adapter.NavDrawerListAdapter;
import com.sellalia.interfaces.FilterChangedListener;
import com.sellalia.interfaces.SideDrawerListener;
import com.sellalia.lib.Common;
import com.sellalia.model.NavDrawerItem;
import com.sellalia.ui.controls.SearchFilterView;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

public abstract class BaseSideMenuDrawer implements AdapterView.OnItemClickListener, View.OnClickListener, FilterChangedListener
{


    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private SearchFilterView searchView;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private LinearLayout layout_not_logged;
    private RelativeLayout layout_loggedin;
    /**
     * Kept from createMenuDrawer and passed to the ActionBarDrawerToggle as its indicator image in
     * attachDrawer.
     */
    int drawerImageRes;
    private AppCompatActivity _currentActivity;
    private SideDrawerListener _listener;
    private TextView logged_user_name, logged_user_email;
    private ImageView logged_user_menu;

    /**
     * Also stores mDrawerLayout, which every other method reads.
     */
    protected void createMenuDrawer(DrawerLayout mDrLayout, int adapterViewResId, int drawerImageRes)
    {
        mDrawerLayout = mDrLayout;
        this.drawerImageRes = drawerImageRes;
        mDrawerList = (ListView)mDrawerLayout.findViewById(adapterViewResId);
        // getNavItems is called once. The same list feeds the adapter, and onItemClick indexes it
        // to map row positions to IDs.
        navDrawerItems = getNavItems();
        mDrawerList.setOnItemClickListener(this);
        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(mDrawerLayout.getContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);
    }

    protected abstract ArrayList<NavDrawerItem> getNavItems();

    public void attachDrawer(AppCompatActivity currentActivity)
    {

        _currentActivity = currentActivity;
        searchView = (SearchFilterView)mDrawerLayout.findViewById(R.id.searchFilterView1);
        searchView.setOnFilterChangedListener(this);
        layout_loggedin = (RelativeLayout)mDrawerLayout.findViewById(R.id.layout_logged);
        layout_not_logged = (LinearLayout)mDrawerLayout.findViewById(R.id.layout_not_logged);

        // Both header layouts start hidden, and the renderUserInfo call below then shows exactly
        // one of them.
        layout_loggedin.setVisibility(View.GONE);
        layout_not_logged.setVisibility(View.GONE);

        logged_user_name = (TextView)mDrawerLayout.findViewById(R.id.logged_user_name);
        logged_user_email = (TextView)mDrawerLayout.findViewById(R.id.logged_user_email);
        logged_user_menu = (ImageView)mDrawerLayout.findViewById(R.id.logged_user_menu);

        layout_not_logged.setOnClickListener(this);
        logged_user_menu.setOnClickListener(this);

        renderUserInfo();


        // The two zeros fill the open and close content-description resource slots.
        mDrawerToggle = new ActionBarDrawerToggle(currentActivity, mDrawerLayout, drawerImageRes,
                0, 0) {

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {

                renderUserInfo();
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {

                // Home only closes an open right drawer, then still falls through to the toggle's
                // default handling. Its result decides whether the item counts as consumed.
                if (item != null && item.getItemId() == android.R.id.home)
                {
                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                }
                else if (item != null && item.getItemId() == R.id.menu_filter)
                {
                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                    else
                    {
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                    }

                    return true;
                }


                return super.onOptionsItemSelected(item);
            }

            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {

            }



        };




        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * The header views are null until attachDrawer runs, so this must not be called earlier.
     */
    public void renderUserInfo()
    {
        if (Common.UserSettings.isLoggedIn())
        {
            logged_user_name.setText(Common.UserSettings.getUserName());
            logged_user_email.setText(Common.UserSettings.getUserEmail());

            layout_loggedin.setVisibility(View.VISIBLE);
            layout_not_logged.setVisibility(View.GONE);

        }
        else
        {
            layout_loggedin.setVisibility(View.GONE);
            layout_not_logged.setVisibility(View.VISIBLE);
        }

    }

    
    /**
     * Hands position straight to the listener as an item ID and leaves the list's checked row
     * unchanged.
     */
    public void setSelection(int position)
    {
        _listener.onItemClick(position);
    }

    public void setDrawerListener(SideDrawerListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id) {

             // Taps before a listener is set are ignored. The row is checked only if the listener
             // returns true, which BaseDrawerFragmentActivity.displayView always does.
             if (_listener != null)
             {
                 // The item's ID goes to the listener, not the row position, so reordering items
                 // doesn't change what each row opens.
                 int menuIemId = navDrawerItems.get(position).getID();
                 if (_listener.onItemClick(menuIemId))
                 {
                     mDrawerList.setItemChecked(position, true);
                 }
             }

    }

    @Override
    public void onClick(View v) {

        if (v.equals(layout_not_logged))
        {
            if (_currentActivity != null)
            {
                Intent loginActivity = new Intent(mDrawerLayout.getContext(), LoginSignupActivity.class);
                // Login is started on the activity so its onActivityResult sees code LOGIN_ACT and
                // refreshes the header.
                _currentActivity.startActivityForResult(loginActivity, Common.LOGIN_ACT);
            }

            // The drawer closes even when no activity is attached and nothing was launched.
            closeDrawer(Gravity.LEFT);
        }
        else if (v.equals(logged_user_menu))
        {
            PopupMenu menu = new PopupMenu(_currentActivity, logged_user_menu);
            menu.getMenuInflater().inflate(R.menu.logged_user, menu.getMenu());

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Only menu_logout has an action, yet every popup item is reported as handled.
                    if (item.getItemId() == R.id.menu_logout)
                    {
                        doLogout();
                    }

                    return true;
                }
            });
            menu.show();
        }
    }

    /**
     * Clears the stored email, name and auth token, leaving the device token. It then ends an
     * active Facebook session, redraws the header and closes the left drawer.
     */
    public void doLogout()
    {
        Common.UserSettings.setUserEmail(null);
        Common.UserSettings.setUserName(null);
        Common.UserSettings.setAuthToken(null);

        try
        {
            AccessToken token= AccessToken.getCurrentAccessToken();

            // Only an unexpired current token triggers the SDK logout. Any SDK exception is
            // caught, so the local reset and redraw still happen.
            if (token != null && !token.isExpired())
            {
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);

            }
        }
        catch (Exception ex)
        {

        }

        renderUserInfo();
        closeDrawer(Gravity.LEFT);

    }

    public void closeDrawer(int gravity)
    {
        mDrawerLayout.closeDrawer(gravity);
    }



     /**
      * Returns true when the toggle consumed the item, and BaseDrawerFragmentActivity then skips
      * its default handling.
      */
     public boolean onOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item);
    }


    public void syncState() 
    {
        mDrawerToggle.syncState();
        
    }


    public void onConfigurationChanged(Configuration newConfig) 
    {
        mDrawerToggle.onConfigurationChanged(newConfig);
        
    }


    /**
     * The value is not used. Only a MainActivity host reacts, by calling applySearchFilter, and
     * other hosts ignore filter changes.
     */
    @Override
    public void onValuesChanged(int value) {
        if (_currentActivity instanceof MainActivity)
        {
            ((MainActivity)_currentActivity).applySearchFilter();
        }
    }
}
