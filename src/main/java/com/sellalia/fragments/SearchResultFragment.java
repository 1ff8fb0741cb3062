/*
 * Runs a search for a query and lists the matching deals. doSearch posts the query, device token
 * and the first two filter options to the search endpoint, and handleSearchResponse fills the
 * ListView through DealsListAdapter. Calls made before the fragment is attached set a pending
 * flag, and onCreateView replays them with the last query. Tapping a row loads that deal by id
 * from the server, or from the local cache when offline, then opens DealDetailActivity. The clear
 * button navigates back.
 */
package com.sellalia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.DealDetailActivity;
import com.sellalia.R;
import com.sellalia.adapter.DealsListAdapter;
import com.sellalia.base.BaseActivity;
import com.sellalia.lib.Common;
import com.sellalia.model.DealItem;
import com.sellalia.network.RestMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Set in onAttach; a non-null value is what doSearch and applySearchFilter treat as
	 * "attached".
	 */
	private Context actHandler;
	private boolean pendingSearchOperation;
	private boolean pendingFilterOperation;
	/**
	 * Replaced on every response, and onItemClick indexes it by row position, so it must stay in
	 * step with the adapter.
	 */
	private ArrayList<DealItem> deals;
	private TextView deal_type_title;

	private ListView deals_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contanier,Bundle savedInstanceState) {

		View viewMain = inflater.inflate(R.layout.search_result, contanier,false);

		deal_type_title = (TextView) viewMain.findViewById(R.id.deal_type_title);
		deal_type_title.setText("Search Result");
		
		deals_list = (ListView) viewMain.findViewById(R.id.deals_list);
		button_clear = (ImageView)viewMain.findViewById(R.id.button_clear);
		deals_list.setOnItemClickListener(this);
		button_clear.setOnClickListener(this);
		
		// Replays a deferred search or filter using the query stored in _q.
		if(pendingSearchOperation || pendingFilterOperation)
		{
			doSearch(_q);
		}	
		
		return viewMain;
	}	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actHandler = context;

	}

	/**
	 * Reruns the last query so the current filter options take effect, or flags it for replay if
	 * not yet attached.
	 */
	public void applySearchFilter() {
		if (actHandler != null) {
			pendingFilterOperation = false;
			doSearch(_q);
		}
		else
			pendingFilterOperation = true;
	}
	
	private String _q;
	private ImageView button_clear;
	public void doSearch(String q) {
		// The query is stored before the attach check so a deferred replay uses it.
		_q = q;
		// not attached yet: run the search once the view is created
		if (actHandler == null) {
			pendingSearchOperation = true;
			return;
		}
		pendingSearchOperation = false;
		// When offline, it returns with no message and the list keeps its old contents.
		if (false == Common.isNetworkAvailable(actHandler)) {
			return;
		}
		

		JSONObject post_content = new JSONObject();
		try {
			post_content.put("dtoken", Common.UserSettings.getDeviceToken());
			post_content.put("q", q);
			// Index 0 is sent as the price filter and index 1 as the stay filter, so
			// Common.filterOptionsData needs at least two entries.
			post_content.put("priceFilter",Common.filterOptionsData.get(0).getJSON());
			post_content.put("stayFilter", Common.filterOptionsData.get(1).getJSON());
			

			new RestMethod("https://mapp.tourdesk.example/api/search", "post") {
				@Override
				public void onResult(JSONObject jResult) {
					 handleSearchResponse(jResult);
				}

				@Override
				public void onError(String errMsg) {
					DisplayAlert(errMsg);
					
				}
				
			}.setPostContent(post_content).execute(actHandler, false);
		} catch (Exception ex) {
		}

	}

	private void handleSearchResponse(JSONObject jResult) {
		// A fresh list is built first, so a null or unparseable reply shows an empty list, and a
		// parse error partway keeps the items parsed so far.
		deals = new ArrayList<DealItem>();
		
		if (jResult != null) {
			try {
				JSONArray search_result = jResult.getJSONArray("result");
				if (search_result.length() > 0) {
					for (int i = 0; i < search_result.length(); i++) {
						DealItem item = new DealItem(
								search_result.getJSONObject(i), true);
						deals.add(item);
					}
				}
			} catch (Exception ex) {
			}
		}
		DealsListAdapter adapter = new DealsListAdapter(actHandler, deals);
		deals_list.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(button_clear))
		{
			getActivity().onBackPressed();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The row position maps directly to the index in deals.
		loadDeal(deals.get(position).getID());
	}
	
	private void DisplayAlert(String msg){
		((BaseActivity) getActivity()).DisplayAlert(msg);
	}
	
	private void DisplayAlert(String title, String msg){
		((BaseActivity) getActivity()).DisplayAlert(title, msg);	
	}
	
	private void displayDeal(JSONObject jDeal){
		Intent intent = new Intent(getActivity(), DealDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("deal_json", jDeal.toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void loadDeal(final int deal_id) {
		// For example, deal id 42 uses key "deal_42"; it is written after a successful online load
		// and read when offline.
		final String cacheKey = "deal_" + deal_id;
		if (Common.isNetworkAvailable(getActivity())) {
			RestMethod restMethod = new RestMethod("https://mapp.tourdesk.example/api/deal/"
					+ deal_id) {
				@Override
				public void onResult(JSONObject jResult) {

					DealItem item = new DealItem(jResult);
					// The reply is only cached and shown when its parsed ID matches the requested
					// one; otherwise it is reported as a load failure.
					if (item.getID() == deal_id) {
						Common.UserSettings.setListing(cacheKey, jResult);
						displayDeal(jResult);
					} else {
						DisplayAlert("Network Error","Failed to load Deal from Server");
					}
				}

				@Override
				public void onError(String errMsg) {
					DisplayAlert(errMsg);
				}
			};
			restMethod.execute(getActivity(),false);
		} else {
			// Offline, the deal opens from the last cached copy if one exists.
			JSONObject cached_deal = Common.UserSettings.getListing(cacheKey);
			if (cached_deal == null) {
				DisplayAlert("Network Offline","Please connect to Internet and try again");
			} else {
				displayDeal(cached_deal);
			}
		}
	}
}
