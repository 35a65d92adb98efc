/*
 * Response wrapper whose data field carries the amounts returned by a cash claim request.
 */
package com.valrera.android.xsbusi.module;

public class CashGetBean extends BaseRespBean {
    public CashGetResult data;
}
