/*
 * A server answer whose data field holds the DeepConfigBean.
 */
package com.valrera.android.xsbusi.module;

public class DeepConfig extends BaseRespBean {
    public DeepConfigBean data;
}
