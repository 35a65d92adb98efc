package com.valrera.android.xsbusi;

/**
 * Holds the game's callback, which the game hands in (Unity implements Bridge with an
 * AndroidJavaProxy).
 */
public class BridgeHelper {
    private static Bridge bridge;

    public static Bridge getBridge() {
        return bridge;
    }

    public static void setBridge(Bridge bridge) {
        BridgeHelper.bridge = bridge;
    }

    public interface Bridge {
        void XSSdkCallback(String type, String data);
    }
}
