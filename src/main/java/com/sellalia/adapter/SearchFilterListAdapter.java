/*
 * Presents search filter groups and their checkable options in an ExpandableListView and writes
 * checkbox changes back into the SearchFilterChildItem models. Each option's checkbox is tagged
 * with its "group|child" position. onCheckedChanged parses that tag to find the model, updates it
 * only when the state really changed, and then tells the optional FilterChangedListener which
 * group changed. A group that is drawn collapsed expands itself.
 */
package com.sellalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.interfaces.FilterChangedListener;
import com.sellalia.model.SearchFilterChildItem;
import com.sellalia.model.SearchFilterGroupItem;
import com.neopixl.pixlui.components.checkbox.CheckBox;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SearchFilterListAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

	private ArrayList<SearchFilterGroupItem> _listData;
	private Context context;
	private FilterChangedListener _listener;

	public SearchFilterListAdapter(Context context, ArrayList<SearchFilterGroupItem> listData)
	{
		this.context = context;
		_listData = listData;
	}

	@Override
	public int getGroupCount() {
		return _listData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return _listData.get(groupPosition).count();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _listData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _listData.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids combine both positions, so group 2 child 5 gives 20005; ids stay distinct only
		// while a group has fewer than 10000 children. They follow positions, hence hasStableIds
		// returns false.
		return (groupPosition * 10000) + childPosition; 
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.search_filter_group_item, null);
		}

		// Groups are always kept expanded
		if(!isExpanded) {
			// The cast assumes the parent passed in is the ExpandableListView itself.
			ExpandableListView expListView = (ExpandableListView) parent;
			expListView.expandGroup(groupPosition);
		}

		SearchFilterGroupItem group = (SearchFilterGroupItem)getGroup(groupPosition);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(group.getTitle());

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.search_filter_data_item, null);
		}

		SearchFilterChildItem item = (SearchFilterChildItem)getChild(groupPosition, childPosition);
		CheckBox checkbox = (CheckBox)v.findViewById(R.id.title);
		checkbox.setText(item.getTitle());
		// The tag is set before setChecked on purpose. A recycled checkbox still has this adapter
		// as its listener, so setChecked may fire the callback, which then resolves the new item.
		// That item already holds the value, so the equality check makes the call a no-op.
		checkbox.setTag(groupPosition + "|" + childPosition);
		checkbox.setChecked(item.isChecked());
		checkbox.setOnCheckedChangeListener(this);

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; interaction goes only through the checkbox's change
		// listener.
		return false;
	}

	public void setOnFilterChangedListener(FilterChangedListener listener)
	{
		_listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton generalView, boolean isChecked) {
		CheckBox checkbox = (CheckBox)generalView;
		String route = (String)checkbox.getTag();
		
		// Tag holds "group|child"
		if(route != null && route.length() > 0 && route.contains("|"))
		{
			StringTokenizer tokenizer = new StringTokenizer(route, "|");
			// Tokens parse back to ints, so "1|3" gives group 1 and child 3; a non-numeric token
			// would throw NumberFormatException.
			int group = Integer.valueOf(tokenizer.nextToken());
			int child = Integer.valueOf(tokenizer.nextToken());
			
			SearchFilterChildItem item = (SearchFilterChildItem)getChild(group, child);

			// Only a real change updates the model and notifies, so setting a checkbox to its
			// current value fires nothing.
			if(item.isChecked() != isChecked)
			{
				item.setChecked(isChecked);

				if(_listener != null)
				{
					// The listener learns only which group changed, not which child.
					_listener.onValuesChanged(group);
				}
			}
		}
	}
}
