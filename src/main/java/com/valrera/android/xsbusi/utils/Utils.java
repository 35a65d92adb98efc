package com.valrera.android.xsbusi.utils;

public class Utils {

    /**
     * The int that value holds, or 0 when it holds none.
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
