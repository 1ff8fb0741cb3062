/*
 * Application class that, at process start, initializes Common, the Facebook SDK, Universal Image
 * Loader and OneSignal push, and routes taps on push notifications. The notification handler
 * checks the additional data in order. A non-empty "hlink" opens in a browser. Otherwise, a
 * positive numeric "did" opens DealDetailActivity with only deal_id, so that screen fetches the
 * deal from the server. In every other case, the handler logs a button press if there was one and
 * opens SplashActivity.
 */
package com.sellalia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.sellalia.lib.Common;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class SellaLiaApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Common.init(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        initImageLoader(getApplicationContext());

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new SellaLiaApp.PushNotificationOpenedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .autoPromptLocation(false)
                .init();
    }

    private void initImageLoader(Context context) {
        // Image work runs at priority 3 (NORM_PRIORITY 5 minus 2), so it yields to the UI thread.
        // The memory cache keeps one size per image. Disk files are named by an MD5 hash. The disk
        // cache is capped at 52,428,800 bytes. LIFO serves the most recently requested images
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private class PushNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            if (data != null) {
                // Open the hyperlink from the notification in a browser
                String hlink = data.optString("hlink", null);
                if (hlink != null && hlink.length() > 0) {
                    if (!hlink.startsWith("http://") && !hlink.startsWith("https://"))
                        hlink = "http://" + hlink;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(hlink));
                    // Starting an activity from the Application context needs NEW_TASK, as there
                    // is no current task to join.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return;
                }
                String ideal = data.optString("did", null);
                try {
                    // A missing or non-numeric "did" throws NumberFormatException, which the catch
                    // turns into the splash fallback; a value of 0 or below also falls through.
                    int did = Integer.parseInt(ideal);
                    if (did > 0) {
                        Intent i = new Intent(getApplicationContext(), DealDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("deal_id", did);
                        i.putExtras(bundle);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        return;
                    }
                }catch(Exception ex) {

                }
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
