/*
 * Runs the booking screen for one deal: it parses the deal from the launching intent, shows its
 * summary, a per-room price table and two detail tabs, and collects contact details, a travel date
 * and up to three rooms. Each room is a RoomLayout child of rooms_placeholder, and
 * recalculate_amount turns those children into the package, booking and balance totals kept in
 * fields. Booking first runs inputIsValid, then prepare_order posts the order to the server, and
 * process_payment opens the PayU payment screen with hashes computed locally. A successful payment
 * result ends the activity with the order number. Several handlers save and restore the ScrollView
 * offset so that dialogs, tab changes and room edits do not leave the page scrolled somewhere
 * else.
 */
package com.sellalia;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.base.BaseFragmentActivity;
import com.sellalia.fragments.PackageDetailsFragment;
import com.sellalia.fragments.PackageTermsFragment;
import com.sellalia.interfaces.ExpandStateListener;
import com.sellalia.interfaces.RoomDataChangedListener;
import com.sellalia.lib.Common;
import com.sellalia.lib.EntryValidator;
import com.sellalia.lib.PagerSlidingTabStrip;
import com.sellalia.model.DealItem;
import com.sellalia.model.RoomPrice;
import com.sellalia.network.RestMethod;
import com.sellalia.ui.controls.DealDetailViewPager;
import com.sellalia.ui.controls.ExpandableItemLayout;
import com.sellalia.ui.controls.RoomLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the contact, date, room-count and book selectors. Each room layout
 * reports selection start and end back to it, so the scroll offset can be kept and the totals
 * recomputed. It also receives expand events from expandable items.
 */
public class BookNowActivity extends BaseFragmentActivity implements View.OnClickListener,RoomDataChangedListener,ExpandStateListener
{
    /**
     * Image loading options built once in onCreate: disk caching, exact scaling, RGB_565 bitmaps
     * and a 300 ms fade-in.
     */
    DisplayImageOptions options;
    /**
     * Parsed from the "deal_json" extra in onCreate. It is read by almost every method and is
     * serialized again for the tab fragments.
     */
    private DealItem dealItem;
    private ScrollView scrollView;
    private TextView txtContactPerson,txtContactPhone,txtContactEmail,txtTravelDate,txtNumRooms;
    private LinearLayout selContactPerson,selTravelDate,sel_num_rooms,booknow_tab_button;
    private LinearLayout rooms_placeholder;
    /**
     * Written only by recalculate_amount. The package and booking totals are sent with the order,
     * and the booking total is the amount charged through PayU.
     */
    private int tot_package_amount,tot_booking_amount,tot_balance_amount;
    /**
     * _travelDate is the chosen date string: from the dd-MM-yyyy picker, from the deal's fixed
     * date list, or the deal's own travel date. _order_num is the server order number, kept so
     * finishWithResult can return it.
     */
    private String _travelDate,_order_num;
    /**
     * Last scroll offset accepted by the scroll listener. Tab-change handlers restore it.
     */
    private int _scrollY;

    /**
     * Set when the details pager settles after a swipe. The next scroll change reads it and clears
     * it.
     */
    private boolean viewPageChanging;
    private DealDetailsTabAdapter detailsAdapter;
    private DealDetailViewPager details_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        super.setContentView(R.layout.book_now);

        Payu.setInstance(this);

        // The launching intent must carry a "deal_json" string extra.
        Bundle bundle = getIntent().getExtras();
        final String deal_json = bundle.getString("deal_json");

        try
        {
            // On a JSONException the trace is only printed and dealItem stays null.
            this.dealItem = new DealItem(new JSONObject(deal_json));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // Runs after dealItem and options are set, because it reads the deal for every label and
        // the price table.
        prepareView();
    }

