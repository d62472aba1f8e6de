// Stand-in for the OneSignal push SDK (see OneSignal): a tapped notification.
package com.onesignal;

public class OSNotificationOpenResult {

    public final String title;
    public final String body;

    public OSNotificationOpenResult(String title, String body) {
        this.title = title;
        this.body = body;
    }

    @Override
    public String toString() {
        return "OSNotificationOpenResult{title=" + title + ", body=" + body + "}";
    }
}
