package com.sellalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.sellalia.lib.Common;
import com.sellalia.network.RestClient;
import com.sellalia.server.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the server replacement on a free port of 127.0.0.1, the setting that points the
 * app at it, and waits for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    private static String api;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new ApiServer("stubs/server-data.json");
            api = "http://127.0.0.1:" + server.start(0);
        }
        System.setProperty("sellalia.api", api);
    }

    /** Runs the main looper until the condition holds, while requests run on their threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog with a message and returns that message. */
    public static String dialogMessage() {
        TextView[] message = new TextView[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            message[0] = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(android.R.id.message) : null;
            return message[0] != null && message[0].getText().length() > 0;
        });
        return message[0].getText().toString();
    }

    /** Logs in through the app's own RestClient and stores the user as the login screen does. */
    public static void login(String email, String password) throws Exception {
        RestClient client = new RestClient("https://mobile.example/api/login", "post");
        client.setPostContent(new JSONObject().put("login", email).put("password", password));
        client.Submit();
        JSONObject answer = (JSONObject) client.getResponse();
        Common.UserSettings.setAuthToken(answer.getString("auth_token"));
        Common.UserSettings.setUserName(answer.getString("auth_name"));
        Common.UserSettings.setUserEmail(answer.getString("auth_email"));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher, as the splash hands on to the main screen. */
    public static MainActivity startApp(Intent launch) {
        SplashActivity splash = start(SplashActivity.class, launch);
        MainActivity main = start(MainActivity.class, nextStarted(splash));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Home") != null);
        return main;
    }

    /** The first fragment of that type whose view is made, once there is one. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null)
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A deal screen's intent with the deal as the server sends it, fetched by the app's client. */
    public static Intent dealIntent(Class<?> screen, int id) throws Exception {
        RestClient client = new RestClient("https://mapp.travel-deals.example/api/deal/" + id, "get");
        client.Submit();
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deal_json", client.getResponse().toString());
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Clicks a view after forgetting the dialogs shown so far, so dialogMessage reads the next one. */
    public static void tap(View view) {
        ShadowDialog.reset();
        view.performClick();
    }

    /** Clicks the button of the showing dialog. */
    public static void clickDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor(() -> true);
    }
}
