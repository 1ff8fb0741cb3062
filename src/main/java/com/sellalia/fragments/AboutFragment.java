/*
 * Builds the about screen: it inflates the layout, fills in a fixed company description, shows the
 * installed app's version name, and wires two rows that open the in-app web view on bundled terms
 * or privacy pages. Both rows share one click handler, which tells them apart by comparing the
 * clicked view with the fields stored during onCreateView.
 */
package com.sellalia.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.WebViewActivity;

public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as fields so onClick can match the clicked view against them; both are set in
     * onCreateView before this fragment is registered as their listener.
     */
    private RelativeLayout button_terms;
    private RelativeLayout button_privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        TextView sellalia_text = (TextView) rootView.findViewById(R.id.sellalia_text);
        // Fixed text set in code, so changing the description means editing this string rather
        // than a resource.
        String sellalia_about = "Wayfarer Holidays Inc. is one of India's leading tour and travel companies offering holiday tours and honeymoon travel packages, sightseeing tours and transfers, hotels, cruises, flights and other travel related services. The Company started its operation in the year 1992 and since then has established a long list of satisfied customers and suppliers. The motto of the organization is 'putting customers first' has positioned it as one of the premier travel companies of India.";
        sellalia_text.setText(sellalia_about);

        button_terms = (RelativeLayout) rootView.findViewById(R.id.button_terms);
        button_privacy = (RelativeLayout) rootView.findViewById(R.id.button_privacy);
        button_terms.setOnClickListener(this);
        button_privacy.setOnClickListener(this);

        // Looks up this app's own package in the package manager to read its version name; if the
        // lookup or the text update throws, the version line keeps whatever the layout defines.
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView app_version = (TextView) rootView.findViewById(R.id.app_version);
            app_version.setText("Wayfarer Android App Version " + pinfo.versionName);
        } catch (Exception e) {
            // do nothing..
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both branches open the same web view screen, and only the title and url extras decide
        // which bundled asset page it shows; a click from any other view does nothing.
        if (v.equals( button_terms)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "Terms and Conditions");
            bundle.putString("url", "file:///android_asset/terms.html");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.equals( button_privacy)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "Privacy Policy");
            bundle.putString("url", "file:///android_asset/privacy.html");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
