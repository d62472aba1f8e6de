// Stand-in for the OneSignal push SDK (see OneSignal): the device's subscription as registered.
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(String userId) {
        subscriptionStatus = new OSSubscriptionState(userId);
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public static class OSSubscriptionState {
        private final String userId;

        OSSubscriptionState(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
