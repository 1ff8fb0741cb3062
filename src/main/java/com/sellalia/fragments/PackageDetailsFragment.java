/*
 * Renders a deal's details page in a WebView by filling an HTML template asset with the deal's
 * fields. The deal arrives as Gson JSON under the "deal_item" argument. Each optional section
 * either becomes a titled panel or is removed when its field is empty.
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

public class PackageDetailsFragment extends Fragment {

    private WebView webView;

    public PackageDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.deal_detail_webview, container, false);
        webView = (WebView) view.findViewById(R.id.mywebview);

        DealItem selDeal = null;

        Bundle bundle = getArguments();
        Gson gson = new Gson();

        // Arguments must be set and hold a "deal_item" string that Gson can map onto DealItem.
        String dealData = bundle.getString("deal_item");
        selDeal = gson.fromJson(dealData, DealItem.class);

        // Any failure while loading the template or reading the deal leaves the WebView empty.
        try {
            byte[] buffer = Common.loadFromAssets(getActivity(), "deal_details.html");
            String template = new String(buffer);

            // The overview placeholder is always cleared, whatever the deal holds.
            template = template.replace("<#overview#>", "");
            if (!Common.isEmpty(selDeal.getDestCovered())) {
                // Each section swaps its placeholder for a panel holding a nested placeholder,
                // then fills that; String.replace swaps every occurrence, so the shared
                // <#description#> must be filled right after each insert, before the next section
                // adds another.
                template = template.replace("<#destinations_covered#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Destinations Covered</strong></h3><p><#description#></p></div>");
                template = template.replace("<#description#>", selDeal.getDestCovered());
            } else {
                template = template.replace("<#destinations_covered#>", "");
            }
            if (!Common.isEmpty(selDeal.getFlightIncluded())) {
                template = template.replace("<#flights_included#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Flights Included</strong></h3><p><#description#></p></div>");
                template = template.replace("<#description#>", selDeal.getFlightIncluded());
            } else {
                template = template.replace("<#flights_included#>", "");
            }
            if (!Common.isEmpty(selDeal.getInclusions())) {
                template = template.replace("<#inclusions#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Inclusions</strong></h3><p><#inclusions_list#></p></div>");
                // Inclusions and exclusions use their own nested placeholders instead of the
                // shared <#description#>.
                template = template.replace("<#inclusions_list#>", selDeal.getInclusions());
            } else {
                template = template.replace("<#inclusions#>", "");
            }
            if (!Common.isEmpty(selDeal.getExclusions())) {
                template = template.replace("<#exclusions#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Exclusions</strong></h3><p><#exclusions_list#></p></div>");
                template = template.replace("<#exclusions_list#>", selDeal.getExclusions());
            } else {
                template = template.replace("<#exclusions#>", "");
            }
            if (!Common.isEmpty(selDeal.getAdvantage())) {
                template = template.replace("<#advantage#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Wayfarer Advantages</strong></h3><p><#description#></p></div>");
                template = template.replace("<#description#>", selDeal.getAdvantage());
            } else {
                template = template.replace("<#advantage#>", "");
            }
            if (!Common.isEmpty(selDeal.getImportantNotes())) {
                template = template.replace("<#important_notes#>", "<div class=\"uk-panel uk-panel-divider\"><h3><strong>Important Notes</strong></h3><p><#description#></p></div>");
                template = template.replace("<#description#>", selDeal.getImportantNotes());
            } else {
                template = template.replace("<#important_notes#>", "");
            }
            // The asset base URL lets relative links and styles in the template resolve from the
            // app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "UTF-8", null);

        } catch (Exception e) {

        }

        // Returning false leaves the long click unconsumed, so the WebView's default long-press
        // handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });

        return view;
    }


}
