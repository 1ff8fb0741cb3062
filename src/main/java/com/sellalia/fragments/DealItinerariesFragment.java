/*
 * Shows a deal's itinerary in a web view. The deal arrives as JSON under the deal_item argument
 * and is turned back into a DealItem with Gson. Its itinerary text is then placed into the bundled
 * itineraries.html template before loading.
 */
package com.sellalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellalia.R;
import com.sellalia.lib.Common;
import com.sellalia.model.DealItem;
import com.google.gson.Gson;

public class DealItinerariesFragment extends Fragment {
	
	private WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.deal_detail_webview, container, false);
		webView = (WebView) rootView.findViewById(R.id.mywebview);
		
		Bundle args = getArguments();
		// Requires arguments carrying deal_item; without them, getArguments or the parsed deal is
		// null and view creation throws.
		String deal_json = args.getString("deal_item");
		Gson gson = new Gson();
		DealItem dealItem = gson.fromJson(deal_json, DealItem.class);
		
		String deal_itinerary = dealItem.getItinerary();
		if (deal_itinerary == null || deal_itinerary.length() == 0) {
			deal_itinerary = "Itinerary Not Found";
		}
		
		try {
			// Load the deal itineraries html
			String temp = "";
			byte[] buffer = Common.loadFromAssets(getActivity(), "itineraries.html");
			temp = new String(buffer);
			// Fills the template in two steps: the message marker becomes a panel holding a
			// description marker, which then receives the itinerary. An empty itinerary is shown
			// as "Itinerary Not Found". If reading the template throws, nothing is loaded.
			temp = temp.replace("<#message#>", "<div class=\"uk-panel uk-panel-divider\"><#description#></div>");
			temp = temp.replace("<#description#>", deal_itinerary);
			webView.loadDataWithBaseURL("file:///android_asset/", temp, "text/html", "UTF-8", null);
		} catch (Exception e) {
		}
		// Returning false leaves long presses to the web view's default handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		return rootView;
	}
}
