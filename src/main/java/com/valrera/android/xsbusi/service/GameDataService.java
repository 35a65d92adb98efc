package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

/**
 * Red beans earned per reward id, kept in the SharedPreferences Constant.COMMON_SHARE until they
 * are paid.
 */
public class GameDataService {
    private static final String KEY_RED_BEANS = "red_beans_";
    private final SharedPreferences preferences = XSBusi.context.getSharedPreferences(Constant.COMMON_SHARE, Context.MODE_PRIVATE);

    public synchronized void onReward(int rewardId, int amount) {
        int redBeans = preferences.getInt(KEY_RED_BEANS + rewardId, 0);
        preferences.edit().putInt(KEY_RED_BEANS + rewardId, redBeans + amount).apply();
    }

    /**
     * Pays the beans kept for delayed red packets: returns them and sets them back to 0.
     */
    public synchronized int onDelayRedPacketReward() {
        int redBeans = preferences.getInt(KEY_RED_BEANS + Constant.REWARD_ID_DELAY, 0);
        preferences.edit().putInt(KEY_RED_BEANS + Constant.REWARD_ID_DELAY, 0).apply();
        return redBeans;
    }
}
