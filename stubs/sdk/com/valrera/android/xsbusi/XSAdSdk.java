// Stand-in for the ad SDK: logs the ad it shows and plays a video of VIDEO_MILLIS on the main
// looper; with no connected network the video can't load.
package com.valrera.android.xsbusi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.service.CashRedPacketService;

public class XSAdSdk {
    private static final String TAG = "XSAdSdk";
    public static final long VIDEO_MILLIS = 3000;

    public static void showAd(AdData adData, final VideoRewardCallback callback) {
        Log.i(TAG, "showAd " + adData.getType() + " " + adData.getSource());
        ConnectivityManager manager = (ConnectivityManager) XSBusi.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (callback != null) {
                callback.onAdError();
            }
            return;
        }
        if (callback != null) {
            callback.onAdPlay();
        }
        if (adData.isDelayRedPacket()) {  //the video's reward point
            ServiceManager.getService(CashRedPacketService.class).getCashReward();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAdOver();
                }
            }, VIDEO_MILLIS);
        }
    }

    public interface VideoRewardCallback {
        void onAdOver();

        void onAdError();

        void onAdCD();

        void onAdOver(String s);

        void onAdPlay();
    }
}
