/*
 * Robolectric tests that drive the library against the local ApiServer, reset before each test,
 * while a fresh bridge records what the game would receive. Each test starts with init(), which
 * builds new services, and waits for requests with settle() and for ad videos and delayed posts
 * with run() or by idling the main looper.
 */
package com.valrera.android.xsbusi;

import static com.valrera.android.xsbusi.GameExample.run;
import static com.valrera.android.xsbusi.GameExample.setNetwork;
import static com.valrera.android.xsbusi.GameExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valrera.android.sdk.utils.Panda;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.server.ApiServer;
import com.valrera.android.xsbusi.service.CashRedPacketService;
import com.valrera.android.xsbusi.service.Constant;
import com.valrera.android.xsbusi.service.DeepService;
import com.valrera.android.xsbusi.service.InitConfigService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XSBusiTest {
    /**
     * Synchronized because the bridge is called from request threads as well as the test thread; a
     * claim result is kept as its data JSON, any other callback as its type.
     */
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Reloads the data file and clears recorded rewards, hits, claims, the cash total and the
        // down flag, so tests do not see each other's server state.
        ApiServer.start();
        BridgeHelper.setBridge(new BridgeHelper.Bridge() {
            @Override
            public void XSSdkCallback(String type, String data) {
                callbacks.add(type.equals("cash_redpacket_got") ? data : type);
            }
        });
    }

    @Test
    public void signedRequest() throws Exception {
        // The sign of a JSON body hashes its keys in sorted order with the timestamp added as a
        // key, each name followed by its value: type 24 and amount 7 at timestamp 5 become
        // amount7timestamp5type24.
        assertEquals(Panda.panda2("amount7timestamp5type24"), HttpRequestHelper.getSign("{\"type\":24,\"amount\":7}", 5));
        assertEquals("wszbd", HttpRequestHelper.getSign("not json", 5));
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        HttpRequestHelper.RequestCallback callback = new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String resp) {
                answers.add(resp);
            }

            @Override
            public void onRequestError() {
                answers.add("error");
            }
        };
        // The stand-in server answers code 1 unless the headers and the sign match the body.
        HttpRequestHelper.post(Constant.ACTION_REWARD, "{\"amount\":7,\"type\":24}", callback);
        settle();
        HttpRequestHelper.post(Constant.ACTION_CHECKCONFIG, "not json", callback);
        settle();
        HttpRequestHelper.post("no/such/action", "{}", callback);
        settle();
        assertEquals(3, answers.size());
        assertEquals(0, new JSONObject(answers.get(0)).getInt("code"));
        assertEquals(7, ApiServer.rewards.get(0).getInt("amount"));
        // The non-JSON body is still accepted with code 0, because the server checks the sign with
        // the same getSign.
        assertEquals(0, new JSONObject(answers.get(1)).getInt("code"));
        // An unknown action gets an empty 404, which arrives as onRequestError.
        assertEquals("error", answers.get(2));
    }

    @Test
    public void configsAreFetchedStoredAndExpire() throws Exception {
        init();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.COMMON_SHARE, Context.MODE_PRIVATE);
        assertTrue(preferences.contains("InitConfigService"));
        assertTrue(preferences.contains("CashRedPacketService"));
        assertTrue(preferences.contains("DeepService"));
        // A restart uses the stored configs.
        ApiServer.down = true;
        // init clears ServiceManager, so the new services start from these saved configs while the
        // server is down.
        init();
        assertEquals(1, ServiceManager.getService(InitConfigService.class).getDeepMode());
        assertEquals(60, cash().getCashRedPacketCD(1));
        // Configs from an earlier day have expired.
        for (String service : Arrays.asList("InitConfigService", "CashRedPacketService")) {
            JSONObject stored = new JSONObject(preferences.getString(service, null));
            // Moving the server time back 86,400,000 ms puts it on the previous calendar date, so
            // isToday fails and both configs expire.
            stored.put("timeStamp", stored.getLong("timeStamp") - 24 * 3600 * 1000L);
            preferences.edit().putString(service, stored.toString()).commit();
        }
        init();
        // With the fetch failing, packet 1's cool-down reads Integer.MAX_VALUE, as it does for an
        // unknown id.
        assertEquals(Integer.MAX_VALUE, cash().getCashRedPacketCD(1));
        ApiServer.down = false;
        init();
        assertEquals(60, cash().getCashRedPacketCD(1));
        // Three hits: the first init, the expired init while down (hits are counted before the
        // down check), and the last one, since the failed fetch left the old timeStamp; the second
        // init made none.
        assertEquals(3, (int) ApiServer.hits.get(Constant.ACTION_CHECKCONFIG));
    }

    @Test
    public void redPacketQueries() throws Exception {
        init();
        CashRedPacketService cash = cash();
        assertEquals("0.00", cash.getCashRedPacketAmount(1));
        assertEquals(60, cash.getCashRedPacketCD(1));
        assertTrue(cash.isCashRedPacketAvailable(1));
        assertTrue(cash.isCashRedPacketAvailable(2));  //no limit
        // Id 99 is not in the config, so each query falls back to null, "0", Integer.MAX_VALUE or
        // false.
        assertNull(cash.getCashRedPacketConfig(99));
        assertEquals("0", cash.getCashRedPacketAmount(99));
        assertEquals(Integer.MAX_VALUE, cash.getCashRedPacketCD(99));
        assertFalse(cash.isCashRedPacketAvailable(99));
        assertFalse(cash.isCashRedPacketAvailable(3));  //no claims left
        assertFalse(cash.isCashRedPacketAvailable(4));  //not started
        assertFalse(cash.isCashRedPacketAvailable(5));  //ended
    }

    @Test
    public void cashRedPacketClaim() throws Exception {
        init();
        cash().getCashRedPacketReward(1);
        cash().getCashRedPacketReward(1);  //in flight: ignored
        // Lets the ad video of VIDEO_MILLIS play out on the main looper and the claim request
        // finish before the callbacks are checked.
        run(XSAdSdk.VIDEO_MILLIS);
        assertEquals(1, callbacks.size());
        JSONObject got = new JSONObject(callbacks.get(0));
        assertEquals(0, got.getInt("code"));
        // The first claim adds the packet amount 0.30 to a cash total that started at 0.00, so
        // reward and account match.
        assertEquals("0.30", got.getString("cashReward"));
        assertEquals("0.30", got.getString("cashAccount"));
        assertEquals(0, got.getInt("redBeans"));
        JSONObject stored = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences(Constant.COMMON_SHARE, Context.MODE_PRIVATE)
                .getString("CashRedPacketService", null)).getJSONArray("data").getJSONObject(0);
        // The config was fetched again after the claim: balance shows the new total and userLimit
        // has dropped by one claim to 4.
        assertEquals("0.30", stored.getString("balance"));
        assertEquals(4, stored.getInt("userLimit"));

        cash().getCashRedPacketReward(99);
        // The refusal for an unknown id, code -1, is read without waiting, so it is reported
        // during the call.
        assertEquals(-1, new JSONObject(callbacks.get(1)).getInt("code"));
        setNetwork(-1, 0);
        cash().getCashRedPacketReward(1);
        // With no active network the claim fails at once with code -2.
        assertEquals(-2, new JSONObject(callbacks.get(2)).getInt("code"));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        cash().getCashRedPacketReward(1);
        run(XSAdSdk.VIDEO_MILLIS);
        assertEquals("0.60", new JSONObject(callbacks.get(3)).getString("cashAccount"));
    }

    @Test
    public void pageEvents() throws Exception {
        init();
        cash().onCashRedPacketOpen(1);
        cash().onCashRedPacketClose(1);
        cash().onCashWithdrawOpen(1);
        assertEquals(Arrays.asList("CashRedOpen", "CashRedClose", "CashWithdrawOpen"), logs("UnityNative"));
        shadowOf(Looper.getMainLooper()).idle();
        // One of the page calls queued a full video for reward 10 on the main looper; it shows
        // once the looper idles.
        assertEquals(Arrays.asList("showAd full_video REWARD_10"), logs("XSAdSdk"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second releases the interstitial, matching RedPacketService's 1000 ms delay.
        assertEquals(Arrays.asList("showAd full_video REWARD_10", "showAd interstitial REWARD_10"), logs("XSAdSdk"));
    }

    @Test
    public void delayedRedPacketReward() throws Exception {
        init();
        assertFalse(cash().getDelayRedPacketReward(1, 50));  //2G
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        ApiServer.down = true;
        assertTrue(cash().getDelayRedPacketReward(1, 50));
        run(7000);
        // Over 7000 ms of looper time the failing reward post is tried three times in all.
        assertEquals(3, (int) ApiServer.hits.get(Constant.ACTION_REWARD));
        ApiServer.down = false;
        assertTrue(cash().getDelayRedPacketReward(1, 20));
        settle();
        // The failed 50-bean posts recorded nothing, so the first recorded reward is this one:
        // type 24 with amount 20.
        assertEquals(24, ApiServer.rewards.get(0).getInt("type"));
        assertEquals(20, ApiServer.rewards.get(0).getInt("amount"));
        cash().getCashRedPacketReward(1);
        run(XSAdSdk.VIDEO_MILLIS);
        assertEquals(20, new JSONObject(callbacks.get(0)).getInt("redBeans"));
    }

    @Test
    public void deepKeyEventLevelMode() throws Exception {
        init();
        deep().onKeyCPM(50, 100f);  //CPM mode only
        deep().onKeyLevel(9);
        settle();
        deep().onKeyLevel(10);
        settle();
        // Level 9 falls short of the server's threshold and 10 reaches it, so only 10 is reported.
        assertEquals(Arrays.asList("reportKeyEvent 10"), logs("TrackingIO"));
        // With the server down, a restart decides by the stored threshold.
        ApiServer.down = true;
        init();
        deep().onKeyLevel(9);
        settle();
        deep().onKeyLevel(12);
        settle();
        // Fresh services with the server down still report 12 and skip 9, using the threshold
        // saved from the earlier fetch.
        assertEquals(Arrays.asList("reportKeyEvent 10", "reportKeyEvent 12"), logs("TrackingIO"));
        ApiServer.down = false;
        ApiServer.data.put("deepLevel", 0);
        deep().onKeyLevel(50);
        settle();
        // With the server back and its deepLevel set to 0, level 50 adds no report.
        assertEquals(2, logs("TrackingIO").size());
    }

    @Test
    public void deepKeyEventCpmMode() throws Exception {
        ApiServer.data.getJSONObject("init").put("deepMode", DeepService.DEEP_MODE_CPM);
        init();
        deep().onKeyLevel(20);  //level mode only
        settle();
        deep().onKeyCPM(4, 100f);
        deep().onKeyCPM(5, 29.5f);
        deep().onKeyCPM(5, 30f);
        // Of the three CPM calls only the one with 5 and 30 is reported; 4 with 100 and 5 with
        // 29.5 are not.
        assertEquals(Arrays.asList("reportKeyEvent 5"), logs("TrackingIO"));
    }

    @Test
    public void serverTaskId() {
        assertEquals(4, Constant.getServerTaskId(Constant.REWARD_ID_FLOAT, true));
        assertEquals(5, Constant.getServerTaskId(Constant.REWARD_ID_FLOAT, false));
        assertEquals(16, Constant.getServerTaskId(Constant.REWARD_ID_BALL, false));
        assertEquals(16, Constant.getServerTaskId(Constant.REWARD_ID_CD, false));
        assertEquals(16, Constant.getServerTaskId(Constant.REWARD_ID_GOAL, true));
        assertEquals(14, Constant.getServerTaskId(Constant.REWARD_ID_LEVEL, false));
        assertEquals(-1, Constant.getServerTaskId(Constant.REWARD_ID_HIT, true));
    }

    private static void init() throws InterruptedException {
        XSBusi.init(RuntimeEnvironment.getApplication());
        settle();
    }

    private static CashRedPacketService cash() {
        // Looked up on each use because init clears ServiceManager, so a kept instance would be an
        // old one.
        return ServiceManager.getService(CashRedPacketService.class);
    }

    private static DeepService deep() {
        return ServiceManager.getService(DeepService.class);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
