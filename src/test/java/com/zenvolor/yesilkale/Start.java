/*
 * Prints three things instead of asserting them: the URL the WebView opened, whether the splash is
 * still visible after pageLoaded() and a second of main looper time, and the player id the server
 * stored for DEVICE. The only check is await's, which fails if no id arrives within 15 s.
 */
package com.zenvolor.yesilkale;

import static com.zenvolor.yesilkale.MainActivityTest.DEVICE;
import static com.zenvolor.yesilkale.MainActivityTest.loaded;
import static com.zenvolor.yesilkale.MainActivityTest.page;
import static com.zenvolor.yesilkale.ShopServerJobsTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import example.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// Starts the app in its host, as the launcher would, beside the stand-in shop server:
// mvn -q test -Dtest=Start (not one of the tests)
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            MainActivity activity = MainActivityTest.start(null).get();
            System.out.println("WebView opened: " + loaded());
            page().pageLoaded();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Splash shown after pageLoaded(): " + (activity.findViewById(R.id.layoutRelative).getVisibility() == View.VISIBLE));
            await(() -> server.playerIds.containsKey(DEVICE));
            System.out.println("Player id the server received for device " + DEVICE + ": " + server.playerIds.get(DEVICE));
        } finally {
            // In finally, so port 443 is freed even when await fails.
            server.stop();
        }
    }
}
