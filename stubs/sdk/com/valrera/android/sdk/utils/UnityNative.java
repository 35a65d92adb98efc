// Stand-in for the maker's SDK: the game's analytics events and the process's active time.
package com.valrera.android.sdk.utils;

import android.util.Log;

public class UnityNative {
    private static final String TAG = "UnityNative";
    private static final long ACTIVE_TIME = System.currentTimeMillis();  //first use in this process

    public static void OnEvent(String event) {
        Log.i(TAG, event);
    }

    public static long getActiveTime() {
        return ACTIVE_TIME;
    }
}
