/*
 * Builds ad requests tagged REWARD_<rewardId> and shows them through XSAdSdk: a full-screen video
 * at once with the caller's callback, or an interstitial one second later on the main thread with
 * no callback.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The ads that red packet pages show.
 */
public class RedPacketService {
    private static final long INTERSTITIAL_DELAY = 1000;
    /**
     * Bound to the main looper, so showIntersitialDelay can be called from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void playCloseFullVideo(int rewardId, XSAdSdk.VideoRewardCallback callback) {
        XSAdSdk.showAd(getAdData(rewardId, "full_video"), callback);
    }

    public void showIntersitialDelay(final int rewardId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                XSAdSdk.showAd(getAdData(rewardId, "interstitial"), null);
            }
        }, INTERSTITIAL_DELAY);
    }

    private AdData getAdData(int rewardId, String type) {
        AdData adData = new AdData();
        adData.setId("REWARD_" + rewardId);
        adData.setSource("REWARD_" + rewardId);
        adData.setType(type);
        return adData;
    }
}
