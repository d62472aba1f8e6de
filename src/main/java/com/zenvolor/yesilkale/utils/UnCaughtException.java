package com.zenvolor.yesilkale.utils;

import android.content.Context;
import android.util.Log;

// Logs a crash, then hands it on to the handler that was the default before this one
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        this.context = context;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("UnCaughtException", "Crash in " + context.getPackageName() + " on " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
