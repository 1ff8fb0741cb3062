/*
 * Renders a deal's overview page in a web view from the bundled deal_details.html template. The
 * deal is rebuilt from the JSON passed under the deal_item argument. Each section marker in the
 * template is either removed, when the matching DealItem field is empty, or replaced by a titled
 * panel holding that field's text. The finished HTML is loaded only if every step succeeds; if
 * anything throws, the web view stays blank.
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

public class DealOverviewFragment extends Fragment {
	
	private WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.deal_detail_webview, container, false);
		webView = (WebView) rootView.findViewById(R.id.mywebview);
		
		Bundle args = getArguments();
		// Arguments must carry deal_item; a missing bundle or key ends in a null deal and an
		// exception here or in the first getter.
		String deal_json = args.getString("deal_item");
		
		Gson gson = new Gson();
		DealItem dealItem = gson.fromJson(deal_json, DealItem.class);
		
		try {
			// Load the deal details html
			String temp = "";
			// Decoded with the platform default charset, though the page is later loaded as UTF-8.
			byte[] buffer = Common.loadFromAssets(getActivity(), "deal_details.html");
			temp = new String(buffer);
		
			// The overview, destinations, flights, advantages and notes panels all use the same
			// <#description#> marker, and String.replace fills every copy of it. Each panel's
			// marker must therefore be filled right after that panel is inserted. If two panels
			// were inserted before filling, both would receive the first field's text.
			if (Common.isEmpty(dealItem.getDescription())) {
				temp = temp.replace("<#overview#>", "");
			} else {
				String overview = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Overview</strong></h3><p><#description#></p></div>";
				temp = temp.replace("<#overview#>", overview);
				temp = temp.replace("<#description#>", dealItem.getDescription());
			}
			
			if (Common.isEmpty(dealItem.getDestCovered())) {
				temp = temp.replace("<#destinations_covered#>", "");
			} else {
				String dests = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Destinations Covered</strong></h3><p><#description#></p></div>";
				temp = temp.replace("<#destinations_covered#>", dests);
				temp = temp.replace("<#description#>", dealItem.getDestCovered());
			}
			
			if (Common.isEmpty(dealItem.getFlightIncluded())) {
				temp = temp.replace("<#flights_included#>", "");
			} else {
				String flights = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Flights Included</strong></h3><p><#description#></p></div>";
				temp = temp.replace("<#flights_included#>", flights);
				temp = temp.replace("<#description#>", dealItem.getFlightIncluded());
			}
			
			String inclusions_title = "Inclusions";
			String exclusions_title = "Exclusions";
			String package_type = dealItem.getPackageType();
			// A package type that is null, empty or the literal text "null" keeps the plain
			// titles. For example, "Deluxe" gives "Deluxe Package Inclusions" and "Deluxe Package
			// Exclusions".
			if( package_type != null && !"null".equals(package_type) && package_type.length() > 0) {
				inclusions_title = package_type + " Package Inclusions";
				exclusions_title = package_type + " Package Exclusions";
			}
			
			if (Common.isEmpty(dealItem.getInclusions())) {
				temp = temp.replace("<#inclusions#>", "");
			} else {
				// Inclusions and exclusions use their own list markers, so unlike the other panels
				// their order does not depend on the shared description marker.
				String inclusions = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>" + inclusions_title + "</strong></h3><p><#inclusions_list#></p></div>";
				temp = temp.replace("<#inclusions#>", inclusions);
				temp = temp.replace("<#inclusions_list#>", dealItem.getInclusions());
			}
			
			if (Common.isEmpty(dealItem.getExclusions())) {
				temp = temp.replace("<#exclusions#>", "");
			} else {
				String exclusions = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>" + exclusions_title + "</strong></h3><p><#exclusions_list#></p></div>";
				temp = temp.replace("<#exclusions#>", exclusions);
				temp = temp.replace("<#exclusions_list#>", dealItem.getExclusions());
			}

			if (Common.isEmpty(dealItem.getAdvantage())) {
				temp = temp.replace("<#advantage#>", "");
			} else {
				String advantage = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Wayfarer Advantages</strong></h3><p><#description#></p></div>";
				temp = temp.replace("<#advantage#>", advantage);
				temp = temp.replace("<#description#>", dealItem.getAdvantage());
			}
				
			if (Common.isEmpty(dealItem.getImportantNotes())) {
				temp = temp.replace("<#important_notes#>", "");
			} else {
				String notes = "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Important Notes</strong></h3><p><#description#></p></div>";
				temp = temp.replace("<#important_notes#>", notes);
				temp = temp.replace("<#description#>", dealItem.getImportantNotes());
			}
			
			// The asset folder is used as base URL so relative stylesheet, script or image paths
			// in the template resolve to bundled files.
			webView.loadDataWithBaseURL("file:///android_asset/", temp, "text/html", "UTF-8", null);
				
		} catch (Exception e) {
		}
		
		// Returning false keeps the web view's default long-press behaviour.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		return rootView;
	}
}
