/*
 * Shows one deal: an auto-advancing banner pager, the title, code and price, tabbed details, and
 * buttons to call, enquire, book or rate. onCreate builds a DealItem from the "deal_json" extra.
 * When a positive "deal_id" extra is present, it hides the view and fetches the deal from the
 * server instead, and prepareView runs once the response's ID matches. prepareView wires the views
 * and creates the banner handler, so the click handlers and the handler work in the lifecycle
 * methods take effect only after it has run. Booking and login are started for results, which
 * onActivityResult turns into the payment-completed screen or the ratings screen.
 */
package com.sellalia;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellalia.adapter.DealDetailBannerAdapter;
import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.fragments.DealItinerariesFragment;
import com.sellalia.fragments.DealOverviewFragment;
import com.sellalia.lib.Common;
import com.sellalia.lib.PagerSlidingTabStrip;
import com.sellalia.model.DealBannerItem;
import com.sellalia.model.DealItem;
import com.sellalia.network.RestMethod;
import com.sellalia.ui.controls.AutoSlideViewPager;
import com.sellalia.ui.controls.DealDetailViewPager;
import com.google.gson.Gson;

import org.json.JSONObject;

public class DealDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Comes from the extra or the server. It is passed to the tab fragments as Gson JSON and to
     * other activities through getJSON.
     */
    private DealItem dealItem;
    private DealDetailViewPager details_pager;
    private Button call_tab_button;
    private Button enquiry_tab_button;
    private LinearLayout booknow_tab_button;
    private Button rate_tab_button;
    /**
     * Last accepted vertical offset of scrollView, restored when the details tab changes so the
     * page does not jump.
     */
    private int _scrollY;

    private DealDetailsTabAdapter detailsAdapter;
    private ScrollView scrollView;

    private Handler autoSlideHandler = null;
    private AutoSlideViewPager mViewPager;
    /**
     * Advances only when the current banner reports it is loaded, and wraps after the last page:
     * with 3 pages, item 2 goes to 0. Any exception from the banner lookup is caught so the repost
     * below still happens.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            int count = mViewPager.getAdapter().getCount();

            int item = mViewPager.getCurrentItem();
            try{
                DealBannerItem bannerItem = dealItem.getPhotoBanners().get(item);
                if(bannerItem.isLoaded()) {
                    if (item < count - 1)
                        item = item + 1;
                    else
                        item = 0;
                    mViewPager.setCurrentItem(item, true);
                }
            } catch(Exception ex) { }

            // Self-rescheduling; onPause and onStop remove it, prepareView, onStart and onResume
            // post it.
            autoSlideHandler.postDelayed(runnable, 10 * 1000);
        }
    };
    /**
     * Set when the tab pager goes idle; the next scroll event checks it and clears it.
     */
    private boolean viewPageChanging;
    private int deal_id;
    LinearLayout deal_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.deal_detail_item);

        Bundle b = getIntent().getExtras();
        // A notification launch carries only deal_id, so this can be missing; the exception is
        // swallowed and dealItem stays null until loadDeal sets it.
        String json = b.getString("deal_json");
        try {
            dealItem = new DealItem(new JSONObject(json));
        } catch(Exception ex) { }

        deal_view = (LinearLayout)findViewById(R.id.deal_view);

        try {
            deal_id = b.getInt("deal_id");
        } catch(Exception ex) { }

        // getInt yields 0 when the key is absent, so only a positive ID takes the server path; the
        // view stays invisible until prepareView shows it.
        if(deal_id > 0) {
            deal_view.setVisibility(View.INVISIBLE);
            loadDeal(deal_id);
        } else {
            prepareView();
        }
    }

    private void loadDeal(final int deal_id) {
        if (Common.isNetworkAvailable(this)) {
            RestMethod api = new RestMethod("https://mapp.travel-deals.example/api/deal/" + deal_id) {
                @Override
                public void onResult(JSONObject res) {
                    dealItem = new DealItem(res);
                    // Showing the deal only when its ID matches the request keeps a response that
                    // parses into some other or empty deal from being shown.
                    if (dealItem.getID() == deal_id) {
                        prepareView();
                    } else {
                        DisplayAlert("Network Error", "Failed to load Deal from Server");
                    }
                }

                @Override
                public void onError(String error) {
                    DisplayAlert(error);
                }
            };
            api.execute(DealDetailActivity.this, false);

        } else {
            // No Network Connection
            DisplayAlert("Network Offline", "Please connect to Internet and try again");
        }
    }

    private void prepareView() {
        detailsAdapter = new DealDetailsTabAdapter(getSupportFragmentManager());
        details_pager = (DealDetailViewPager) findViewById(R.id.details_pager);
        final PagerSlidingTabStrip indicators = (PagerSlidingTabStrip) findViewById(R.id.details_indicator);

        // getCount reads _tabs, so setTabs has to run before setAdapter. Only one tab means there
        // is nothing to switch, so the strip is hidden.
        if (dealItem.getItinerary() != null && dealItem.getItinerary().length() > 0) {
            detailsAdapter.setTabs(new String[]{"Details", "Itinerary"});
            indicators.setVisibility(View.VISIBLE);
        } else {
            detailsAdapter.setTabs(new String[]{"Details"});
            indicators.setVisibility(View.GONE);
        }

        details_pager.setAdapter(detailsAdapter);
        indicators.setViewPager(details_pager);
        TextView title = (TextView) findViewById(R.id.deal_title);
        title.setText(dealItem.getTitle());

        TextView product_code = (TextView) findViewById(R.id.product_code);
        // getProductCode must not return null, since trim is called on it directly.
        if(dealItem.getProductCode().trim().length() > 0) {
            product_code.setText("Code : " + dealItem.getProductCode());
            product_code.setVisibility(View.VISIBLE);
        } else {
            product_code.setVisibility(View.GONE);
        }

        TextView txtPrice = (TextView) findViewById(R.id.deal_price);
        txtPrice.setText("`" + dealItem.getPrice());

        TextView txtPriceType = (TextView) findViewById(R.id.deal_price_type);
        txtPriceType.setText(dealItem.getPriceType());

        call_tab_button = (Button) findViewById(R.id.call_tab_button);
        call_tab_button.setOnClickListener(this);
        rate_tab_button = (Button) findViewById(R.id.rate_tab_button);
        rate_tab_button.setOnClickListener(this);
        enquiry_tab_button = (Button) findViewById(R.id.enquiry_tab_button);
        enquiry_tab_button.setOnClickListener(this);
        booknow_tab_button = (LinearLayout) findViewById(R.id.booknow_tab_button);
        booknow_tab_button.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        mViewPager = (AutoSlideViewPager) findViewById(R.id.pager);
        // autoSlideHandler is null until here, so an onStart that runs before prepareView posts
        // nothing; the first advance is posted here instead.
        autoSlideHandler = new Handler();
        autoSlideHandler.postDelayed(runnable, 10 * 1000);
        // resizeViews reads mViewPager's layout params, so it has to come after mViewPager is
        // found above.
        resizeViews();
        deal_view.setVisibility(View.VISIBLE);

        // The banner adapter gets the same list that the runnable indexes by pager position, so
        // page i and banner i match.
        DealDetailBannerAdapter viewPageAdapter = new DealDetailBannerAdapter(DealDetailActivity.this, dealItem.getPhotoBanners());
        mViewPager.setAdapter(viewPageAdapter);

        indicators.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollView.setScrollY(_scrollY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the tab swipe settles, the scroll offset is restored and details_pager is
                // laid out again, so it is measured for the page now shown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPageChanging = true;
                    scrollView.setScrollY(_scrollY);
                    details_pager.requestLayout();
                    details_pager.invalidate();
                }
            }
        });

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY(); // For ScrollView
                // Keep the scroll position while the details tab page is changing
                if (viewPageChanging && (scrollY - _scrollY) > 1) {
                    scrollView.setScrollY(_scrollY);
                } else {
                    _scrollY = scrollY;
                }
                viewPageChanging = false;
            }
        });
    }

    private void resizeViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The banner height follows the screen width at 660:958. For example, 1080 * 660 / 958 =
        // 744 after integer division. Multiplying first keeps that precision. The overlay gets the
        // same height so it covers the pager exactly.
        int height = metrics.widthPixels * 660 / 958;
        params.height = height;
        mViewPager.setLayoutParams(params);

        LinearLayout view = (LinearLayout) findViewById(R.id.pager_overlay);
        ViewGroup.LayoutParams overlayParams = view.getLayoutParams();
        overlayParams.height = height;
        view.setLayoutParams(overlayParams);
    }

    /**
     * For example, 300px at density 2.0 gives 150dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Inner class, so getItem reads the activity's current dealItem each time a page fragment is
     * created.
     */
    public class DealDetailsTabAdapter extends FragmentPagerAdapter {
        private String[] _tabs;

        public DealDetailsTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabs(String[] tabs) {
            _tabs = tabs;
        }

        //Returns the fragment to display for that page
        @Override
        public Fragment getItem(int index) {
            // Each fragment gets the deal serialized by Gson under "deal_item". Indexes above 1
            // return null, which getCount (at most 2) keeps from being asked for.
            Gson gson = new Gson();
            switch (index) {
                case 0:
                    DealOverviewFragment overviewFragment = new DealOverviewFragment();

                    Bundle overviewBundle = new Bundle();
                    overviewBundle.putString("deal_item", gson.toJson(dealItem));
                    overviewFragment.setArguments(overviewBundle);

                    return overviewFragment;
                case 1:
                    DealItinerariesFragment itinFragment = new DealItinerariesFragment();

                    Bundle itinBundle = new Bundle();
                    itinBundle.putString("deal_item", gson.toJson(dealItem));
                    itinFragment.setArguments(itinBundle);
                    return itinFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // _tabs is null until setTabs runs, so this and getCount depend on prepareView having
            // set the tabs first.
            return _tabs[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return _tabs.length;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the queued run stops the slide while the screen is not in the foreground; the
        // runnable reposts itself, so it would otherwise keep running.
        if (autoSlideHandler != null) autoSlideHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One advance stays queued, however many of prepareView, onStart and onResume posted it.
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(runnable);
            autoSlideHandler.postDelayed(runnable, 10 * 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This posts without removing first; onResume, which follows, removes and reposts.
        if (autoSlideHandler != null) autoSlideHandler.postDelayed(runnable, 10 * 1000);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (autoSlideHandler != null) autoSlideHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        // equals on views is identity. These fields are set, and the listeners attached, only in
        // prepareView, so clicks arrive only after it has run.
        if (v.equals(call_tab_button)) {
            onCall();
        } else if(v.equals(enquiry_tab_button)) {
            Intent i = new Intent(this, EnquiryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("deal_json", dealItem.getJSON());
            i.putExtras(bundle);

            startActivity(i);
        } else if(v.equals(booknow_tab_button)) {
            Intent i = new Intent(this, BookNowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("deal_json", dealItem.getJSON());
            i.putExtras(bundle);

            // Request codes DEAL_BOOKED and LOGIN_ACT_RATEDEAL must match the cases in
            // onActivityResult.
            startActivityForResult(i, Common.DEAL_BOOKED);

        } else if(v.equals(rate_tab_button)) {
            // A logged-in user goes straight to ratings. Otherwise login runs for a result, and
            // onActivityResult opens ratings only if login succeeded.
            if (Common.UserSettings.isLoggedIn()) {
                showRatings();
            } else {
                Intent intent = new Intent(this, LoginSignupActivity.class);
                startActivityForResult(intent, Common.LOGIN_ACT_RATEDEAL);
            }
        }
    }

    private void showRatings() {
        Intent intent = new Intent(this, RatingsActivity.class);
        Bundle b = new Bundle();

        b.putString("deal_json", dealItem.getJSON());
        intent.putExtras(b);
        startActivity(intent);
    }

    protected void onCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Call +910000000000")
                .setTitle("Confirm")
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:+910000000000"));

                                // From API 23, CALL_PHONE must be granted at run time. Without it,
                                // the permission request (code 10) is shown and this tap places no
                                // call.
                                if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(DealDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(DealDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, 10);

                                    return;
                                }
                                startActivity(callIntent);
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Common.LOGIN_ACT_RATEDEAL:
                // Checking isLoggedIn too means a RESULT_OK without a session does not open
                // ratings.
                if (resultCode == RESULT_OK && Common.UserSettings.isLoggedIn()) {
                    showRatings();
                }
                break;
            case Common.DEAL_BOOKED:
                if (resultCode == RESULT_OK) {
                    // The booking screen is expected to return an Intent carrying "order_num" with
                    // RESULT_OK; the number is handed on to the completion screen.
                    String order_num = data.getStringExtra("order_num");
                    Intent i = new Intent(this, PaymentCompletedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", order_num);
                    i.putExtras(bundle);

                    startActivity(i);
                }
            default:

        }
    }

    @Override
    public void onBackPressed() {
        if(isTaskRoot()) {
            // Nothing below this screen, so open the main screen
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        // finish runs in both cases, so this screen always closes on back.
        finish();
    }
}
