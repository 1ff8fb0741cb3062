/*
 * Builds the side menu from the activity's drawer layout, its menu list and the drawer icon, then
 * attaches it to the activity. getNavItems supplies the five rows it lists, in order.
 */
package com.sellalia;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.sellalia.base.BaseSideMenuDrawer;
import com.sellalia.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The app's side menu, in the activity's DrawerLayout. The ids are those displayView handles.
 */
public class SideMenuDrawer extends BaseSideMenuDrawer {

	public SideMenuDrawer(AppCompatActivity activity) {
		createMenuDrawer((DrawerLayout) activity.findViewById(R.id.drawer_layout), R.id.list_slidermenu, R.drawable.ic_drawer2);
		attachDrawer(activity);
	}

	@Override
	protected ArrayList<NavDrawerItem> getNavItems() {
		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		// Ids run 1 to 5 in display order, so the row at position 0 has id 1.
		items.add(new NavDrawerItem(1, "Home", R.drawable.nav_home));
		items.add(new NavDrawerItem(2, "Feedback", R.drawable.nav_feedback));
		items.add(new NavDrawerItem(3, "Contact", R.drawable.nav_contact));
		items.add(new NavDrawerItem(4, "About", R.drawable.nav_about));
		items.add(new NavDrawerItem(5, "Share", R.drawable.nav_share));
		return items;
	}
}
