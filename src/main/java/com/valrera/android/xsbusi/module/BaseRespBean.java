package com.valrera.android.xsbusi.module;

/**
 * Fields of every server answer; code 0 is success.
 */
public class BaseRespBean {
    public int code;
    public String msg;
    public long timeStamp; //服务器应答时间 毫秒
}
