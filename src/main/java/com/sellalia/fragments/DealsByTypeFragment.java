/*
 * Shows the deals of one named deal type and opens the chosen deal's detail screen. The type name
 * comes from the deal_type argument and doubles as the title. The list is built from a listing
 * already cached in Common.UserSettings under a key derived from that name. Tapping a row fetches
 * that deal by id when online and caches it, or reuses the cached copy when offline, before
 * starting DealDetailActivity with its JSON.
 */
package com.sellalia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DealsByTypeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView deal_type_title;
	private ListView deals_list;
	/**
	 * Rows stay in the same order as the adapter, so a tapped position indexes straight into this
	 * list.
	 */
	private ArrayList<DealItem> deals;
	private String dealType;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_deals_by_loc, container, false);

		Bundle args = getArguments();
		// A missing deal_type leaves this null, which shows "null Deals" as the title and then
		// makes loadData throw while building its key.
		dealType = args.getString("deal_type");
		
		deal_type_title = (TextView) rootView.findViewById(R.id.deal_type_title);
		deal_type_title.setText(dealType + " Deals"); 	// Set the title text
		
		deals_list = (ListView) rootView.findViewById(R.id.deals_list);
		deals_list.setOnItemClickListener(this);
    	
    	/* Load the deals list */
		loadData();
    	
		return rootView;
	}
	
	private void loadData() {
		deals = new ArrayList<DealItem>();
		// Spaces, dashes and ampersands each become an underscore, and the result is lowercased.
		// For example, "Beach & Sea-Side" becomes "deal_loc_beach___sea_side", with three
		// underscores where " & " was.
		String listing_key = "deal_loc_" + dealType.replaceAll(" ", "_").replaceAll("-", "_").replaceAll("&", "_").toLowerCase();
		try {
			JSONObject listing = Common.UserSettings.getListing(listing_key);
			// With no cached listing or no result key the list is left empty, and a malformed
			// entry stops parsing there. The adapter is installed either way.
			if (listing != null) {
				JSONArray array = listing.getJSONArray("result");
				if (array.length() > 0) {
	    			for(int i = 0; i < array.length(); i++) {
	    				deals.add(new DealItem(array.getJSONObject(i), true));
	    			}
	    		}
			}
		} catch (Exception e) {
		}
		
		DealsListAdapter adapter = new DealsListAdapter(getActivity(), deals);
		deals_list.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		int deal_id = deals.get(position).getID();
		loadDeal(deal_id);
	}
	
	/**
	 * Alerts go through the host, which must be a BaseActivity for these casts to succeed.
	 */
	private void DisplayAlert(final String message) {
		BaseActivity context = (BaseActivity) getActivity();
		context.DisplayAlert(message);
	}
	
	private void DisplayAlert(final String title, final String message) {
		BaseActivity context = (BaseActivity) getActivity();
		context.DisplayAlert(title, message);
	}
	
	/**
	 * The detail screen receives the deal as one JSON string under the deal_json extra.
	 */
	private void displayDeal(JSONObject json){
    	Intent intent = new Intent(getActivity(), DealDetailActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("deal_json", json.toString());
    	intent.putExtras(bundle);
    	startActivity(intent);
	}
	
	/* Loads selected Deal Details */
	private void loadDeal(int deal_id) {
		// Made final so the anonymous RestMethod can check that the reply is for the deal that was
		// tapped.
		final int final_id = deal_id;
		String listing_key = "deal_" + deal_id;
		if (Common.isNetworkAvailable(getActivity())) {
			String url = "https://mapp.wayfarer.example/api/deal/" + final_id;
			RestMethod deal = new RestMethod(url) {
				public void onResult(JSONObject result) {
					DealItem deal = new DealItem(result);
					// Only a reply whose parsed id matches the request is cached and shown; any
					// other reply produces a network error alert and leaves the cache untouched.
					if(deal.getID()== final_id) {
						// This cache entry is what the offline branch reads, so a deal opens
						// offline only if it was fetched at least once before.
						Common.UserSettings.setListing(listing_key, result);
						displayDeal(result);
					} else {
						DisplayAlert("Network Error", "Failed to load Deal from Server");
					}
				}
				public void onError(String message) {
					DisplayAlert(message);
				}
			};
			deal.execute(getActivity(), false);
		} else {
			/* Display the cached copy if available */
			JSONObject listing = Common.UserSettings.getListing(listing_key);
			// No cached copy while offline leaves nothing to show, so the user is told to
			// reconnect.
			if (listing == null) {
				DisplayAlert("Network Offline", "Please connect to Internet and try again");
			} else {
				displayDeal(listing);
	        }
		}
	}
}
