/*
 * Robolectric tests of the main screen: launch through the splash screen, opening a deal from a
 * deal_id extra, an offline start built from cached banners, the exit prompt, location and banner
 * navigation, the side menu, sharing, and the header's login state. tapBanner moves the home pager
 * to a page and taps it, and menu picks a side menu entry. Tests then check either which fragment,
 * found by its tag in the support fragment manager, is visible, or which intent main started.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.sellalia.fragments.DealsByLocationFragment;
import com.sellalia.fragments.DealsByTypeFragment;
import com.sellalia.fragments.HomeFragment;
import com.sellalia.lib.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainScreenTest extends AppTest {

    @Test
    public void launcherLoadsHomeFromServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SellaLiaApp);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sellalia");
        // The launcher intent resolves to the splash activity, which starts MainActivity and
        // finishes itself.
        SplashActivity splash = start(SplashActivity.class, launcher);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = start(MainActivity.class, next);
        HomeFragment home = fragment(main, HomeFragment.class);
        // Home built from server data has five banner pages and three domestic locations, and the
        // second international location is Bali.
        assertEquals(5, ((ViewPager) home.getView().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((ListView) home.getView().findViewById(R.id.loc_domestic_list)).getAdapter().getCount());
        ListView intl = (ListView) home.getView().findViewById(R.id.loc_intl_list);
        assertEquals("Bali", ((com.sellalia.model.LocationDataItem) intl.getAdapter().getItem(1)).getLocationName());
    }

    @Test
    public void startedWithDealIdOpensThatDeal() {
        // A deal_id extra on main's intent is passed straight on to the detail screen with the
        // same id.
        MainActivity main = startApp(new Intent().putExtra("deal_id", 101));
        Intent deal = shadowOf(main).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(101, deal.getIntExtra("deal_id", 0));
    }

    @Test
    public void offlineStartKeepsCacheAndAlerts() throws Exception {
        // One banner is cached before going offline. The offline start shows the no-connection
        // alert but still fills the pager from the cache, giving exactly one page.
        Common.UserSettings.setHomeBanner(new JSONObject("{\"result\":[{\"title\":\"Cached\",\"banner_url\":\"\",\"tap_action\":\"url\",\"tap_action_value\":\"x\"}]}"));
        setOnline(false);
        MainActivity main = startApp(null);
        assertEquals("Sorry, we are unable to detect the Internet connection on your device. Please check your data plan/wifi settings.", dialogMessage());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void backAtRootAsksBeforeExit() {
        MainActivity main = startApp(null);
        // At the root, back asks before exiting, and confirming finishes the activity.
        main.onBackPressed();
        assertEquals("Exit Application ?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationOpensItsDeals() {
        MainActivity main = startApp(null);
        ListView intl = (ListView) main.findViewById(R.id.loc_intl_list);
        intl.performItemClick(null, 0, 0);
        DealsByLocationFragment deals = fragment(main, DealsByLocationFragment.class);
        ListView list = (ListView) deals.getView().findViewById(R.id.deals_list);
        // The first international location has exactly one deal in the server data, Dubai City
        // Break.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dubai City Break", ((com.sellalia.model.DealItem) list.getAdapter().getItem(0)).getTitle());
    }

    private void tapBanner(MainActivity main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(index, false);
        // Pages are tagged with their index, and a page's view exists only once the pager has
        // built it, so the helper waits before clicking.
        waitFor(() -> pager.findViewWithTag(index) != null);
        pager.findViewWithTag(index).performClick();
    }

    @Test
    public void bannerTapsFollowTheirAction() {
        MainActivity main = startApp(null);
        // Banner actions in tap order: page 0 opens a web address, 1 a deal by id, 4 the enquiry
        // form with a fixed title, 2 a location's deal list, and 3 a deal type's list.
        tapBanner(main, 0);
        assertEquals("http://www.sellalia.example/offers", shadowOf(main).getNextStartedActivity().getDataString());
        tapBanner(main, 1);
        assertEquals(101, shadowOf(main).getNextStartedActivity().getIntExtra("deal_id", 0));
        tapBanner(main, 4);
        Intent enquiry = shadowOf(main).getNextStartedActivity();
        assertEquals(EnquiryActivity.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("Custom holiday package", enquiry.getStringExtra("deal_title"));
        tapBanner(main, 2);
        DealsByLocationFragment bali = fragment(main, DealsByLocationFragment.class);
        assertEquals("Bali Deals", ((android.widget.TextView) bali.getView().findViewById(R.id.deal_type_title)).getText().toString());
        // The banner pager lives on home, so back must bring Home into view again before the next
        // banner can be tapped.
        main.onBackPressed();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Home").isVisible());
        tapBanner(main, 3);
        DealsByTypeFragment honeymoon = fragment(main, DealsByTypeFragment.class);
        assertEquals(2, ((ListView) honeymoon.getView().findViewById(R.id.deals_list)).getAdapter().getCount());
    }

    private void menu(MainActivity main, int position) {
        ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
        // Side menu positions map as the tests show: 0 home, 1 feedback, 2 contact, 3 about, 4
        // share.
        menu.performItemClick(null, position, position);
        waitFor(() -> true);
    }

    @Test
    public void sideMenuOpensEachScreen() {
        MainActivity main = startApp(null);
        menu(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Feedback").isVisible());
        menu(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Contact").isVisible());
        menu(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("About").isVisible());
        menu(main, 0);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home").isVisible());
    }

    @Test
    public void shareAppPostsCreditsOnceAnAppIsPicked() throws Exception {
        // Sharing is tested with a logged-in user, because the closing alert reports the user's
        // new point total.
        login("demo@sellalia.example", "demo123");
        MainActivity main = startApp(null);
        menu(main, 4);
        // Share opens a system chooser rather than a specific app.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser reports the app picked, where its own result would be cancelled.
        ((android.content.IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER))
                .sendIntent(main, Activity.RESULT_OK, new Intent(), null, null);
        // Main learns which app was picked only through the sender, and on that it posts the share
        // and shows the thanks alert.
        assertTrue(dialogMessage().startsWith("Thank you for sharing! You now have"));
    }

    @Test
    public void headerShowsLoginThenUserAndLogsOut() throws Exception {
        MainActivity main = startApp(null);
        View notLogged = main.findViewById(R.id.layout_not_logged);
        assertEquals(View.VISIBLE, notLogged.getVisibility());
        // While logged out, tapping the header opens the login screen for a result.
        notLogged.performClick();
        assertEquals(LoginSignupActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("demo@sellalia.example", "demo123");
        // After logging in, RESULT_OK is delivered as if the login screen returned, and the header
        // switches to the logged-in layout with the user's name.
        shadowOf(main).receiveResult(new Intent(main, LoginSignupActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_logged).getVisibility());
        assertEquals("Demo Traveller", ((android.widget.TextView) main.findViewById(R.id.logged_user_name)).getText().toString());

        main.findViewById(R.id.logged_user_menu).performClick();
        // Logout sits in the popup menu opened from the user's name; running it clears the login
        // and shows the logged-out header again.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_logout, 0);
        assertFalse(Common.UserSettings.isLoggedIn());
        assertEquals(View.VISIBLE, notLogged.getVisibility());
    }
}
