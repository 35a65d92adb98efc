// Stand-in for the attribution SDK: its attribution is always on and takes every report.
package com.valrera.android.sdk.manager;

import android.util.Log;

public class TrackingIOHelper {
    private static final String TAG = "TrackingIO";

    public static boolean needReport() {
        return true;
    }

    public static void reportKeyEvent(int level) {
        Log.i(TAG, "reportKeyEvent " + level);
    }
}
