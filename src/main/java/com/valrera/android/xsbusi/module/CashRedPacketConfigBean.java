/*
 * Response wrapper carrying the list of cash red packet configs that the service searches by id.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class CashRedPacketConfigBean extends BaseRespBean {
    public List<CashRedPacketConfig> data;
}
