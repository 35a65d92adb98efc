/*
 * Pair of amount strings from a cash claim; CashRedPacketService reads amount as the reward and
 * userAmount as the new balance.
 */
package com.valrera.android.xsbusi.module;

public class CashGetResult {
    public String userAmount; //用户金额
    public String amount;  //金额
}
