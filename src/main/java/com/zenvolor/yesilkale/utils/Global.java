/*
 * Static helpers for the app: flags and the push player id kept as strings in one private
 * preferences file, the device's ANDROID_ID, an upload of the player id whose success writes back
 * to those same preferences, a view fade-out and a vibration. Every read and write of the stored
 * values goes through prefs(), so the keys below are the whole stored layout.
 */
package com.zenvolor.yesilkale.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvolor.yesilkale.MainActivity;

import cz.msebera.android.httpclient.Header;

public class Global {

    private static final String PREFS = "yesilkale";
    private static final String CREATE_APPLICATION = "isCreateApplication";
    private static final String DEVICE_TOKEN_SENT = "deviceTokenSent";
    private static final String DEVICE_PLAYER_ID = "devicePlayerID";

    /**
     * Each call opens the same preferences file named by PREFS, private to the app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Gives "0" until setCreateApplication stores a value, for example "1" after
     * setCreateApplication(context, 1).
     */
    public static String getIsCreateApplication(Context context) {
        return prefs(context).getString(CREATE_APPLICATION, "0");
    }

    public static void setCreateApplication(Context context, int value) {
        prefs(context).edit().putString(CREATE_APPLICATION, String.valueOf(value)).apply();
    }

    /**
     * Stays "0" until a send to the server succeeds, which stores "1".
     */
    public static String getDeviceTokenSent(Context context) {
        return prefs(context).getString(DEVICE_TOKEN_SENT, "0");
    }

    /**
     * Empty until a send succeeds, then the player id that was sent.
     */
    public static String getDevicePlayerID(Context context) {
        return prefs(context).getString(DEVICE_PLAYER_ID, "");
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Sends the push player id to the shop server; once it is taken, later starts send nothing.
    // Called from MainActivity's timer thread: the answer is handled on the main looper
    public static void SendPlayerIDToServer(final Context context) {
        // The static id is read once, here, so the success handler stores the value that was
        // actually posted even if the static changes before the answer.
        final String playerID = MainActivity.oneSignalPlayerID;
        RequestParams params = new RequestParams();
        params.put("device", getAndroidID(context));
        params.put("player_id", playerID);

        new AsyncHttpClient().post(MainActivity.getURL() + "/web_service/savePlayerID", params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Both keys go in one apply and only on success, so after a failure the flag stays
                // "0" and nothing is stored.
                prefs(context).edit().putString(DEVICE_PLAYER_ID, playerID).putString(DEVICE_TOKEN_SENT, "1").apply();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    public static void fadeOutAndHideView(final View view) {
        // After 500 ms at alpha 0 the view is set GONE in the end action, and its alpha stays 0,
        // so showing it again needs the alpha restored as well as VISIBLE.
        view.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void vibrate(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
