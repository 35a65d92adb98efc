/*
 * Manages cash red packets. It keeps a config list fetched through BaseService and refreshed
 * daily, answers amount, cooldown and availability queries by id, and runs the claim flow. A claim
 * stores the id in rewardDoingID and shows a reward video. getCashReward, called while that id is
 * pending, posts it to the server and keeps the returned amounts in cashGetResult. When the video
 * ends, onAdOver applies those amounts to the cached config and sends the result to the bridge as
 * cash_redpacket_got. A separate path reports delayed red-bean rewards, retrying on a main-thread
 * handler.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.NetworkUtil;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.CashGetBean;
import com.valrera.android.xsbusi.module.CashGetResult;
import com.valrera.android.xsbusi.module.CashRedPacketConfig;
import com.valrera.android.xsbusi.module.CashRedPacketConfigBean;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CashRedPacketService extends BaseService<CashRedPacketConfigBean> {
    /**
     * -1 means no claim is pending. Any other value is the id whose video is showing, and it
     * blocks a second claim for that same id.
     */
    private int rewardDoingID = -1; //当前播放广告的ID
    /**
     * Set by the getCashReward response and cleared when each claim starts. If it is still null
     * when the video ends, zero reward is reported.
     */
    private CashGetResult cashGetResult;
    /**
     * Dates parse as local midnight, so an endTime date stops the packet from the start of that
     * day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Handler on the main looper, used to schedule retries of the delayed reward report.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected String getRequestAction() {
        return Constant.ACTION_CASH_CONFIG;
    }


    @Override
    protected boolean isExpired() {
        // The config counts as stale unless it has data and isToday accepts its timestamp, so the
        // list is refetched on a new day.
        if (config == null || config.data == null || !isToday(config.timeStamp)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null both when the config is stale and when no entry has the id. In the stale case
     * it also calls checkConfigUpdate and reportConfigError. The amount, cooldown and availability
     * queries all go through here.
     */
    public CashRedPacketConfig getCashRedPacketConfig(int id) {
        if (isExpired()) {
            checkConfigUpdate();
            reportConfigError();
            return null;
        }
        for (CashRedPacketConfig cashRedPacketConfig : config.data) {
            if (cashRedPacketConfig.id == id) {
                return cashRedPacketConfig;
            }
        }
        return null;
    }

    /**
     * Falls back to "0" when no config is found.
     */
    public String getCashRedPacketAmount(int id) {
        CashRedPacketConfig cashRedPacketConfig = getCashRedPacketConfig(id);
        if (cashRedPacketConfig != null) {
            return cashRedPacketConfig.balance;
        }
        return "0";
    }

    public int getCashRedPacketCD(int id) {
        CashRedPacketConfig cashRedPacketConfig = getCashRedPacketConfig(id);
        if (cashRedPacketConfig != null) {
            return cashRedPacketConfig.cd;
        }

        return Integer.MAX_VALUE;  //未找到配置 锁死这个 类型
    }

    public boolean isCashRedPacketAvailable(int id) {
        CashRedPacketConfig cashRedPacketConfig = getCashRedPacketConfig(id);
        if (cashRedPacketConfig == null) {
            return false;
        }
        // A negative limits means unlimited, so userLimit is checked only when limits is 0 or
        // more. For example, limits 5 with userLimit 0 is unavailable, but limits -1 with
        // userLimit 0 is available.
        if (cashRedPacketConfig.limits >= 0 && cashRedPacketConfig.userLimit <= 0) {
            return false;
        }
        if (!isCashRedPacketActive(cashRedPacketConfig.startTime, cashRedPacketConfig.endTime)) {
            return false;
        }
        return true;
    }

    /**
     * An empty bound is left open, and times come from TimeService rather than read directly here.
     * A date that fails to parse skips any remaining check and counts as active.
     */
    private boolean isCashRedPacketActive(String startTimeStr, String endTimeStr) {
        long currentTime = ServiceManager.getService(TimeService.class).getCurrentTime();
        try {
            if (!TextUtils.isEmpty(startTimeStr)) { //开启时间
                long startTime = sdf.parse(startTimeStr).getTime();
                if (currentTime < startTime) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(endTimeStr)) {   //结束时间
                long endTime = sdf.parse(endTimeStr).getTime();
                if (currentTime > endTime) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }


    public void onCashRedPacketOpen(int id) {
        UnityNative.OnEvent("CashRedOpen");

    }

    public void onCashRedPacketClose(int id) {
        // Closing clears any pending claim id so a new claim can start.
        resetRewardDoing();
        UnityNative.OnEvent("CashRedClose");
        ServiceManager.getService(RedPacketService.class).playCloseFullVideo(Constant.REWARD_ID_DELAY, null);

    }

    public void onCashWithdrawOpen(int id) {
        UnityNative.OnEvent("CashWithdrawOpen");
        ServiceManager.getService(RedPacketService.class).showIntersitialDelay(Constant.REWARD_ID_DELAY);

    }

    public void getCashRedPacketReward(int id) {

        //检测配置是否正确
        CashRedPacketConfig cashConfig = getCashRedPacketConfig(id);
        // A missing or stale config fails at once with REWARD_TYPE_NONE, and that callback also
        // clears any pending id.
        if (cashConfig == null) {
            sendGetRewardCallback(Constant.REWARD_TYPE_NONE, "未找到对应的红包配置", id);
            return;
        }
        // A repeat call for the pending id is ignored with no callback. A call for a different id
        // replaces the pending id.
        if (rewardDoingID == id) { //如果重复了
            return;
        }
        rewardDoingID = id; //设置正在做的任务
        // Cleared so that amounts from an earlier claim cannot be reported for this one.
        cashGetResult = null;//清空上传结果
        //播放视频
        AdData adData = new AdData();
        // Ad id and source are both "CASH_" plus the id; for example, id 3 gives CASH_3.
        adData.setId(getCashRedPacketSource(id));
        adData.setSource(getCashRedPacketSource(id));
        adData.setType("reward_video");
        adData.setRedPacket(true);
        adData.setDelayRedPacket(true);
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdOver() {
                // The id is copied before the reset only for the error tag below; the callback
                // itself uses the method's id parameter.
                int tmpID = rewardDoingID;  //中转任务ID
                resetRewardDoing(); //观看完之后立马重置任务
                String cashReward = "0";  //获得金额 默认为0
                // With no server amounts, the reward stays "0" and the balance reported is the
                // configured one.
                String cashAccount = cashConfig.balance; //剩余金额 默认为当前配置值
                if (cashGetResult != null) {
                    cashReward = cashGetResult.amount;
                    cashAccount = cashGetResult.userAmount;
                    cashConfig.balance = cashAccount;
                    // Only a positive limits decrements userLimit. For example, limits 5 with
                    // userLimit 2 becomes 1, while limits 0 or below leaves userLimit unchanged.
                    if (cashConfig.limits > 0) { //减少可获得的总数
                        cashConfig.userLimit--;
                    }
                    restoreConfig(); //重置本地存储值
                } else {
                    XSSDKDebug.onError("CASHERROR_" + tmpID);

                }
                // Red beans from GameDataService go out with the cash amounts. The code is
                // REWARD_TYPE_NOPOP even when no server amounts arrived.
                int redBeans = ServiceManager.getService(GameDataService.class).onDelayRedPacketReward();
                sendGetRewardCallback(Constant.REWARD_TYPE_NOPOP, "领取成功", id, cashReward, cashAccount, redBeans);

            }

            @Override
            public void onAdError() {
                // Code -2 signals playback failure; sendGetRewardCallback clears the pending id so
                // the claim can be retried.
                sendGetRewardCallback(-2, "视频播放失败，请重试领取", id);
            }

            @Override
            public void onAdCD() {
                // On cooldown only the pending id is cleared, and no result is sent to the bridge.
                resetRewardDoing();
            }

            @Override
            public void onAdOver(String s) {

            }

            @Override
            public void onAdPlay() {

            }
        });
    }

    /**
     * Does nothing when no claim is pending, and sends the pending id as type. A failed request
     * leaves cashGetResult null, which makes the claim report zero. A response that arrives after
     * the video ends is not reported, and the next claim clears it.
     */
    public void getCashReward() {
        if (rewardDoingID != -1) { //有正在领取的红包时才请求
            Map<String, Object> params = new HashMap<>();
            params.put("type", rewardDoingID);
            postRequest(Constant.ACTION_CASH_GET, params, new RequestHandler<CashGetBean>() {
                @Override
                public void onPostRequestSuccess(String action, CashGetBean result, String message) {
                    CashRedPacketService.this.cashGetResult = result.data;
                }

                @Override
                public void onPostRequestFail(String action, int errCode, String errMessage) {

                }

                @Override
                public void onPostRequestServerError(String action, String notice, String respData) {

                }
            });
        }
    }

    private void resetRewardDoing() {
        rewardDoingID = -1;
    }

    /**
     * Short form for failures: both amounts are "0" and red beans are 0.
     */
    private void sendGetRewardCallback(int type, String message, int id) {
        sendGetRewardCallback(type, message, id, "0", "0", 0);
    }

    //红包结果回调
    private void sendGetRewardCallback(int type, String message, int id, String cashReward, String cashAccount, int redBeanAmount) {
        try {
            // Every result, success or failure, clears the pending id before the bridge call.
            resetRewardDoing();//重置播放任务 使得可以再次播放
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", type);
            jsonObject.put("msg", message);
            jsonObject.put("id", id);
            jsonObject.put("cashReward", cashReward);
            jsonObject.put("cashAccount", cashAccount);
            jsonObject.put("redBeans", redBeanAmount);
            // Sent to the bridge as cash_redpacket_got, with JSON fields code, msg, id,
            // cashReward, cashAccount and redBeans.
            BridgeHelper.getBridge().XSSdkCallback("cash_redpacket_got", jsonObject.toString());
        } catch (Exception e) {
        }
    }

    private String getCashRedPacketSource(int id) {
        return "CASH_" + id;
    }

    /**
     * Returns false and sends nothing when NetworkUtil.checkHighNet fails. Otherwise it starts the
     * report with 3 attempts and returns true before the server answers.
     */
    public boolean getDelayRedPacketReward(int id, int amount) {
        if (!NetworkUtil.checkHighNet(XSBusi.context)) {
            return false;
        }
        reportDelayRedPacketReward(amount, 3); //提交逻辑
        return true;
    }

    /**
     * retry counts the attempts left, this one included. A failure or server error schedules
     * another attempt 2 seconds later while retry - 1 is above 0. Starting at 3 gives 3, then 2,
     * then 1, so at most three posts. Only a success credits GameDataService with REWARD_ID_DELAY
     * and the amount.
     */
    private void reportDelayRedPacketReward(int amount, int retry) {
        Map<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("type", 24);
        postRequest(Constant.ACTION_REWARD, params, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean result, String message) {
                ServiceManager.getService(GameDataService.class).onReward(Constant.REWARD_ID_DELAY, amount);
            }

            @Override
            public void onPostRequestFail(String action, int errCode, String errMessage) {
                if (retry - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportDelayRedPacketReward(amount, retry - 1);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onPostRequestServerError(String action, String notice, String respData) {
                if (retry - 1 > 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportDelayRedPacketReward(amount, retry - 1);
                        }
                    }, 2000);
                }
            }
        });
    }

}
