// Stand-in for the maker's SDK: the build's channel; there is one build.
package com.valrera.android.sdk.utils;

public class ChannelTools {

    public static String getChannel() {
        return "official";
    }
}
