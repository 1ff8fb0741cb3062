/*
 * Starts the app from the intent the package manager gives for launching com.sellalia, then prints
 * the home screen as text. It prints each banner page's caption, then each domestic and
 * international location with its lowest price. The sellalia.api system property is only printed
 * here, to show which server the run is talking to.
 */
package com.sellalia;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.model.LocationDataItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command (see README): runs the manifest's launcher against the server
 * replacement and prints the home screen. Left out of the normal test run.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sellalia");
        System.out.println("Launching " + launcher.getComponent().getShortClassName() + " against " + System.getProperty("sellalia.api"));
        MainActivity main = startApp(launcher);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        StringBuilder banners = new StringBuilder("Banners:");
        // A banner page's view may not exist until its page is current. So each page is selected
        // without smooth scrolling, and the loop waits for the view tagged with the page's index
        // before reading its text.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The lambda below needs an effectively final copy of i.
            int page = i;
            pager.setCurrentItem(page, false);
            waitFor(() -> pager.findViewWithTag(page) != null);
            banners.append("\n  ").append(((TextView) pager.findViewWithTag(page).findViewById(R.id.textView)).getText());
        }
        System.out.println(banners);
        print("Domestic", (ListView) main.findViewById(R.id.loc_domestic_list));
        print("International", (ListView) main.findViewById(R.id.loc_intl_list));
    }

    private static void print(String title, ListView list) {
        StringBuilder text = new StringBuilder(title + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LocationDataItem location = (LocationDataItem) list.getAdapter().getItem(i);
            text.append("\n  ").append(location.getLocationName());
            // A location whose low price is 0 or less is printed by name alone, without the "from"
            // part.
            if (location.getLowPrice() > 0)
                text.append(", from ").append(location.getLowPrice());
        }
        System.out.println(text);
    }
}
