package com.valrera.android.xsbusi.module;

/**
 * One red packet entry, matched by id; the service edits balance and userLimit in place after a
 * claim.
 */
public class CashRedPacketConfig {
    public int id; //红包id
    public String name; //红包名字
    public String balance;   //红包金额
    public int limits;  //奖励上限 小于0时不限
    public int userLimit; //用户剩余领取次数
    public int cd;    //冷却时间
    public int times; //用户领取次数
    public String startTime; //开始时间
    public String endTime;  //结束时间
}
