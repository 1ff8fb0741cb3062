/*
 * Drives the booking screen under Robolectric, with deals fetched through AppTest's helpers and a
 * user logged in before each test. One test reads the price table and the totals as a second room
 * is added. Another covers a travel date picked from a calendar, chosen from a list or given by
 * the deal. The last walks a whole order through contact validation, the logged-out refusal, the
 * PayU launch and failed and successful payment results.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.sellalia.fragments.PackageDetailsFragment;
import com.sellalia.fragments.PackageTermsFragment;
import com.sellalia.lib.Common;
import com.sellalia.ui.controls.RoomLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BookNowTest extends AppTest {

    /**
     * Runs before each test, so every booking starts with an auth token and a mobile number
     * stored.
     */
    @Before
    public void loggedIn() throws Exception {
        login("demo@sellalia.example", "demo123");
        Common.UserSettings.setUserMobile("9876543210");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a view that opens a list dialog and picks the entry at that index. */
    private static void choose(View view, int index) {
        // tap clears earlier dialogs first, so the dialog awaited next is the list this view
        // opened. The item is clicked with the index as both position and id.
        tap(view);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        // A condition that is already true just idles the main looper once, so the pick's effects
        // show before the next assert.
        waitFor(() -> true);
    }

    @Test
    public void roomsAndTravellersMakeTheTotals() throws Exception {
        BookNowActivity book = start(BookNowActivity.class, dealIntent(BookNowActivity.class, 101));
        assertEquals("Book Now", text(book, R.id.deal_title));
        assertEquals("24000", text(book, R.id.single_adult));
        assertEquals("N/A", text(book, R.id.single_cwb));
        assertEquals("9000", text(book, R.id.double_cwb));
        // Before any choice, the total equals the single_adult price, 24000.
        assertEquals("`24000", text(book, R.id.total_amount));
        String details = shadowOf((WebView) fragment(book, PackageDetailsFragment.class).getView().findViewById(R.id.mywebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(details.contains("North Goa, Old Goa") && !details.contains("Three nights by the sea"));
        ((ViewPager) book.findViewById(R.id.details_pager)).setCurrentItem(1);
        // Moving the pager to its second page makes the terms fragment, and fragment() waits for
        // its view before the rows are counted.
        assertEquals(2, ((ViewGroup) fragment(book, PackageTermsFragment.class).getView().findViewById(R.id.info_list)).getChildCount());
        assertEquals("`2000", text(book, R.id.total_booking));

        // Index 1 of the room-count list gives two room rows, as asserted next.
        choose(book.findViewById(R.id.sel_num_rooms), 1);
        LinearLayout rooms = (LinearLayout) book.findViewById(R.id.rooms_placeholder);
        assertEquals(2, rooms.getChildCount());
        RoomLayout second = (RoomLayout) rooms.getChildAt(1);
        // The second room takes the entry at index 1 for bed type, adults and num_cwb, and then
        // reads Double at 45000.
        choose(second.findViewById(R.id.sel_bed_type), 1);
        choose(second.findViewById(R.id.num_adults), 1);
        choose(second.findViewById(R.id.num_cwb), 1);
        assertEquals("Double", second.getRoomType());
        assertEquals("`45000", ((TextView) second.findViewById(R.id.room_price)).getText().toString());
        assertEquals("3 Adult(s),1 Child,0 Infant", text(book, R.id.total_travellers));
        // 24000 for the first room and 45000 for the second make 69000.
        assertEquals("`69000", text(book, R.id.total_amount));
        assertEquals("`8000", text(book, R.id.total_booking));
        // The balance is the total less the booking amount: 69000 - 8000 = 61000.
        assertEquals("`61000", text(book, R.id.total_balance));
    }

    @Test
    public void travelDateIsPickedListedOrGiven() throws Exception {
        BookNowActivity open = start(BookNowActivity.class, dealIntent(BookNowActivity.class, 101));
        tap(open.findViewById(R.id.sel_travel_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The confirmed day comes back as dd-MM-yyyy, ten days after the run date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()), text(open, R.id.travel_date));

        // Deal 102 offers a list of dates instead of a calendar, and a room fixed to Double.
        BookNowActivity fixed = start(BookNowActivity.class, dealIntent(BookNowActivity.class, 102));
        RoomLayout doubleOnly = (RoomLayout) ((LinearLayout) fixed.findViewById(R.id.rooms_placeholder)).getChildAt(0);
        assertEquals("Double", doubleOnly.getRoomType());
        tap(doubleOnly.findViewById(R.id.num_adults));
        // tap leaves the adults list open; it offers two entries for this room.
        assertEquals(2, ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        choose(fixed.findViewById(R.id.sel_travel_date), 2);
        assertEquals("07-02-2027", text(fixed, R.id.travel_date));

        // Deal 103 brings its own date: the date shows at once and the selector is hidden.
        BookNowActivity given = start(BookNowActivity.class, dealIntent(BookNowActivity.class, 103));
        assertEquals("15-02-2027", text(given, R.id.travel_date));
        assertEquals(View.INVISIBLE, given.findViewById(R.id.sel_travel_date).getVisibility());
    }

    @Test
    public void bookingReachesPaymentUnpaidThenPaid() throws Exception {
        DealDetailActivity deal = start(DealDetailActivity.class, dealIntent(DealDetailActivity.class, 202));
        deal.findViewById(R.id.booknow_tab_button).performClick();
        // The deal screen starts booking for result. Its intent opens the booking screen and later
        // carries the booking result back.
        IntentForResult booking = shadowOf(deal).getNextStartedActivityForResult();
        BookNowActivity book = start(BookNowActivity.class, booking.intent);
        assertEquals("14-02-2027", text(book, R.id.travel_date));

        // A 3-digit phone is saved, then refused with an alert when booking, and the 10-digit one
        // replaces it.
        for (String phone : new String[] {"123", "9123456780"}) {
            tap(book.findViewById(R.id.sel_contact_person));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.contact_phone)).setText(phone);
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            if (phone.length() < 10) {
                tap(book.findViewById(R.id.booknow_tab_button));
                assertEquals("Valid 10 digit Mobile Number is required", dialogMessage());
                clickDialog(DialogInterface.BUTTON_POSITIVE);
            }
        }
        assertEquals("Phone :9123456780", text(book, R.id.contact_phone));

        // Logged out, as the drawer's logout leaves it: the order is refused, and the user is told.
        Common.UserSettings.setAuthToken(null);
        tap(book.findViewById(R.id.booknow_tab_button));
        assertEquals("Please login to book", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Logging in again restores the token before the real attempt.
        login("demo@sellalia.example", "demo123");

        tap(book.findViewById(R.id.booknow_tab_button));
        Intent[] payu = new Intent[1];
        // The payment activity is not started at once after the tap, so the test polls the
        // started-for-result intents until it appears.
        waitFor(() -> {
            IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
            return (payu[0] = started == null ? null : started.intent) != null;
        });
        // The amount is 11600 and the phone is the one just entered. The transaction id, starting
        // with SL, is what the completed page must show.
        PaymentParams params = payu[0].getParcelableExtra("payment_params");
        assertEquals("11600", params.getAmount());
        assertEquals("9123456780", params.getPhone());
        assertTrue(params.getTxnId().startsWith("SL"));
        assertEquals(128, ((PayuHashes) payu[0].getParcelableExtra("payu_hashes")).getPaymentHash().length());

        PayUBaseActivity payment = start(PayUBaseActivity.class, payu[0]);
        // The payment activity finishes at once here. Its result code and intent go back to the
        // booking screen, which shows a failure toast and stays open.
        assertTrue(payment.isFinishing());
        shadowOf(book).receiveResult(payu[0], shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("Payment Processing Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(!book.isFinishing());

        // Paid, as only a test can answer: the order number reaches the completed page.
        shadowOf(book).receiveResult(payu[0], Activity.RESULT_OK, new Intent().putExtra("result", "success"));
        assertTrue(book.isFinishing());
        // The booking screen's result goes back to the deal screen, which then starts the
        // completed page.
        shadowOf(deal).receiveResult(booking.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        PaymentCompletedActivity done = start(PaymentCompletedActivity.class, shadowOf(deal).getNextStartedActivity());
        String page = shadowOf((WebView) done.findViewById(R.id.mywebview)).getLastLoadDataWithBaseURL().data;
        // The page must give the transaction id from the payment parameters as the order number.
        assertTrue(page.contains("Your reference order number is: <br><strong>" + params.getTxnId() + "</strong>"));
    }
}
