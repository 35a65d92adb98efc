// Stand-in for the maker's SDK: network checks.
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * True when the active network is connected and is Wi-Fi, or mobile at 4G (LTE) or faster.
     */
    public static boolean checkHighNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        int subtype = info.getSubtype();
        return info.getType() == ConnectivityManager.TYPE_MOBILE
                && (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR);
    }
}
