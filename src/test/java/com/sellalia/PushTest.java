/*
 * Builds a notification payload the way the OneSignal SDK receives it, opens it through
 * OneSignal.handleNotificationOpen, and checks which activity the app starts for each kind of
 * data. A link is expected to open as a URL, a deal id above zero to open that deal's screen, and
 * a deal id of 0 to fall back to the splash screen.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /**
     * Wraps data as the custom "a" object under notification id n1 and opens it. The second
     * getNextStartedActivity must return null, which proves the open started exactly one activity.
     */
    private Intent open(JSONObject data) throws Exception {
        JSONObject custom = new JSONObject().put("i", "n1").put("a", data);
        JSONArray payload = new JSONArray().put(new JSONObject().put("alert", "Deal").put("custom", custom.toString()));
        OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(), payload, false, "n1");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Started from the application, so each needs a task of its own.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return opened;
    }

    @Test
    public void openedNotificationReachesItsScreen() throws Exception {
        Intent link = open(new JSONObject().put("hlink", "www.sellalia.example/offers"));
        assertEquals("http://www.sellalia.example/offers", link.getDataString());
        Intent deal = open(new JSONObject().put("did", "102"));
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(102, deal.getIntExtra("deal_id", 0));
        // A deal id of "0" must land on SplashActivity rather than on DealDetailActivity with
        // deal_id 0.
        Intent splash = open(new JSONObject().put("did", "0"));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }
}
