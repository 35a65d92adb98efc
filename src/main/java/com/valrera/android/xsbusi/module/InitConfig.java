/*
 * Response bean of feature switches and integer ad and reporting settings; deepMode picks level
 * reporting (1) or CPM reporting (2), the same values as DeepService's DEEP_MODE_LEVEL and
 * DEEP_MODE_CPM.
 */
package com.valrera.android.xsbusi.module;

public class InitConfig extends BaseRespBean  {

    public boolean splashOpen;//开屏开关
    public boolean bannerOpen;//banner开关
    public boolean bonusOpen;//连续签到开关
    public boolean floatOpen;//红包悬浮球开关
    public boolean biddingOpen;
    public int adInterval;
    public int interInterval;
    public int beforead;
    public int rewardpage;
    public int afterad;
    public int deepCPM;
    public int deepVideo;
    public int deepHours;
    public int deepCPMHour;
    public int deepMode; //1 关卡上报 2 cpm 上报
    public int fakeFullInterval;
    public int fullInterval;
}
