/*
 * Robolectric tests that start MainActivity and check what its WebView loads, how its
 * WebViewClient routes links, what its JavaScript bridge does on the device, and which JavaScript
 * it evaluates after activity results and back presses. MainActivity.myWebView is static, so every
 * start replaces it, and page() and loaded() read the WebView of the latest start; they only make
 * sense after a start. The helpers are package-level statics so ShopServerJobsTest and Start can
 * reuse them. Within one test, what one start stores is seen by the next, which the login check
 * relies on.
 */
package com.zenvolor.yesilkale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.zenvolor.yesilkale.utils.AnyOrientationCaptureActivity;
import com.zenvolor.yesilkale.utils.UnCaughtException;
import com.zenvolor.yesilkale.utils.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Written as ANDROID_ID by the one-argument start; the expected runLogin URLs embed it, e.g.
     * runLogin?device=a1b2c3d4&store_url=yesilkale.
     */
    static final String DEVICE = "a1b2c3d4";

    static ActivityController<MainActivity> start(Intent intent) {
        return start(intent, DEVICE);
    }

    static ActivityController<MainActivity> start(Intent intent, String device) {
        // The id is stored before the build because setup() runs onCreate through onResume, and
        // the activity can read the id during them.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebAppInterface page() {
        // Looked up again on each call, so after a new start this is the new activity's bridge,
        // registered under the name Native.
        return (WebAppInterface) shadowOf(MainActivity.myWebView).getJavascriptInterface("Native");
    }

    static String loaded() {
        return shadowOf(MainActivity.myWebView).getLastLoadedUrl();
    }

    @Test
    public void startOpensStoreThenLoginAndOnlyStoreHostExtras() {
        MainActivity activity = start(null).get();
        // A first start with nothing stored opens the store page itself.
        assertEquals("https://shop.example/yesilkale", loaded());
        assertTrue(((ImageView) activity.findViewById(R.id.imgSplash)).getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRelative).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.colorTopPrimary), activity.getWindow().getStatusBarColor());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCaughtException);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);

        // setLogged() leaves a mark that the next start reads, so from then on the start page is
        // runLogin with the device id and the store name.
        page().setLogged();
        start(null);
        assertEquals("https://shop.example/runLogin?device=" + DEVICE + "&store_url=yesilkale", loaded());

        // A url extra on a host other than the shop is dropped and the usual start page loads; the
        // m.shop.example link in the next start is loaded as given.
        start(new Intent().putExtra("url", "https://evil.example/x"));
        assertEquals("https://shop.example/runLogin?device=" + DEVICE + "&store_url=yesilkale", loaded());
        start(new Intent().putExtra("url", "https://m.shop.example/urun/7"));
        assertEquals("https://m.shop.example/urun/7", loaded());
    }

    @Test
    public void storeLinksStayAndOthersOpenOutside() {
        MainActivity activity = start(null).get();
        WebView webView = MainActivity.myWebView;
        // Clears whatever setup started, so the assertNull below sees only what the shop link
        // could have started.
        shadowOf(activity).clearNextStartedActivities();
        // false keeps a shop link inside the WebView; true means the client took the URL itself,
        // here by starting ACTION_VIEW with it.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example/sepet"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://bank.example/pay"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://bank.example/pay", view.getDataString());
        // With this on, Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves, as with the whatsapp link; the call still returning true shows the exception
        // does not escape the client.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "whatsapp://send?text=merhaba"));
    }

    @Test
    public void pageLoadedHidesSplash() {
        MainActivity activity = start(null).get();
        page().pageLoaded();
        // The splash is not hidden at once; one second of main looper time lets the queued and
        // animated work finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutRelative).getVisibility());
    }

    @Test
    public void tappedNotificationIsLogged() {
        start(null);
        // The OneSignal stub hands the result to the handler MainActivity gave init(), which logs
        // it under the tag notificationOpened.
        OneSignal.openNotification(new OSNotificationOpenResult("Kampanya", "Yeni indirim"));
        assertTrue(ShadowLog.getLogsForTag("notificationOpened").get(0).msg.contains("Yeni indirim"));
    }

    @Test
    public void deviceCallsFromPage() {
        MainActivity activity = start(null).get();
        ShadowActivity shadow = shadowOf(activity);
        WebAppInterface page = page();

        page.showToast("Merhaba");
        assertEquals("Merhaba", ShadowToast.getTextOfLatestToast());
        page.vibrate();
        // The bridge's vibrate() takes no length; the shadow shows it asks for 20 ms.
        assertEquals(20, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        page.lockOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        page.unlockOrientation();
        // unlockOrientation returns to unspecified, leaving the choice to the system instead of a
        // fixed orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        page.share("Ürün", "https://shop.example/urun/7");
        // share() starts a wrapper intent carrying the ACTION_SEND one in EXTRA_INTENT, as a
        // chooser does; subject and text are its two arguments in order.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Ürün", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://shop.example/urun/7", send.getStringExtra(Intent.EXTRA_TEXT));
        page.sendMail("destek@shop.example");
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:destek@shop.example", mail.getDataString());
    }

    @Test
    public void locationIsLastKnownOrZero() {
        MainActivity activity = start(null).get();
        // Granted after start but before the first lookup, so the reads below are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No last known fix on either provider yet, so the bridge gives 0.
        assertEquals(0, page().getLocationDeviceLat(), 0);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.01);
        location.setLongitude(28.97);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The fix set after the first read is seen, so the location is looked up on each call, not
        // kept from the first.
        assertEquals(41.01, page().getLocationDeviceLat(), 0);
        assertEquals(28.97, page().getLocationDeviceLng(), 0);
    }

    @Test
    public void barcodeResultGoesToPage() {
        MainActivity activity = start(null).get();
        page().openBarcodeScanner();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getStringExtra("SCAN_FORMATS").contains("EAN_13"));
        assertEquals("Kodu Tarayınız", scan.getStringExtra("PROMPT_MESSAGE"));

        // A cancelled scan evaluates no JavaScript at all.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(MainActivity.myWebView).getLastEvaluatedJavascript());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "869\"01"));
        // The scanned text 869"01 goes into a JavaScript string literal with its quote escaped,
        // giving CevizApp.setBarcodeResult("869\"01"), so the quote cannot close the literal
        // early.
        assertEquals("javascript:CevizApp.setBarcodeResult(\"869\\\"01\");", shadowOf(MainActivity.myWebView).getLastEvaluatedJavascript());
    }

    /**
     * Runs one payment round: payActivity starts PayActivity for result, the test builds that
     * activity from the same intent and ends it either through a finished page URL or, when
     * finishedUrl is null, through backMainActivity on the NativePay bridge, then hands
     * PayActivity's result code back to MainActivity and returns the JavaScript it evaluated.
     */
    private static String pay(MainActivity activity, String finishedUrl) {
        page().payActivity("CO", "99", "3");
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ShadowWebView payWebView = shadowOf(pay.payWebView);
        // The three payActivity arguments become path segments in order: CO, 99, 3.
        assertEquals("https://shop.example/payment/online_odeme/CO/99/3", payWebView.getLastLoadedUrl());
        if (finishedUrl != null) {
            assertFalse(payWebView.getWebViewClient().shouldOverrideUrlLoading(pay.payWebView, finishedUrl));
            // The result pages stay inside the pay WebView; it is onPageFinished on them that ends
            // the activity.
            payWebView.getWebViewClient().onPageFinished(pay.payWebView, finishedUrl);
        } else {
            ((WebAppInterface) payWebView.getJavascriptInterface("NativePay")).backMainActivity();
        }
        assertTrue(pay.isFinishing());
        // The result code PayActivity set is passed to MainActivity by hand, with no data intent.
        shadowOf(activity).receiveResult(intent, shadowOf(pay).getResultCode(), null);
        return shadowOf(MainActivity.myWebView).getLastEvaluatedJavascript();
    }

    @Test
    public void paymentResultOpensOrderSummary() {
        MainActivity activity = start(null).get();
        // The first argument of openOrderSummary follows how payment ended: '1' after
        // online_odeme_basarili, '2' after online_odeme_basarisiz, '0' after going back; the
        // second is the 99 given to payActivity.
        assertEquals("javascript:CevizApp.openOrderSummary('1',99);", pay(activity, "https://shop.example/payment/online_odeme_basarili?id=99"));
        assertEquals("javascript:CevizApp.openOrderSummary('2',99);", pay(activity, "https://shop.example/payment/online_odeme_basarisiz"));
        assertEquals("javascript:CevizApp.openOrderSummary('0',99);", pay(activity, null));
    }

    @Test
    public void backKeyAsksPageThenGoesBackOrCloses() {
        MainActivity activity = start(null).get();
        ShadowWebView webView = shadowOf(MainActivity.myWebView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // The back key is consumed and first asks the page, through checkCustomBackCodeAndFire,
        // whether it handles back itself.
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("javascript:CevizApp.checkCustomBackCodeAndFire();", webView.getLastEvaluatedJavascript());
        // An answer of "1" means the page takes it, and the activity then fires the Trigger
        // function.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        assertEquals("javascript:CevizApp.checkCustomBackCodeAndFireTrigger();", webView.getLastEvaluatedJavascript());

        // Two history entries let the WebView go back, so "0" leads to exactly one goBack and the
        // activity stays open.
        webView.pushEntryToHistory(loaded());
        webView.pushEntryToHistory("https://shop.example/urun/7");
        activity.dispatchKeyEvent(back);
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With the panel URL carrying token and csrf_token as the current entry, "0" clears the
        // history and finishes instead, though entries remain to go back to.
        webView.pushEntryToHistory("https://shop.example/panel?token=T&csrf_token=C");
        activity.dispatchKeyEvent(back);
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        assertTrue(webView.wasClearHistoryCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseResumeAndExitReachWebView() {
        ActivityController<MainActivity> controller = start(null);
        ShadowWebView webView = shadowOf(MainActivity.myWebView);
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
        controller.resume();
        assertTrue(webView.wasOnResumeCalled());
        // The WebView is destroyed together with the activity.
        controller.pause().stop().destroy();
        assertTrue(webView.wasDestroyCalled());
    }

    @Test
    public void pickerResultWithoutImageUploadsNothing() {
        MainActivity activity = start(null).get();
        page().getImageFromGalery(3);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with no data intent carries no image URI, so only the toast follows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("Herhangibir resim seçilmedi!", ShadowToast.getTextOfLatestToast());
    }
}
