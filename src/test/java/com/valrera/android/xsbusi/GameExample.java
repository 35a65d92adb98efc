package com.valrera.android.xsbusi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valrera.android.xsbusi.server.ApiServer;
import com.valrera.android.xsbusi.service.CashRedPacketService;
import com.valrera.android.xsbusi.service.DeepService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game's side, on a Robolectric phone against the stand-in API server: start the library, then
 * query a red packet, claim it, report a delayed reward and a level. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        ApiServer.start();
        ShadowLog.stream = System.out;
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        BridgeHelper.setBridge(new BridgeHelper.Bridge() {
            @Override
            public void XSSdkCallback(String type, String data) {
                System.out.println("game got " + type + " " + data);
            }
        });
        XSBusi.init(RuntimeEnvironment.getApplication());
        settle();
        CashRedPacketService cash = ServiceManager.getService(CashRedPacketService.class);
        System.out.println("red packet 1: amount " + cash.getCashRedPacketAmount(1) + ", cd "
                + cash.getCashRedPacketCD(1) + ", available " + cash.isCashRedPacketAvailable(1));
        cash.getCashRedPacketReward(1);
        run(XSAdSdk.VIDEO_MILLIS);
        System.out.println("delayed reward taken: " + cash.getDelayRedPacketReward(1, 50));
        settle();
        ServiceManager.getService(DeepService.class).onKeyLevel(12);
        settle();
    }

    /** Sets the phone's active network; type -1 leaves it with none. */
    static void setNetwork(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits until no request of the library's is under way. */
    static void settle() throws InterruptedException {
        Thread.sleep(20);
        for (int i = 0; i < 500 && requesting(); i++) {
            Thread.sleep(10);
        }
    }

    private static boolean requesting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith("com.valrera.android.xsbusi.network.HttpRequestHelper")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets millis pass on the main looper, in steps that each wait for the requests they start. */
    static void run(long millis) throws InterruptedException {
        for (long passed = 0; passed <= millis; passed += 100) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }
}
