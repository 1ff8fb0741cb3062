/*
 * Robolectric tests of the deal detail screen: opening a deal from a location list online and then
 * offline, the failure alert for an unknown id, the header and the overview and itinerary tabs,
 * and the call, enquiry, booking and rating buttons. openDeal starts the activity with a deal id
 * and returns only once the deal view is visible. page reads back the HTML handed to a tab's web
 * view. Each test drives the screen by clicks, then checks the intents the activity starts or the
 * alert it shows.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.fragments.DealItinerariesFragment;
import com.sellalia.fragments.DealOverviewFragment;
import com.sellalia.fragments.DealsByLocationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DealTest extends AppTest {

    /**
     * Reads the HTML last passed to loadDataWithBaseURL on the fragment's web view, as recorded by
     * the Robolectric shadow. The fragment's view must already exist, or getView returns null
     * before the lookup.
     */
    private static String page(android.support.v4.app.Fragment fragment) {
        WebView web = (WebView) fragment.getView().findViewById(R.id.mywebview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static DealDetailActivity openDeal(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class).putExtra("deal_id", id);
        DealDetailActivity deal = start(DealDetailActivity.class, intent);
        // The deal view turns visible once the deal has loaded. Returning earlier would let a test
        // read fields that are still empty.
        waitFor(() -> deal.findViewById(R.id.deal_view).getVisibility() == View.VISIBLE);
        return deal;
    }

    @Test
    public void dealOfListOpensOnlineThenFromCacheOffline() {
        MainActivity main = startApp(null);
        ((ListView) main.findViewById(R.id.loc_domestic_list)).performItemClick(null, 2, 2);
        // The click just before this picks the third domestic location (position 2), which
        // replaces home with that location's deal list; the list is looked up inside that
        // fragment.
        ListView list = (ListView) fragment(main, DealsByLocationFragment.class).getView().findViewById(R.id.deals_list);
        list.performItemClick(null, 0, 0);
        // While online, the first deal click must start the detail activity with the whole deal as
        // JSON text in the deal_json extra.
        Intent online = nextStarted(main);
        assertEquals(DealDetailActivity.class.getName(), online.getComponent().getClassName());
        assertTrue(online.getStringExtra("deal_json").contains("Manali Snow Trip"));
        // With the network off, the same click must still start the detail screen with exactly the
        // JSON fetched online, so the list has to serve that deal from what it kept.
        setOnline(false);
        list.performItemClick(null, 0, 0);
        assertEquals(online.getStringExtra("deal_json"), nextStarted(main).getStringExtra("deal_json"));
    }

    @Test
    public void unknownDealFailsToLoad() {
        // Id 999 is not among the server's deals, so loading fails and the activity shows an alert
        // instead of the deal.
        start(DealDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class).putExtra("deal_id", 999));
        assertEquals("Failed to load Deal from Server", dialogMessage());
    }

    @Test
    public void detailsAndItineraryTabsShowTheDeal() {
        DealDetailActivity deal = openDeal(101);
        assertEquals("Goa Beach Escape", ((TextView) deal.findViewById(R.id.deal_title)).getText().toString());
        assertEquals("Code : SLG101", ((TextView) deal.findViewById(R.id.product_code)).getText().toString());
        // The bar overlays the screen, and the content's padding starts it right below the bar.
        View bar = deal.findViewById(R.id.action_bar_container), content = deal.findViewById(R.id.deal_view);
        // getLocationInWindow fills index 0 with x and index 1 with y; only the vertical positions
        // are compared.
        int[] barAt = new int[2], contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        content.getLocationInWindow(contentAt);
        // Example: a bar at y 0 that is 56 pixels tall needs content at y 0 to carry 56 pixels of
        // top padding.
        assertEquals(barAt[1] + bar.getHeight(), contentAt[1] + content.getPaddingTop());
        String details = page(fragment(deal, DealOverviewFragment.class));
        assertTrue(details.contains("Three nights by the sea"));
        // This check needs the exact markup running from the end of the inclusions heading into
        // its paragraph, not just the words.
        assertTrue(details.contains("Beach Package Inclusions</strong></h3><p>Hotel stay, daily breakfast, airport transfers"));
        assertTrue(details.contains("Free upgrade to a sea-view room"));
        ((ViewPager) deal.findViewById(R.id.details_pager)).setCurrentItem(1);
        // Page index 1 of the details pager holds the itinerary fragment, whose web view gets the
        // day-by-day text.
        assertTrue(page(fragment(deal, DealItinerariesFragment.class)).contains("Day 2: Old Goa churches."));

        // Deal 203 is expected to hide the details indicator that deal 101 shows.
        assertEquals(View.GONE, openDeal(203).findViewById(R.id.details_indicator).getVisibility());
    }

    @Test
    public void callAsksThenNeedsPermission() {
        DealDetailActivity deal = openDeal(101);
        deal.findViewById(R.id.call_tab_button).performClick();
        // The call button first asks for confirmation, with the number in the message.
        assertEquals("Call +910000000000", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Without CALL_PHONE granted, accepting the dialog requests that permission instead of
        // dialing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(deal).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        deal.findViewById(R.id.call_tab_button).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Once the permission is granted, the same click and confirmation start an ACTION_CALL
        // intent with a tel: URI of that number.
        Intent call = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
    }

    @Test
    public void buttonsOpenEnquiryBookingAndRatingAfterLogin() throws Exception {
        DealDetailActivity deal = openDeal(102);
        deal.findViewById(R.id.enquiry_tab_button).performClick();
        // Enquiry starts a plain activity with the deal JSON, while booking is started for a
        // result.
        assertTrue(shadowOf(deal).getNextStartedActivity().getStringExtra("deal_json").contains("Kerala Backwaters Honeymoon"));
        deal.findViewById(R.id.booknow_tab_button).performClick();
        assertEquals(BookNowActivity.class.getName(), shadowOf(deal).getNextStartedActivityForResult().intent.getComponent().getClassName());

        deal.findViewById(R.id.rate_tab_button).performClick();
        // Rating needs a logged-in user, so with nobody logged in the button opens the login
        // screen for a result.
        Intent login = shadowOf(deal).getNextStartedActivityForResult().intent;
        assertEquals(LoginSignupActivity.class.getName(), login.getComponent().getClassName());
        login("demo@sellalia.example", "demo123");
        // After logging in through the base class, RESULT_OK is delivered as if the login screen
        // had returned; only then does the activity start the ratings screen with the deal JSON.
        shadowOf(deal).receiveResult(login, android.app.Activity.RESULT_OK, new Intent());
        Intent ratings = shadowOf(deal).getNextStartedActivity();
        assertEquals(RatingsActivity.class.getName(), ratings.getComponent().getClassName());
        assertNotNull(ratings.getStringExtra("deal_json"));
    }
}
