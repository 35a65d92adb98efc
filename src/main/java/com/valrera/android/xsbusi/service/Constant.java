/*
 * Constants shared by the services: the server base URL and header flag, the action paths appended
 * to BASE_URL, the client reward ids, and the result codes sent with reward callbacks. It also
 * holds popup and fullscreen mode values, ad and shared-data keys, and getServerTaskId, which
 * turns a client reward id into the task id the server expects.
 */
package com.valrera.android.xsbusi.service;

public class Constant {
    /**
     * Ends with a slash, and HttpRequestHelper appends each action exactly as written. The system
     * property xsbusi.url points it at another server.
     */
    public static final String BASE_URL = System.getProperty("xsbusi.url", "https://api.example/service/");

    /**
     * Sent as the x-ct-ETag header on every post made by HttpRequestHelper.
     */
    public static final String REQUEST_HEADER_FLAG = "qqppl";

    public static final String ACTION_REDPACKET_V2_CONFIG = "base/tv/config/v2";  //整个弹窗功能的配置 V2
    public static final String ACTION_REDPACKET_V3_CONFIG = "base/tv/config/v3";  //整个弹窗功能的配置 V3
    public static final String ACTION_REDPACKET_V4_CONFIG = "base/tv/config/v4";  //整个弹窗功能的配置 V4
    /**
     * Used by CashRedPacketService as its config request action.
     */
    public static final String ACTION_CASH_CONFIG = "user/red/info";  //获取现金红包配置字段
    /**
     * 提现字段
     */
    public static final String ACTION_BINDUSER = "tfj/user";
    public static final String ACTION_WITHDRAW_RECORD = "withdraw/list";  //提现记录列表
    public static final String ACTION_WITHDRAW_CONFIG = "withdraw/config/v2";  //额度配置列表
    public static final String ACTION_WITHDRAW_CONFIG_V3 = "withdraw/config/v3";  //额度配置列表 V3
    public static final String ACTION_WITHDRAW_CONFIG_V4 = "withdraw/config/v4";  //额度配置列表 V4
    public static final String ACTION_WITHDRAW = "withdraw";   //提现接口
    public static final String ACTION_WITHDRAW_BACK = "withdraw/back";  //打底提现
    public static final String ACTION_WITHDRAW_BACK_CLEAN = "withdraw/back/clean";  //清零打底提现
    /**
     * 服务器固定提现字段
     */
    public static final String ACTION_CASH_GET = "racket/v2";

    public static final String ACTION_CHECKCONFIG = "check/conf";  //配置是否更新了
    /**
     * 连续登录奖励
     */
    public static final String ACTION_DAILYBONUS = "daily/dividend";
    public static final String ACTION_BONUSUSER_LIST = "vx/dividend"; //使用此接口获取用户列表

    public static final String DAILY_WATCHTV = "daily/watch"; //每日观看视频
    /**
     * Posted by reportDelayRedPacketReward, with type 24 and the amount.
     */
    public static final String ACTION_REWARD = "red/beans";

    public static final String ACTION_GATENUM = "gate/num";
    /**
     * Used by DeepService both for its config fetch and for level reports.
     */
    public static final String ACTION_DEEP = "gate/num/v3";
    public final static int REWARD_ID_HIT = 1;  //点击奖励ID
    public final static int REWARD_ID_LEVEL = 2;  //关卡完成奖励
    public final static int REWARD_ID_BALL = 3;
    public final static int REWARD_ID_FLOAT = 4;  //悬浮球奖励
    public final static int REWARD_ID_CD = 5;  //关卡底栏奖励
    public final static int REWARD_ID_GOAL = 6;  //小游戏结束奖励
    /**
     * Credited by CashRedPacketService after a delayed red-bean report succeeds, and also passed
     * to its close video and interstitial calls.
     */
    public final static int REWARD_ID_DELAY = 10;  //延时红包奖励



    /**
     * Sent as the code field of cash_redpacket_got. CashRedPacketService also sends -2 for a
     * failed video, and no constant here matches that value.
     */
    public final static int REWARD_TYPE_NONE = -1; //数据未找到
    public final static int REWARD_TYPE_NOPOP = 0;  //不弹窗  立即执行
    public final static int REWARD_TYPE_VIDEO_ONLY = 1; //只弹视频框
    public final static int REWARD_TYPE_GET = 2; //领取
    public final static int REWARD_TYPE_GET_OR_VIDEO = 3;  //领取或者视频翻倍

    public final static int CLOSE_FULLSCREEN_NO = 0; //没有插屏
    public final static int CLOSE_FULLSCREEN_COUNT = 1; //计数插屏
    public final static int CLOSE_FULLSCREEN_RANDOM = 2;  //随机插屏

    public final static int RANDOM_SCENE_COUNT = 1;  //计数
    public final static int RANDOM_SCENE_RANDOM = 2;  //随机
    public final static int CASH_ACTIVITY_REDBALL = 0;  //红包大球
    public final static int CASH_ACTIVITY_REWARD = 1;  //助力红包
    public final static int CASH_ACTIVITY_STARTUP = 2;  //开屏红包




    public static final String AD_TYPE = "ad_type";
    public static final String AD_ID = "ad_id";
    public static final String AD_SOURCE = "ad_source";
    public static final String COMMON_SHARE = "XBUSI_SHARE_DATA";

    public static final int POPUP_CLOSEABLE = 1;//弹窗可关闭
    public static final int POPUP_NOT_CLOSEABLE = 2;//防误触 弹窗不可关闭
    /**
     * FLOAT gives 4 with extra and 5 without; BALL, CD and GOAL give 16; LEVEL gives 14; any other
     * id, HIT and DELAY included, gives -1. For example, getServerTaskId(REWARD_ID_CD, true)
     * returns 16, because extra only matters for FLOAT.
     */
    public static int getServerTaskId(int taskID, boolean extra) {
        if (taskID == REWARD_ID_FLOAT) {
            return extra ? 4 : 5;
        } else if (taskID == REWARD_ID_BALL || taskID == REWARD_ID_CD||taskID == REWARD_ID_GOAL) {
            return 16;
        } else if (taskID == REWARD_ID_LEVEL) {
            return 14;
        }
        return -1; //返回错误值 不上传服务器
    }
}
