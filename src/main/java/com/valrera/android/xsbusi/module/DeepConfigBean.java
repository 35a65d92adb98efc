/*
 * Single-field holder for the level number that its own doc comment marks as the level to report.
 */
package com.valrera.android.xsbusi.module;

public class DeepConfigBean {

    /**
     * 需要上报的关卡
     */
    public int level;
}
