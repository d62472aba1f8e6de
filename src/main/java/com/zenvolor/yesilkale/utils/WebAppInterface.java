/*
 * Exposes native device actions to JavaScript running in a WebView. Each @JavascriptInterface
 * method shows native UI (toast, share chooser, mail app, barcode scanner), changes screen
 * orientation, returns a device identifier or GPS coordinate, or forwards to the hosting activity.
 * Several methods cast the stored activity to MainActivity or PayActivity, so the page must only
 * call the ones matching the activity that registered this object.
 */
package com.zenvolor.yesilkale.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenvolor.yesilkale.MainActivity;
import com.zenvolor.yesilkale.PayActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.soundcloud.android.crop.Crop;

public class WebAppInterface {

    Activity mActivity;
    Context mContext;
    /**
     * Replaced by a fresh tracker on every location call, so it only ever holds the most recent
     * one.
     */
    GPSTracker gps;
    private final String TAG = "WebAppInterface";

    // Instantiate the interface and set the context
    public WebAppInterface(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    @JavascriptInterface
    public void showToast(String message) {
        Log.i(TAG, "Start showToast");
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        Log.i(TAG, "End showToast");
    }
    @JavascriptInterface
    public void vibrate() {
        Log.i(TAG, "Start vibrate");
        Global.vibrate(mActivity,20L);
        Log.i(TAG, "End vibrate");
    }

    @JavascriptInterface
    public void lockOrientation() {
        Log.i(TAG, "Start lockOrientation");
        // Stays portrait until unlockOrientation hands the choice back to the system and sensor.
        mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i(TAG, "End lockOrientation");
    }

    @JavascriptInterface
    public void unlockOrientation() {
        Log.i(TAG, "Start unlockOrientation");
        mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Log.i(TAG, "End unlockOrientation");
    }

    @JavascriptInterface
    public void share(String title, String message) {
        Log.i(TAG, "Start share");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        // The chooser always shows a picker, even when the user has a default share app.
        mActivity.startActivity(Intent.createChooser(sendIntent, "Şununla Paylaş"));

        Log.i(TAG, "End share");
    }

    @JavascriptInterface
    public void sendMail(String mail) {
        Log.i(TAG, "Start sendMail: "+mail);

        // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps, with the given
        // address as recipient.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+mail));
        mActivity.startActivity(emailIntent);
        Log.i(TAG, "End sendMail: "+mail);
    }

    @JavascriptInterface
    public void getImageFromGalery(int key) {
        ((MainActivity)mActivity).fileUploadKey=key;
        // The key is stored first because the picked image comes back later through the activity's
        // result callback, not through this call.
        Crop.pickImage(mActivity);
    }

    @JavascriptInterface
    public void getImageFromCamera(int key) {
        ((MainActivity)mActivity).fileUploadKey=key;
        ((MainActivity)mActivity).takePicture();
    }

    @JavascriptInterface
    public void openBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(mActivity);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        // Only linear barcode formats are accepted, so 2D codes are not decoded; the scan result
        // returns through the activity's result callback.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Kodu Tarayınız");
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @JavascriptInterface
    public String getToken() {
        return Global.getDevicePlayerID(mContext);
    }
    @JavascriptInterface
    public String getDeviceID() {
        return Global.getAndroidID(mContext);
    }

    @JavascriptInterface
    public double getLocationDeviceLat() {
        // Latitude and longitude each build their own tracker, so a pair read from the page may
        // come from two separate fixes.
        gps = new GPSTracker(mActivity);

        return gps.getLatitude();
    }

    @JavascriptInterface
    public double getLocationDeviceLng() {
        gps = new GPSTracker(mActivity);

        return gps.getLongitude();
    }
    @JavascriptInterface
    public void pageLoaded()
    {
        System.out.println("gelen 1");
        ((MainActivity) mActivity).pageLoaded();
        System.out.println("gelen 2");
    }
    @JavascriptInterface
    public void setLogged()
    {
        // Records the logged-in state in Global as the value 1.
        Global.setCreateApplication(mContext,1);
    }
    @JavascriptInterface
    public void payActivity(String companyCode,String orderId,String paymentTypeCode)
    {
        ((MainActivity) mActivity).openPayActivity(companyCode,orderId,paymentTypeCode);
    }

    @JavascriptInterface
    public void backMainActivity()
    {
        // Valid only when this object is registered from PayActivity; finishing it returns to the
        // activity below.
        System.out.println("geri");
       ((PayActivity) mActivity).finish();
    }
}
