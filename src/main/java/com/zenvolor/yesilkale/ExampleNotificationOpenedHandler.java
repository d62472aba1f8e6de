/*
 * Logs each opened push notification's result under the tag "notificationOpened"; MainActivity
 * registers it when initializing OneSignal.
 */
package com.zenvolor.yesilkale;

import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Log.i("notificationOpened", String.valueOf(result));
    }
}