    /**
     * Fills the static deal labels, wires the tabs, contact fields and selectors, pre-fills the
     * travel date when the deal fixes it, builds the price table and computes the first totals.
     */
    private void prepareView() {
        TextView txtActTitle, txtTitle, txtPrice, txtNights, txtCode;
        txtActTitle = (TextView)findViewById(R.id.deal_title);
        txtActTitle.setText("Book Now");

        txtTitle = (TextView)findViewById(R.id.title);
        txtPrice = (TextView)findViewById(R.id.deal_price);
        txtNights = (TextView)findViewById(R.id.deal_nights);
        txtCode = (TextView)findViewById(R.id.product_code);


        txtTitle.setText(this.dealItem.getTitle());
        // The price is shown with a backtick prefix, the same prefix recalculate_amount puts on
        // its totals.
        txtPrice.setText("`" + this.dealItem.getPrice());
        // Pluralizes by count: 1 gives "1 Night", 3 gives "3 Nights".
        txtNights.setText(this.dealItem.getNights() + " Night" + (this.dealItem.getNights() > 1 ? "s" : ""));
        // The code label is set only for a non-empty product code; otherwise the layout's own text
        // stays.
        if(this.dealItem.getProductCode()!=null && this.dealItem.getProductCode().length() >0)
            txtCode.setText("DPCode: " + this.dealItem.getProductCode());

        TextView txtPriceType;
        txtPriceType = (TextView)findViewById(R.id.deal_price_type);
        txtPriceType.setText(this.dealItem.getPriceType());



        // Titles are set before setAdapter because getCount reads _tabs.length and would fail on a
        // null array.
        detailsAdapter = new DealDetailsTabAdapter(getSupportFragmentManager());
        details_pager = (DealDetailViewPager) findViewById(R.id.details_pager);
        PagerSlidingTabStrip details_indicator = (PagerSlidingTabStrip) findViewById(R.id.details_indicator);
        String[] detail_tab_titles = new String[] {"Package Details", "T & C"};
        detailsAdapter.setTabs(detail_tab_titles);
        details_pager.setAdapter(detailsAdapter);
        details_indicator.setViewPager(details_pager);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        txtContactPerson = (TextView)findViewById(R.id.contact_person);
        txtContactEmail = (TextView)findViewById(R.id.contact_email);
        txtContactPhone = (TextView)findViewById(R.id.contact_phone);
        txtTravelDate = (TextView) findViewById(R.id.travel_date);
        txtNumRooms = (TextView) findViewById(R.id.num_rooms);

        selContactPerson = (LinearLayout)findViewById(R.id.sel_contact_person);
        selTravelDate = (LinearLayout)findViewById(R.id.sel_travel_date);
        sel_num_rooms = (LinearLayout)findViewById(R.id.sel_num_rooms);
        booknow_tab_button = (LinearLayout)findViewById(R.id.booknow_tab_button);
        rooms_placeholder = (LinearLayout)findViewById(R.id.rooms_placeholder);

        // A logged-in user's name, email and phone fill the contact block. Otherwise the name is
        // blanked and email and phone are hidden, so inputIsValid stops at "Name is required"
        // until the user logs in.
        if(Common.UserSettings.isLoggedIn())
        {
            txtContactPerson.setText(Common.UserSettings.getUserName());
            txtContactEmail.setText(Common.UserSettings.getUserEmail());
            txtContactEmail.setVisibility(View.VISIBLE);
            txtContactPhone.setVisibility(View.VISIBLE);
            txtContactPhone.setText("Phone :"+Common.UserSettings.getUserMobile());
        }
        else
        {
            txtContactPerson.setText("");
            txtContactEmail.setVisibility(View.GONE);
            txtContactPhone.setVisibility(View.GONE);
        }

        // Tapping the pricing header shows or hides the price table and swaps the chevron to
        // match.
        LinearLayout viewPricingSelect = (LinearLayout)findViewById(R.id.room_pricing_sel);
        viewPricingSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LinearLayout layout = (LinearLayout)findViewById(R.id.rooms_pricing_placeholder);
                ImageView img = (ImageView)v.findViewById(R.id.room_pricing_selicon);

                if(layout.getVisibility()==View.GONE)
                {
                    layout.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.chevron_up);
                }
                else
                {
                    layout.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.chevron_down);
                }
            }
        });

        // The listener is set on the tab strip, which is bound to details_pager. On each page
        // change the saved scroll offset is restored and the pager is asked to lay out and redraw.
        details_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                scrollView.setScrollY(_scrollY);
                details_pager.requestLayout();
                details_pager.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // When a swipe settles, viewPageChanging arms the scroll listener so that a jump
                // caused by the relayout can be undone.
                if(state==ViewPager.SCROLL_STATE_IDLE)
                {
                    viewPageChanging = true;
                    scrollView.setScrollY(_scrollY);
                    details_pager.requestLayout();
                    details_pager.invalidate();
                }
            }
        });
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
       scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
       {
           @Override
           public void onScrollChanged()
           {
                // Right after a tab change, a downward jump of more than 1 px past the saved
                // offset is reverted; any other scroll becomes the new saved offset. For example,
                // with _scrollY at 400 and the layout scrolling to 650, it snaps back to 400. The
                // flag is cleared on every event, so only the first scroll after a settle is
                // checked.
                int y = scrollView.getScrollY();
                if(viewPageChanging && y - _scrollY > 1)
                {
                    scrollView.setScrollY(_scrollY);
                }
                else
                {
                    _scrollY = y;
                }
                viewPageChanging = false;
           }
       });

        // Starts with one room. setNumRooms creates its RoomLayout and computes the totals.
        txtTravelDate.setText("");
        setNumRooms(1);
        selContactPerson.setOnClickListener(this);
        selTravelDate.setOnClickListener(this);
        sel_num_rooms.setOnClickListener(this);
        booknow_tab_button.setOnClickListener(this);


        // Calendar type 2 takes the deal's travel date and hides the selector. INVISIBLE keeps its
        // space in the layout. Type 3 with exactly one fixed date selects it the same way.
        // Otherwise the user must pick a date before booking.
        if(this.dealItem.getCalendarType()==2)
        {
            _travelDate = this.dealItem.getTravelDate();
            txtTravelDate.setText(_travelDate);
            selTravelDate.setVisibility(View.INVISIBLE);
        }
        else if(this.dealItem.getCalendarType()==3) //Fixed Dates
        {
            if(this.dealItem.getCalDates().size()==1)
            {
                _travelDate = this.dealItem.getCalDates().get(0);
                txtTravelDate.setText(_travelDate);
                selTravelDate.setVisibility(View.INVISIBLE);
            }
        }

        LinearLayout pricing_placeholder = (LinearLayout)findViewById(R.id.rooms_pricing_placeholder);

        // A price row is shown only when its adult price is positive; otherwise the whole row is
        // hidden. Within a shown row, a zero child or infant price prints "N/A". The ternary mixes
        // int and String, so String.valueOf receives an Object, and the int cast truncates, e.g.
        // 1500.75 prints "1500".
        RoomPrice rmPrice = this.dealItem.getRoomPrice("Single");
        if(rmPrice.getAdult()>0)
        {
            ((TextView) pricing_placeholder.findViewById(R.id.single_adult)).setText(String.valueOf((int) rmPrice.getAdult()));
            ((TextView) pricing_placeholder.findViewById(R.id.single_cwb)).setText(String.valueOf(rmPrice.getCWB() > 0 ? (int) rmPrice.getCWB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.single_cnb)).setText(String.valueOf(rmPrice.getCNB() > 0 ? (int) rmPrice.getCNB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.single_infant)).setText(String.valueOf(rmPrice.getInfant() > 0 ? (int) rmPrice.getInfant() : "N/A"));
        }
        else
            ((TableRow )pricing_placeholder.findViewById(R.id.row_single_price)).setVisibility(View.GONE);

        rmPrice = this.dealItem.getRoomPrice("Double");
        if(rmPrice.getAdult()>0)
        {
            ((TextView) pricing_placeholder.findViewById(R.id.double_adult)).setText(String.valueOf((int) rmPrice.getAdult()));
            ((TextView) pricing_placeholder.findViewById(R.id.double_cwb)).setText(String.valueOf(rmPrice.getCWB() > 0 ? (int) rmPrice.getCWB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.double_cnb)).setText(String.valueOf(rmPrice.getCNB() > 0 ? (int) rmPrice.getCNB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.double_infant)).setText(String.valueOf(rmPrice.getInfant() > 0 ? (int) rmPrice.getInfant() : "N/A"));
        }
        else
            ((TableRow )pricing_placeholder.findViewById(R.id.row_double_price)).setVisibility(View.GONE);

        rmPrice = this.dealItem.getRoomPrice("Triple");
        if(rmPrice.getAdult()>0)
        {
            ((TextView) pricing_placeholder.findViewById(R.id.triple_adult)).setText(String.valueOf((int) rmPrice.getAdult()));
            ((TextView) pricing_placeholder.findViewById(R.id.triple_cwb)).setText(String.valueOf(rmPrice.getCWB() > 0 ? (int) rmPrice.getCWB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.triple_cnb)).setText(String.valueOf(rmPrice.getCNB() > 0 ? (int) rmPrice.getCNB() : "N/A"));
            ((TextView) pricing_placeholder.findViewById(R.id.triple_infant)).setText(String.valueOf(rmPrice.getInfant() > 0 ? (int) rmPrice.getInfant() : "N/A"));
        }
        else
            ((TableRow )pricing_placeholder.findViewById(R.id.row_triple_price)).setVisibility(View.GONE);

        recalculate_amount();
    }


    /**
     * Grows or shrinks rooms_placeholder to exactly num_rooms children, then recomputes totals.
     * New rooms are numbered by position and get the deal's full price list. When the price type
     * equals "Per Person on Twin Sharing basis" (ignoring case) they default to Double with 2
     * adults, otherwise Single with 1 adult.
     */
    private void setNumRooms(int num_rooms)
    {
        txtNumRooms.setText(String.valueOf(num_rooms));

        if(num_rooms > rooms_placeholder.getChildCount())
        {
            while(num_rooms > rooms_placeholder.getChildCount())
            {
                RoomLayout room =  new RoomLayout(this);
                room.setRoomPriceList(this.dealItem.getRoomPriceList());
                room.setRoomNum(rooms_placeholder.getChildCount() +1);
                room.setRoomType(this.dealItem.getPriceType().equalsIgnoreCase("Per Person on Twin Sharing basis")?"Double":"Single");
                room.setAdults(this.dealItem.getPriceType().equalsIgnoreCase("Per Person on Twin Sharing basis")?2:1);
                room.setRoomDataChangedListener(this);



                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // Leaves a 5 px gap above each room; setMargins takes pixels.
                lparams.setMargins(0,5,0,0);
                rooms_placeholder.addView(room, lparams);
            }
        }
        else if(num_rooms < rooms_placeholder.getChildCount())
        {
            while(num_rooms < rooms_placeholder.getChildCount())
            {
                // Removes from the end, so going from 3 rooms to 1 drops room 3 and then room 2,
                // and the first room keeps its settings.
                View last = rooms_placeholder.getChildAt(rooms_placeholder.getChildCount() - 1);
                rooms_placeholder.removeView(last);
            }
        }

        recalculate_amount();
    }

    /**
     * Sums every room into tot_package_amount. The adult rate depends on the adult count (1
     * Single, 2 Double, 3 Triple), while child and infant rates come from the room's own type. For
     * example, a Double room with 2 adults at 5000 and 1 CWB at 2000 costs 2×5000 + 1×2000 =
     * 12000. Any other adult count uses an adult rate of 0.
     */
    private void recalculate_amount()
    {
        TextView totAmount = (TextView)findViewById(R.id.total_amount);
        TextView totBooking = (TextView)findViewById(R.id.total_booking);
        TextView totBalance = (TextView)findViewById(R.id.total_balance);
        TextView totTravellers = (TextView)findViewById(R.id.total_travellers);

        tot_package_amount= 0;

        int tot_adults = 0;
        int tot_children = 0;
        int tot_infants = 0;


        for(int i=0;i< rooms_placeholder.getChildCount();i++)
        {
            RoomLayout rl = (RoomLayout)rooms_placeholder.getChildAt(i);
            RoomPrice rmPrice = this.dealItem.getRoomPrice(rl.getRoomType());

            double adult_amount = 0;
            if(rl.getAdults()==1)
                adult_amount = this.dealItem.getRoomPrice("Single").getAdult();
            else if(rl.getAdults()==2)
                adult_amount = this.dealItem.getRoomPrice("Double").getAdult();
            else if(rl.getAdults()==3)
                adult_amount = this.dealItem.getRoomPrice("Triple").getAdult();

            double room_total = 0;
            room_total += rl.getAdults()*adult_amount;
            room_total += rl.getCWB() * rmPrice.getCWB();
            room_total += rl.getCNB() * rmPrice.getCNB();
            room_total += rl.getInfants() * rmPrice.getInfant();

            rl.setRoomTotal(room_total);
            // Compound assignment narrows the double room total to int, so each room's fraction is
            // dropped as it is added.
            tot_package_amount += room_total;
            tot_adults += rl.getAdults();
            tot_children += rl.getCWB() + rl.getCNB();
            tot_infants += rl.getInfants();
        }

        int travellers = tot_adults + tot_children + tot_infants;
        // With no travellers the booking amount is still charged for one person.
        if(travellers==0)
            travellers = 1;

        // The booking amount is per traveller. For example, 3 travellers at 1000 give 3000, and a
        // 12000 package leaves a 9000 balance.
        tot_booking_amount = travellers * this.dealItem.getBookingAmount();

        tot_balance_amount =  tot_package_amount - tot_booking_amount;

        totTravellers.setText(tot_adults+" Adult(s)," +tot_children+" Child," +tot_infants+" Infant");
        totAmount.setText("`" + tot_package_amount);
        totBooking.setText("`" + tot_booking_amount);
        totBalance.setText("`" + tot_balance_amount);
    }


    @Override
    public void onClick(View view)
    {
        // Dispatches on which selector view was tapped.
        if(view.equals(selContactPerson))
        {
            if(Common.UserSettings.isLoggedIn())
            {
                // This local copy of the offset, not the field, is restored after either dialog
                // button.
                final int _scrollY = scrollView.getScrollY();
                final ContactEditDialog ceDialog = new ContactEditDialog(BookNowActivity.this);
                // Ok copies name and email back into the labels, but stores the phone in user
                // settings. That settings value is what validation and the order use; the label
                // only displays it.
                ceDialog.setData(txtContactPerson.getText().toString(), txtContactEmail.getText().toString(), Common.UserSettings.getUserMobile())
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        txtContactPerson.setText(ceDialog.getContactPerson());
                        txtContactEmail.setText(ceDialog.getContactEmail());
                        Common.UserSettings.setUserMobile(ceDialog.getContactPhone());
                        txtContactPhone.setText("Phone :"+Common.UserSettings.getUserMobile());
                        selContactPerson.requestFocus();
                        dialog.cancel();
                        scrollView.scrollTo(0, _scrollY);
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                                scrollView.scrollTo(0, _scrollY);
                            }
                        })

                        .create();

                ceDialog.create().show();
            }
            else
            {
                // Not logged in: opens login. The result is handled under Common.LOGIN_ACT in
                // onActivityResult.
                Intent loginIntent = new Intent(BookNowActivity.this, LoginSignupActivity.class);
                startActivityForResult(loginIntent, Common.LOGIN_ACT);
            }
        }
        else if(view.equals(sel_num_rooms))
        {
            // Offers 1 to 3 rooms. The current count minus one is the checked item, and picking
            // one rebuilds the rooms through setNumRooms.
            final int _scrollY = scrollView.getScrollY();
            final ArrayList<Integer> roomnumList = new ArrayList<Integer>();
            roomnumList.add(1);roomnumList.add(2);roomnumList.add(3);
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, roomnumList);
            new AlertDialog.Builder(BookNowActivity.this)
                    .setTitle("No. of Rooms")
                    .setSingleChoiceItems(adapter, Integer.valueOf(txtNumRooms.getText().toString()) - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setNumRooms(roomnumList.get(which));
                            dialog.cancel();
                            scrollView.scrollTo(0, _scrollY);
                        }
                    })

                    .create()
                    .show();
        }
        else if(view.equals(selTravelDate))
        {
            // Type 1 opens the date picker. Type 3 lists the fixed dates with the current one
            // checked; indexOf returns -1 when none is chosen, so nothing is checked. Type 2 has
            // no branch because its selector is hidden.
            if(this.dealItem.getCalendarType()==1) //Open Dates
            {
                displayCalendarPickup();
            }
            else  if(this.dealItem.getCalendarType()==3) //Fixed Dates
            {
                final int _scrollY = scrollView.getScrollY();
                ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.dealItem.getCalDates());
                new AlertDialog.Builder(BookNowActivity.this)
                        .setTitle("Travel Date")
                        .setSingleChoiceItems(adapter, this.dealItem.getCalDates().indexOf(_travelDate), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _travelDate = dealItem.getCalDates().get(which);
                                txtTravelDate.setText(_travelDate);
                                dialog.cancel();
                                scrollView.scrollTo(0, _scrollY);
                            }
                        })

                        .create()
                        .show();
            }
        }
        else if(view.equals(booknow_tab_button))
        {
           // An order is posted only after every field passes validation.
           if(inputIsValid())
           {
                prepare_order();
           }
        }
    }

    /**
     * Checks fields in order and shows only the first failing message. The mobile check looks at
     * length alone, so "98765" fails with the 10-digit message, while any string of 10 or more
     * characters passes.
     */
    private boolean inputIsValid()
    {
        boolean valid = false;

        if(txtContactPerson.getText().toString().length() ==0)
        {
            DisplayAlert("Name is required");
        }
        else if(Common.UserSettings.getUserMobile().length() ==0)
        {
            DisplayAlert("Mobile No. is required");
        }
        else if(Common.UserSettings.getUserMobile().length() <10)
        {
            DisplayAlert("Valid 10 digit Mobile Number is required");
        }
        else if(txtContactEmail.getText().toString().length() ==0)
        {
            DisplayAlert("Email is required");
        }
        else if(!EntryValidator.isEmailValid(txtContactEmail.getText().toString()))
        {
            DisplayAlert("Valid email address is required");
        }
        else if(_travelDate==null || _travelDate.length() ==0)
        {
            DisplayAlert("Travel Date is required");
        }
        else
        {
            valid = true;
        }


        return valid;
    }

    /**
     * Does nothing when no network is available. Otherwise it builds the order JSON from tokens,
     * contact fields, travel date, one entry per RoomLayout and the current totals. An exception
     * while building or sending is swallowed without a message.
     */
    private void prepare_order()
    {
        if(Common.isNetworkAvailable(this))
        {
            JSONObject content = new JSONObject();
            try
            {
                content.put("dtoken", Common.UserSettings.getDeviceToken());
                content.put("atoken", Common.UserSettings.getAuthToken());
                content.put("deal_id", this.dealItem.getID());
                content.put("name", txtContactPerson.getText().toString());
                content.put("mobile_no", Common.UserSettings.getUserMobile());
                content.put("email", txtContactEmail.getText().toString());
                content.put("travel_date", _travelDate);
                content.put("num_rooms", rooms_placeholder.getChildCount());

                JSONArray jsonArray_rooms = new JSONArray();
                for(int i = 0; i < rooms_placeholder.getChildCount(); i++)
                {
                    JSONObject jsObj = new JSONObject();
                    // Rooms are numbered from 1 in display order, matching the numbers setNumRooms
                    // gave them.
                    jsObj.put("room_num", (i+1) );
                    jsObj.put("room_type",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getRoomType());
                    jsObj.put("adults",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getAdults());
                    jsObj.put("cnb",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getCNB());
                    jsObj.put("cwb",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getCWB());
                    jsObj.put("infants",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getInfants());
                    jsObj.put("room_total",  ((RoomLayout) rooms_placeholder.getChildAt(i)).getRoomTotal());
                    jsonArray_rooms.put(jsObj);
                }

                content.put("rooms", jsonArray_rooms);

                content.put("package_amount", tot_package_amount);
                content.put("booking_amount", tot_booking_amount);

                // On "success" (ignoring case), the server's order_num starts payment. Any other
                // status shows the server's message. A null result falls to the else branch, its
                // getString throws, and the catch shows "Invalid Response from Server".
                RestMethod req = new RestMethod("https://booking.example/api/order", "post")
                {
                    @Override
                    public void onResult(JSONObject result)
                    {
                        try
                        {
                            if(result != null && result.getString("status").equalsIgnoreCase("success"))
                            {
                                String order_num = result.getString("order_num");
                                process_payment(order_num);
                            }
                            else
                                DisplayAlert(result.getString("message"));
                        } catch (Exception e)
                        {
                            DisplayAlert("Invalid Response from Server");
                        }
                    }

                    @Override
                    public void onError(String error)
                    {
                        DisplayAlert(error);
                    }
                };
                req.setPostContent(content);
                req.execute(BookNowActivity.this, false);
            }
            catch (Exception e1)
            {

            }
        }
    }

    /**
     * Builds PayU payment parameters for the booking amount only, using the server order number as
     * transaction id, then computes hashes and opens the PayU screen.
     */
    private void process_payment(String order_num)
    {
        _order_num = order_num;
        // Takes the text after the colon of the "Phone :<mobile>" label, e.g. "Phone :9876543210"
        // gives "9876543210".
        String phone = txtContactPhone.getText().toString().split(":")[1];

        PaymentParams mPaymentParams = new PaymentParams();
        mPaymentParams.setAmount(String.valueOf(tot_booking_amount));
        mPaymentParams.setTxnId(order_num);
        mPaymentParams.setPhone(phone);
        mPaymentParams.setProductInfo(this.dealItem.getTitle());
        mPaymentParams.setFirstName(txtContactPerson.getText().toString());
        mPaymentParams.setEmail(txtContactEmail.getText().toString());
        mPaymentParams.setSurl("https://booking.example/order/txn_completed");
        mPaymentParams.setFurl("https://booking.example/order/txn_failed");
        // Notifications go to the same address as the success redirect.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());

        // The five user-defined fields are empty strings and are fed into the payment hash
        // unchanged, so the hash input matches these parameters.
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        mPaymentParams.setKey("YOUR_PAYU_MERCHANT_KEY");

        PayuConfig payuConfig = new PayuConfig();
        payuConfig.setEnvironment(0);

        try
        {
            String salt = "YOUR_PAYU_MERCHANT_KEY" == "YOUR_PAYU_TEST_KEY" ? "YOUR_PAYU_TEST_SALT" : "YOUR_PAYU_MERCHANT_SALT";
            // Hashes must be computed from the same parameter values sent in the intent below.
            PayuHashes payuHashes = generateHashFromSDK(mPaymentParams, salt);

            Intent intent = new Intent(BookNowActivity.this, PayUBaseActivity.class);
            intent.putExtra("payuConfig", payuConfig);
            intent.putExtra("payment_params", mPaymentParams);
            intent.putExtra("payu_hashes", payuHashes);
            // Request code 100 is the branch onActivityResult checks for the payment result.
            startActivityForResult(intent, 100);
        }
        catch (Exception e)
        {
                // Any failure while hashing or starting the payment screen is shown as a toast
                // with the exception message.
                Toast.makeText(this,
                        e.getMessage(),
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills a PayuHashes set for the payment screen. The payment hash covers amount, key,
     * transaction id, email, product info, first name, the five user fields and the salt. The
     * other hashes come from calculateHash for command names, and each is stored only when the
     * checksum returns code 0.
     */
    public PayuHashes generateHashFromSDK(PaymentParams mPaymentParams, String salt)
    {
        PayuHashes payuHashes = new PayuHashes();
        PostData postData;

        // payment Hash;
        PayUChecksum checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(mPaymentParams.getKey());
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt(salt);
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());
        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());

        postData = checksum.getHash();
        if(postData.getCode() == 0)
        {
            payuHashes.setPaymentHash(postData.getResult());
        }

        String userCredentials = "default";
        // Missing user credentials fall back to "default", which is also passed as var1 for the
        // command hashes below.
        if (mPaymentParams.getUserCredentials()==null)
            userCredentials = "default";
        else
            userCredentials =  mPaymentParams.getUserCredentials();

        String key = mPaymentParams.getKey();

        // get Payment Related Details Hash
        postData = calculateHash(key, "payment_related_details_for_mobile_sdk", userCredentials, salt);
        if(postData != null && postData.getCode() == 0)
        {
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }


        // vas for mobile sdk hash;
        postData = calculateHash(key, "vas_for_mobile_sdk", "default", salt);
        if(postData != null && postData.getCode() == 0)
        {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // merchant ibibo codes hash;
        postData = calculateHash(key, "get_merchant_ibibo_codes", "default", salt);
        if(postData != null && postData.getCode() == 0)
        {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // Stored-card hashes for fetching, saving, deleting and editing cards are built only for
        // real user credentials, never for "default".
        if(!userCredentials.contentEquals("default"))
        {
            // get user card hash;
            postData = calculateHash(key, "get_user_cards", userCredentials , salt);
            if(postData != null && postData.getCode() == 0)
            {
                payuHashes.setStoredCardsHash(postData.getResult());
            }

            // save user card hash;
            postData = calculateHash(key, "save_user_card", userCredentials , salt);
            if(postData != null && postData.getCode() == 0)
            {
                payuHashes.setSaveCardHash(postData.getResult());
            }

            // delete user card hash;
            postData = calculateHash(key, "delete_user_card", userCredentials , salt);
            if(postData != null && postData.getCode() == 0)
            {
                payuHashes.setDeleteCardHash(postData.getResult());
            }

            // edit user card hash;
            postData = calculateHash(key, "edit_user_card", userCredentials , salt);
            if(postData != null && postData.getCode() == 0)
            {
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        if(mPaymentParams.getOfferKey() != null)
        {
            postData = calculateHash(key, "offer_key", mPaymentParams.getOfferKey() , salt);
            if(postData.getCode() == 0)
            {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        // check offer status hash;
        if(mPaymentParams.getOfferKey() != null)
        {
            postData = calculateHash(key, "check_offer_status", mPaymentParams.getOfferKey() , salt);
            if(postData != null && postData.getCode() == 0)
            {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        return payuHashes;
    }

    /*
       * Computes the PayU hash for a command locally.
       * @param key
       * @param command
       * @param var1
       * @param salt
       * */
    private PostData calculateHash(String key, String command, String var1, String salt)
    {
        // A fresh checksum per call means only the key, command, var1 and salt go into the hash.
        PayUChecksum checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);
        return checksum.getHash();
    }

    /**
     * Opens a date picker limited to two days from now through six months after that minimum. It
     * starts on the current _travelDate when it parses as dd-MM-yyyy, otherwise on the minimum
     * date.
     */
    private void displayCalendarPickup()
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.add(Calendar.DATE, 2);

        Date minDate = today.getTime();
        today.add(Calendar.MONTH, 6);

        Date maxDate = today.getTime();
        final Calendar c = Calendar.getInstance();
        c.setTime(minDate);
        try
        {
            if (_travelDate != null && _travelDate.length() > 0)
                c.setTime(sdf.parse(_travelDate));
        }
        catch (Exception e) {}

        DatePickerDialog dpd = new DatePickerDialog(BookNowActivity.this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // Reuses c and stores the pick as dd-MM-yyyy. The picker's month is zero-based,
                // the same as Calendar expects.
                c.set(year, monthOfYear, dayOfMonth);
                _travelDate = sdf.format(new Date(c.getTimeInMillis()));
                txtTravelDate.setText(_travelDate);
            }
        },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        dpd.setTitle("Select Travel Date");
        dpd.setCancelable(true);

        dpd.getDatePicker().setMinDate(minDate.getTime());
        dpd.getDatePicker().setMaxDate(maxDate.getTime());

        dpd.show();
    }


    /**
     * Returns the order number to the calling activity with RESULT_OK and closes this screen.
     */
    private void finishWithResult()
    {
        Intent mIntent = new Intent();
        mIntent.putExtra("order_num", _order_num);
        setResult(RESULT_OK, mIntent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login the contact block is refilled the same way prepareView does it.
        // If settings still report no login, only the name is cleared.
        if (requestCode == Common.LOGIN_ACT)
        {
            if (resultCode == RESULT_OK)
            {
                if(Common.UserSettings.isLoggedIn())
                {
                    txtContactPerson.setText(Common.UserSettings.getUserName());
                    txtContactEmail.setText(Common.UserSettings.getUserEmail());
                    txtContactEmail.setVisibility(View.VISIBLE);
                    txtContactPhone.setVisibility(View.VISIBLE);
                    txtContactPhone.setText("Phone :"+Common.UserSettings.getUserMobile());
                }
                else
                    txtContactPerson.setText("");
            }
        }
        else if (requestCode == 100 )
        {
            // Payment success is judged by whether the "result" extra contains "success". A non-OK
            // result or missing data shows the failure toast.
            if (resultCode == this.RESULT_OK && data != null)
            {
                String result = data.getStringExtra("result");
                String payu_resp = data.getStringExtra("payu_response");

                if(result=="success" || result.contains("success"))
                {
                    finishWithResult();
                }
                else
                {
                    Toast.makeText(this, "Payment Processing Failed", Toast.LENGTH_LONG).show();
                }
            } else
            {
                Toast.makeText(this, "Payment Processing Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the scroll offset in the room view's tag before the room's selection UI opens.
     * onPostSelect reads it back, so this must run first or the int cast of a null tag fails.
     */
    @Override
    public void onPreSelect(RoomLayout roomLayout)
    {
        roomLayout.setTag(scrollView.getScrollY());
    }

    @Override
    public void onPostSelect(RoomLayout roomLayout)
    {
        // Restores the offset saved by onPreSelect, then recomputes totals for the changed room.
        int _scrollY = (int)roomLayout.getTag();
        scrollView.scrollTo(0, _scrollY);
        recalculate_amount();
    }

    /**
     * Posting defers the scroll until after the expansion's layout pass. The page then moves 100
     * px below where it was, bringing expanded content into view.
     */
    @Override
    public void onItemExpanded(ExpandableItemLayout layout)
    {
        final int _scrollY = scrollView.getScrollY() ;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, _scrollY + 100);
            }
        });
    }


    /**
     * Two tabs. Each fragment receives dealItem serialized with Gson under "deal_item". Positions
     * other than 0 and 1 yield null, so the titles passed to setTabs must stay at two.
     */
    class DealDetailsTabAdapter extends FragmentPagerAdapter
    {
        private String[] _tabs;
        public DealDetailsTabAdapter(FragmentManager fm)
        {
            super(fm);
        }
        public void setTabs(String[] tabs)
        {
            _tabs = tabs;
        }

        @Override
        public Fragment getItem(int position)
        {
            final Gson gson = new Gson();
            Fragment frag;
            Bundle bnd;


            switch(position)
            {
                case 0:
                    frag = new PackageDetailsFragment();
                    bnd = new Bundle();
                    bnd.putString("deal_item", gson.toJson(dealItem));
                    frag.setArguments(bnd);
                    return frag;

                case 1:
                    frag = new PackageTermsFragment();
                    bnd = new Bundle();
                    bnd.putString("deal_item", gson.toJson(dealItem));
                    frag.setArguments(bnd);
                    return frag;
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are shown in upper case, e.g. "T & C" stays "T & C" and "Package Details"
            // becomes "PACKAGE DETAILS".
            return _tabs[position].toUpperCase();
        }

        @Override
        public int getCount() {
            return _tabs.length;
        }
    }


}
