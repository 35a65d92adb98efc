/*
 * Sends JSON POST requests to BASE_URL plus an action path, each on a new background thread, and
 * reports the outcome through RequestCallback. Each request carries a timestamp header and a sign
 * header that getSign derives from that same timestamp and the top-level keys of the body. The
 * callbacks are invoked on that worker thread, not on the caller's thread, so callers that need
 * the main thread must post back themselves.
 */
package com.valrera.android.xsbusi.network;

import com.valrera.android.sdk.utils.Panda;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import static com.valrera.android.xsbusi.service.Constant.BASE_URL;
import static com.valrera.android.xsbusi.service.Constant.REQUEST_HEADER_FLAG;

public class HttpRequestHelper {


    /**
     * Returns at once, since the work runs on its own thread. Only an HTTP 200 leads to
     * onRequestOk with the raw body. Any other status or thrown exception ends in onRequestError,
     * and that includes an exception thrown inside onRequestOk itself. A null callback is skipped.
     */
    public static void post(final String action, final String reqData, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {

                    URL url = new URL(BASE_URL + action);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setReadTimeout(45000);
                    con.setConnectTimeout(45000);
                    con.setRequestProperty("Connection", "keep-alive");
                    con.setRequestProperty("X-Online-Host", url.getHost());
                    con.setRequestProperty("x-ct-ETag", REQUEST_HEADER_FLAG);
                    // The timestamp is read once, so the header and the signature are built from
                    // the same value.
                    long timestamp = System.currentTimeMillis();
                    con.setRequestProperty("timestamp", timestamp + "");
                    con.setRequestProperty("sign", getSign(reqData, timestamp));
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    // getBytes uses the platform default charset, which on Android is UTF-8; the
                    // response at the end is decoded the same way.
                    out.write(reqData.getBytes());
                    out.close();
                    int code = con.getResponseCode();
                    if (code == 200) {
                        InputStream is = con.getInputStream();
                        ByteArrayOutputStream ba = new ByteArrayOutputStream();
                        // The body is read in 1 KB chunks into memory until end of stream.
                        byte[] b = new byte[1024];
                        int read = -1;
                        while ((read = is.read(b)) != -1) {
                            ba.write(b, 0, read);
                        }
                        is.close();
                        ba.close();
                        final String res = new String(ba.toByteArray());
                        if (callback != null) {
                            callback.onRequestOk(res);
                        }

                        // Returning here skips the error callback below. Every other path reaches
                        // that callback after the connection is disconnected.
                        return;
                    }
                } catch (Exception e) {

                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                try {   //请求失败时回调错误
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception err) {
                }
            }
        }).start();
    }

    /**
     * Merges "timestamp" and the body's top-level keys into a TreeMap, then joins them in sorted
     * key order as key followed by value, with no separators. The joined string goes through
     * Panda.panda2. For example, body {"b":2,"a":"x"} at timestamp 5 joins to "axb2timestamp5". A
     * body key named timestamp is put after the header value, so it replaces that value in the
     * signature.
     */
    public static String getSign(String reqData, long timestamp) {
        try {
            JSONObject data = new JSONObject(reqData);
            Map<String, Object> map = new TreeMap<>();
            map.put("timestamp", timestamp);
            Iterator<String> iter = data.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = data.get(key);
                map.put(key, value);
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                sb.append(entry.getKey() + entry.getValue());
            }
            return Panda.panda2(sb.toString());
        } catch (Exception e) {
            // Any failure, such as a body that is not a JSON object, returns this fixed string
            // instead of throwing.
            return "wszbd";
        }
    }

    /**
     * Implemented by callers of post; both methods run on the request's background thread.
     */
    public interface RequestCallback {
        void onRequestOk(String resp);

        void onRequestError();
    }
}
