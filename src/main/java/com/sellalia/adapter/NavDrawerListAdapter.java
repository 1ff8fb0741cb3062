/*
 * Turns the side menu's NavDrawerItem list into nav_drawer_item rows. It reuses a passed row when
 * there is one and sets that row's icon resource and title.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * List adapter for the side menu rows: icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the item's menu id. The menu id comes from
		// getItem(position).getID(); for example, position 0 of SideMenuDrawer's list has id 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row is inflated only when none is offered for reuse, and its icon and title are set
		// either way.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = mInflater.inflate(R.layout.nav_drawer_item, null);
		}
		ImageView icon = (ImageView) vi.findViewById(R.id.icon);
		TextView title = (TextView) vi.findViewById(R.id.title);
		icon.setImageResource(navDrawerItems.get(position).getIcon());
		title.setText(navDrawerItems.get(position).getTitle());
		return vi;
	}
}
