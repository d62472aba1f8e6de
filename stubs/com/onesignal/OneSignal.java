// Stand-in for the OneSignal push SDK and its service, which cannot be had here:
// init() registers the device and gives it a player id, as the service would;
// openNotification(...) plays a tapped notification through the handler the app gave.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption { Notification }

    private static String userId;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(userId);
    }

    public static void clearOneSignalNotifications() {
    }

    public static void openNotification(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            openedHandler = handler;
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
        }
    }
}
