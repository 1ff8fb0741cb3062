/*
 * Shows search filters as an expandable list with two groups, Price Range and Duration, each
 * holding selectable options. The option data lives in the static list Common.filterOptionsData.
 * It is filled only when an instance finds it empty, so later instances and their adapters share
 * the same items and any state those items hold. SearchFilterListAdapter renders that list and
 * receives the listener given to setOnFilterChangedListener. A child tap handled here only shows a
 * toast with the option's title.
 */
package com.sellalia.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.adapter.SearchFilterListAdapter;
import com.sellalia.interfaces.FilterChangedListener;
import com.sellalia.lib.Common;
import com.sellalia.model.SearchFilterChildItem;
import com.sellalia.model.SearchFilterGroupItem;

public class SearchFilterView extends LinearLayout implements
		ExpandableListView.OnChildClickListener {

	private Context context;
	public View view;
	private LayoutInflater inflater;
	private ExpandableListView filter_list;
	private SearchFilterListAdapter _adapter;

	public SearchFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.search_filter_options, null);
		init();
	}

	public SearchFilterView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.search_filter_options, null);
		init();
	}

	public void init() {
		this.removeAllViews();
		this.addView(view);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		filter_list = (ExpandableListView) view.findViewById(R.id.filter_list);
		// Group 0 is Price Range and group 1 is Duration; onChildClick indexes the shared list by
		// these same positions.
		if (Common.filterOptionsData.size() == 0) {
			Common.filterOptionsData.add(new SearchFilterGroupItem(
					"Price Range"));
			Common.filterOptionsData.add(new SearchFilterGroupItem("Duration"));

			// Each option carries a title, a value string and a flag that is passed as true only
			// for Any. Price values are the lower bound of each range, with 0 for Any, so the last
			// band's 50000 covers everything above it.
			Common.filterOptionsData.get(0).addChildItem("Any", "0", true)
					.addChildItem("` 10,000 to 20,000", "10000", false)
					.addChildItem("` 20,000 to 30,000", "20000", false)
					.addChildItem("` 30,000 to 40,000", "30000", false)
					.addChildItem("` 40,000 to 50,000", "40000", false)
					.addChildItem("above ` 50,000", "50000", false);
			// Duration values are night counts, with 0 for Any and 6 standing for more than 5
			// nights.
			Common.filterOptionsData.get(1).addChildItem("Any", "0", true)
					.addChildItem("2 Nights", "2", false)
					.addChildItem("3 Nights", "3", false)
					.addChildItem("4 Nights", "4", false)
					.addChildItem("5 Nights", "5", false)
					.addChildItem("above 5 Nights", "6", false);


		}
		filter_list.setOnChildClickListener(this);
		_adapter = new SearchFilterListAdapter(
				context, Common.filterOptionsData);
		filter_list.setAdapter(_adapter);
		// Returning true consumes group taps, so tapping a group header does not collapse or
		// expand it.
		filter_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}
		});

	}

	/**
	 * The adapter exists once a constructor has run init, so this can be called any time after
	 * construction.
	 */
	public void setOnFilterChangedListener(FilterChangedListener listener) {
		_adapter.setOnFilterChangedListener(listener);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		SearchFilterChildItem kid = (SearchFilterChildItem) Common.filterOptionsData
				.get(groupPosition).getItems().get(childPosition);

		Toast.makeText(getContext(), kid.getTitle(), Toast.LENGTH_SHORT).show();

		// Returning true marks the tap as handled.
		return true;
	}

}
