/*
 * Builds the home screen: an auto-advancing banner pager on top and two location lists, domestic
 * and international, all filled from JSON already cached in Common.UserSettings. Banner taps are
 * dispatched by action type to a browser, a deal detail screen, an enquiry form or a listing.
 * Location taps go through loadLocationDeals, which fetches a listing, caches it under a tag and
 * asks the host drawer activity to show a listing fragment under that same tag. A single Runnable
 * on a Handler moves the pager every 10 seconds. It is queued in onStart and onResume and removed
 * in onPause and onStop.
 */
package com.sellalia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sellalia.DealDetailActivity;
import com.sellalia.EnquiryActivity;
import com.sellalia.R;
import com.sellalia.adapter.LocBannerListAdapter;
import com.sellalia.adapter.SlideShowPagerAdapter;
import com.sellalia.base.BaseActivity;
import com.sellalia.base.BaseDrawerFragmentActivity;
import com.sellalia.lib.Common;
import com.sellalia.model.DealBannerItem;
import com.sellalia.model.LocationDataItem;
import com.sellalia.model.LocationGroupItem;
import com.sellalia.network.RestMethod;
import com.sellalia.ui.controls.AutoSlideViewPager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Its height is set from the screen width in resizeViews, so the banner keeps a fixed aspect
     * ratio on every screen.
     */
    protected AutoSlideViewPager mViewPager;
    private Handler autoSlideHandler = null;
    /**
     * Shared by the pager adapter, the banner click listener and the slide runnable, which all
     * index it by pager position; loadData replaces it each time it runs.
     */
    private ArrayList<DealBannerItem> deals;
    private ListView loc_intl_list;
    private ListView loc_domestic_list;
    /**
     * Holds two groups in fixed order, index 0 domestic and index 1 international;
     * displayLocations and handleBannerClick rely on these positions.
     */
    ArrayList<LocationGroupItem> _locData;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = (AutoSlideViewPager) view.findViewById(R.id.pager);

        loc_intl_list = (ListView) view.findViewById(R.id.loc_intl_list);
        loc_domestic_list = (ListView) view.findViewById(R.id.loc_domestic_list);

        loc_intl_list.setOnItemClickListener(this);
        loc_domestic_list.setOnItemClickListener(this);

        // Created before loadData, because loadData ends in displayLocations, which fills these
        // two groups and reads the list views found above.
        _locData = new ArrayList<LocationGroupItem>();

        _locData.add(new LocationGroupItem("DOMESTIC"));
        _locData.add(new LocationGroupItem("INTERNATIONAL"));

        // Needs mViewPager already found and getActivity() non-null, both of which hold at this
        // point in onCreateView.
        resizeViews();

        // The handler must exist before onStart, which posts to it without a null check.
        autoSlideHandler = new Handler();
        loadData();

        return view;
    }

    private void loadData() {
        deals = new ArrayList<>();

        // Any parse failure is swallowed and keeps the banners read so far; with no cached banner
        // JSON the pager gets an empty list.
        try {
            JSONObject jsonData = Common.UserSettings.getHomeBanner();
            if (jsonData != null) {
                JSONArray bannerList = jsonData.getJSONArray("result");
                if (bannerList.length() > 0) {
                    for (int i = 0; i < bannerList.length(); i++) {
                        deals.add(new DealBannerItem(bannerList.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
        }


        SlideShowPagerAdapter pagerAdapter = new SlideShowPagerAdapter(getActivity(), deals);
        mViewPager.setAdapter(pagerAdapter);

        pagerAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The adapter is expected to tag each page view with its index into deals; a
                    // missing or non-integer tag throws and the tap is ignored.
                    int selIndex = (int) v.getTag();
                    DealBannerItem selDeal = deals.get(selIndex);
                    if (selDeal != null) {
                        handleBannerClick(selDeal);
                    }
                } catch (Exception ex) {

                }
            }
        });

        displayLocations();
    }

    private void handleBannerClick(DealBannerItem selDeal) {
        if (selDeal.getTapActionType().equalsIgnoreCase("url")) {
            String linkUrl = selDeal.getTapActionValue();
            if (linkUrl != null && linkUrl.length() > 0) {
                if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
                    linkUrl = "http://" + linkUrl;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                startActivity(browserIntent);
            }
        } else if (selDeal.getTapActionType().equalsIgnoreCase("deal")) {
            // A value that is not a number leaves id at 0, so the id > 0 check skips the tap, the
            // same as for zero or negative ids.
            int id = 0;
            try {
                id = Integer.valueOf(selDeal.getTapActionValue());
            } catch (Exception ex) {

            }
            if (id > 0) {
                Intent detailIntent = new Intent(getActivity(),
                        DealDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("deal_id", id);
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);

            }
        } else if (selDeal.getTapActionType().equalsIgnoreCase("location")) {
            int id = 0;
            try {
                id = Integer.valueOf(selDeal.getTapActionValue());
            } catch (Exception ex) {

            }
            if (id > 0) {
                // Domestic locations are searched first, then international; an id found in
                // neither group is ignored.
                LocationDataItem selItem = _locData.get(0).findByID(id);
                if (selItem == null) {
                    selItem = _locData.get(1).findByID(id);
                }
                if (selItem != null) {
                    loadLocationDeals(selItem);
                }
            }
        } else if (selDeal.getTapActionType().equalsIgnoreCase("deal_type")) {
            String dealType = selDeal.getTapActionValue();
            if (dealType != null && dealType.length() > 0) {
                loadDealsByType(dealType);
            }
        } else if (selDeal.getTapActionType().equalsIgnoreCase("enquiry")) {
            // Unlike the other branches, this one passes the raw tap value on as the deal title
            // without checking it for emptiness.
            String packageDetails = selDeal.getTapActionValue();
            Intent enqirllntent = new Intent(getActivity(),
                    EnquiryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("deal_title", packageDetails);
            enqirllntent.putExtras(bundle);
            startActivity(enqirllntent);

        }
    }

    private void resizeViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        int widthPixels = displaymetrics.widthPixels;
        // Keeps a 958:460 width-to-height ratio with integer division; for a 1080 px wide screen,
        // 1080 * 460 / 958 = 518 px.
        int heightPixels = widthPixels * 460 / 958;
        params.height = heightPixels;
        mViewPager.setLayoutParams(params);
    }

    /**
     * Converts pixels to density-independent units by dividing by the screen density; 300 px at
     * density 2.0 gives 150 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each group is filled separately, so a missing "domestic" key still lets international
     * locations load; with no cached JSON both lists show whatever the groups already hold.
     */
    public void displayLocations() {
        JSONObject jsonData = Common.UserSettings.getLocationsList();
        if (jsonData != null) {
            try {
                _locData.get(0).setLocations(jsonData.getJSONArray("domestic"));
            } catch (JSONException e) {

            }
            try {
                _locData.get(1).setLocations(jsonData.getJSONArray("international"));
            } catch (JSONException e) {

            }
        }
        // A missing image yields a null bitmap, which is passed to the adapter as is.
        Bitmap intl_shader = getAssetImage("shader_international.png");
        Bitmap domestic_shader = getAssetImage("shader_domestic.png");

        loc_intl_list.setAdapter(new LocBannerListAdapter(getActivity(), _locData.get(1).getItems(), intl_shader));
        loc_domestic_list.setAdapter(new LocBannerListAdapter(getActivity(), _locData.get(0).getItems(), domestic_shader));
    }

    private Bitmap getAssetImage(String filename) {
        Bitmap img = null;

        try {
            AssetManager am = getActivity().getAssets();
            // Reads from the images folder under assets; any error is logged under the "tripapp"
            // tag and null is returned.
            InputStream stream = am.open("images/" + filename);
            img = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            Log.v("tripapp", e.toString());
        }
        return img;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removed the callback, so it is queued again here, once.
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(runnable);
            autoSlideHandler.postDelayed(runnable, 10000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume both queue the runnable, but onResume removes it first, so only one
        // posting stays pending after a normal start.
        autoSlideHandler.postDelayed(runnable, 10000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(runnable);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {
                // Advances only when the current banner reports isLoaded, so the pager waits on a
                // banner that is still loading; the last page wraps, so with 3 pages position 2
                // goes to 0.
                int numPages = mViewPager.getAdapter().getCount();
                int currentPos = mViewPager.getCurrentItem();

                DealBannerItem dbItem = deals.get(currentPos);
                if (dbItem.isLoaded()) {
                    int newPos = currentPos < numPages - 1 ? currentPos + 1 : 0;
                    mViewPager.setCurrentItem(newPos, true);
                }

                // The runnable reschedules itself on every run; an exception before this point
                // skips the repost, and sliding stops until onStart or onResume queues it again.
                if (autoSlideHandler != null) {
                    autoSlideHandler.postDelayed(runnable, 10000);
                }
            } catch (Exception ex) {

            }
        }
    };

    public void loadLocationDeals(final LocationDataItem selLocItem) {

        // The tag is both the cache key for the listing JSON and the fragment tag passed to
        // displayFragment; location code 12 gives "deal_loc_12".
        final String fragmentTag = "deal_loc_" + selLocItem.getLocationCode();

        if (Common.isNetworkAvailable(getActivity())) {

            RestMethod method = new RestMethod("https://mobile.example/api/listing/all/" + selLocItem.getLocationCode()) {

                @Override
                public void onResult(JSONObject jsonResult) {
                    Common.UserSettings.setListing(fragmentTag, jsonResult);
                    displayDeals(selLocItem, fragmentTag);
                }

                @Override
                public void onError(String errMsg) {
                    // A failed request falls back to the cached listing when one exists, so a
                    // location opened before still opens; the error shows only when nothing is
                    // cached.
                    if (Common.UserSettings.getListing(fragmentTag) == null) {
                        DisplayAlert(errMsg);
                    } else {
                        displayDeals(selLocItem, fragmentTag);
                    }
                }
            };
            method.execute(getActivity(), false);
        } else {
            if (Common.UserSettings.getListing(fragmentTag) == null) {
                DisplayAlert("Network Offline", "Please connect to Internet and try again");
            } else {
                displayDeals(selLocItem, fragmentTag);
            }
        }
    }

    public void loadDealsByType(String dealType) {

        // Spaces, hyphens and ampersands become underscores and the result is lowercased, so
        // "Beach & Sea" gives "deal_loc_beach___sea"; types that normalise to the same text share
        // one cache entry.
        String sTag = dealType.replaceAll(" ", "_").replaceAll("-", "_").replaceAll("&", "_").toLowerCase();
        final String fragmentTag = "deal_loc_" + sTag;

        if (Common.isNetworkAvailable(getActivity())) {
            // The request path uses the raw type, URL-encoded, not the normalised tag.
            RestMethod method = new RestMethod("https://mobile.example/api/listing/" + URLEncoder.encode(dealType) + "/") {
                @Override
                public void onResult(JSONObject jsonResult) {
                    Common.UserSettings.setListing(fragmentTag, jsonResult);
                    displayDeals(dealType, fragmentTag);
                }

                @Override
                public void onError(String errMsg) {
                    if (Common.UserSettings.getListing(fragmentTag) == null) {
                        DisplayAlert(errMsg);
                    } else {
                        displayDeals(dealType, fragmentTag);
                    }
                }
            };
            method.execute(getActivity(), false);
        } else {
            if (Common.UserSettings.getListing(fragmentTag) == null) {
                DisplayAlert("Network Offline", "Please connect to Internet and try again");
            } else {
                displayDeals(dealType, fragmentTag);
            }
        }
    }

    /**
     * Both alert helpers need the host activity to be a BaseActivity.
     */
    private void DisplayAlert(String title, String message) {
        ((BaseActivity) getActivity()).DisplayAlert(title, message);
    }


    private void DisplayAlert(String msg) {
        ((BaseActivity) getActivity()).DisplayAlert(msg);
    }

    /**
     * The host must be a BaseDrawerFragmentActivity; the new fragment gets the location code and
     * name as arguments and is shown under fragTag.
     */
    public void displayDeals(LocationDataItem selLocItem, String fragTag) {
        Bundle bundle = new Bundle();
        bundle.putInt("location_code", selLocItem.getLocationCode());
        bundle.putString("location_name", selLocItem.getLocationName());

        Fragment newFragment = new DealsByLocationFragment();
        newFragment.setArguments(bundle);
        ((BaseDrawerFragmentActivity) getActivity()).displayFragment(newFragment, fragTag, true, true);
    }

    public void displayDeals(String dealType, String fragTag) {
        Bundle bundle = new Bundle();
        bundle.putString("deal_type", dealType);
        Fragment newFragment = new DealsByTypeFragment();
        newFragment.setArguments(bundle);
        ((BaseDrawerFragmentActivity) getActivity()).displayFragment(newFragment, fragTag, true, true);
    }

    /**
     * Serves both location lists: the adapter of the list that was tapped supplies the item, so
     * the code does not need to check which list it was.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        LocationDataItem selItem = (LocationDataItem) adapter.getItem(position);
        loadLocationDeals(selItem);
    }
}
