/*
 * Fetches the check-config answer whenever none is stored or the stored one's server timeStamp is
 * not today, and exposes its deep settings, each 0 while no config is loaded.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;

/**
 * The init config (check/conf), fetched again once its day is over.
 */
public class InitConfigService extends BaseService<InitConfig> {

    @Override
    protected String getRequestAction() {
        return Constant.ACTION_CHECKCONFIG;
    }

    @Override
    protected boolean isExpired() {
        return config == null || !isToday(config.timeStamp);
    }

    public int getDeepMode() {
        return config == null ? 0 : config.deepMode;
    }

    public int getDeepVideo() {
        return config == null ? 0 : config.deepVideo;
    }

    public int getDeepCpm() {
        return config == null ? 0 : config.deepCPM;
    }
}
