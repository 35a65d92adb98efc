/*
 * Logs error text at error level under one fixed tag.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {
    private static final String TAG = "XSSDKDebug";

    public static void onError(String error) {
        Log.e(TAG, error);
    }
}
