/*
 * Decides when to send the deep key event through TrackingIOHelper.reportKeyEvent, in the mode
 * that InitConfigService.getDeepMode selects. In CPM mode, onKeyCPM checks the level and cpm
 * against the deepVideo and deepCpm thresholds. In level mode, onKeyLevel posts the level to the
 * server, stores any returned config, then checks the level against config.data.level. A
 * BaseService config fetch counts as needed only while TrackingIOHelper.needReport is true and no
 * fetch has succeeded in this process.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.DeepConfig;
import com.valrera.android.xsbusi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DeepService extends BaseService<DeepConfig> {

    public final static int DEEP_MODE_LEVEL = 1; //关卡上报
    public final static int DEEP_MODE_CPM = 2; //cpm 模式
    /**
     * Starts true so the first check in a process fetches; onUpdateConfigSuccess clears it and
     * nothing sets it back.
     */
    private boolean expired =true;  //第一次一定是过期的
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Override
    protected boolean isExpired() {
        // Both must hold, so no fetch happens once reporting is not needed, even if no fetch ever
        // succeeded.
        return TrackingIOHelper.needReport()&&expired;
    }

    @Override
    protected String getRequestAction() {
        return Constant.ACTION_DEEP;
    }

    @Override
    protected void onUpdateConfigSuccess()  {
        super.onUpdateConfigSuccess();
        expired = false;  //单次同进程有效  获取成功后面不用再次检查了

    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        // Defaults to an empty string; onKeyLevel overwrites it with the level.
        params.put("gateNumber", "");
        params.put("channel", ChannelTools.getChannel());
        params.put("version", 1);
        params.put("ctime", getActiveDate());
        return params;
    }

    /**
     * Formats the active time as a yyyyMMdd string, in the default time zone, and passes it to
     * Utils.getIntValue.
     */
    private int getActiveDate() {
        String time = sdf.format(new Date(UnityNative.getActiveTime()));
        return Utils.getIntValue(time);

    }

    public void onKeyCPM(int level, float cpm) {
        //上报模式不匹配则不上传
        if (ServiceManager.getService(InitConfigService.class).getDeepMode() != DEEP_MODE_CPM) {
            return;
        }
        UnityNative.OnEvent("DEEP_CPM:" + level + "_" + cpm);
        int deepLevel = ServiceManager.getService(InitConfigService.class).getDeepVideo();
        int deepCpm = ServiceManager.getService(InitConfigService.class).getDeepCpm();
        // Both thresholds are inclusive, and the int cpm threshold is compared as a float. With
        // deepVideo 5 and deepCpm 30, level 5 at cpm 30.0 reports, but level 4 or cpm 29.9 does
        // not.
        if (level >= deepLevel && cpm >= deepCpm) {
            TrackingIOHelper.reportKeyEvent(level);
        }
    }

    //关卡模式
    public void onKeyLevel(final int level) {
        //上报模式不匹配则不上传
        if (ServiceManager.getService(InitConfigService.class).getDeepMode() != DEEP_MODE_LEVEL) {
            return;
        }
        UnityNative.OnEvent("DEEP_LEVEL:" + level);
        // The event is logged even when reporting is not needed; only the request is skipped.
        if (!TrackingIOHelper.needReport()) {  //无需上报时不发送请求
            return;
        }
        Map<String, Object> params = getRequestParams();
        params.put("gateNumber", level);
        postRequest(getRequestAction(), params, new RequestHandler<DeepConfig>() {

            @Override
            public void onPostRequestSuccess(String action, DeepConfig result, String message) {
                // On success the returned config replaces the cached one before the check, so a
                // threshold just returned applies to this level. The failure paths use the last
                // cached config.
                config = result;
                restoreConfig();
                checkLevelReport(level);
            }

            @Override
            public void onPostRequestFail(String action, int errCode, String errMessage) {
                checkLevelReport(level); //失败 检测本地策略
            }

            @Override
            public void onPostRequestServerError(String action, String notice, String respData) {
                checkLevelReport(level); //失败 检测本地策略
            }
        });
    }

    //level 模式 检测是否要上报
    private synchronized void checkLevelReport(int level) {
        // A missing config or a threshold of 0 sends nothing. Otherwise any level at or above the
        // threshold reports, so threshold 10 reports levels 10 and 11 but not 9.
        if (config == null || config.data == null || config.data.level == 0) {  //策略为0 不主动上传
            return;
        }
        if (level >= config.data.level) {
            TrackingIOHelper.reportKeyEvent(level);  //发送deep key事件
        }

    }
}
