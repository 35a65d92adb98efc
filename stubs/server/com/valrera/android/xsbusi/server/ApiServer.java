// Stand-in for the product's API server: an HTTP server on 127.0.0.1 whose answers come from
// stubs/server/api-data.json and from what it is sent. start() points xsbusi.url at it.
package com.valrera.android.xsbusi.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.Constant;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static HttpServer server;
    /** The data file's content; a test may change it. */
    public static JSONObject data;
    /** The red/beans rewards recorded. */
    public static final List<JSONObject> rewards = new ArrayList<>();
    /** Requests received per action. */
    public static final Map<String, Integer> hits = new HashMap<>();
    /** While set, every request gets HTTP 503. */
    public static volatile boolean down;
    private static final Map<Integer, Integer> claims = new HashMap<>();
    private static BigDecimal cash;

    /** Starts the server once and sets it back to the data file with no claims. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
            System.setProperty("xsbusi.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        rewards.clear();
        hits.clear();
        claims.clear();
        cash = new BigDecimal("0.00");
        down = false;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = null;
        int status = 503;
        synchronized (ApiServer.class) {
            hits.merge(action, 1, Integer::sum);
            if (!down) {
                try {
                    answer = answer(action, exchange.getRequestHeaders(), body);
                    status = answer == null ? 404 : 200;
                } catch (JSONException | RuntimeException e) {
                    status = 500;
                }
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject answer(String action, Headers headers, String body) throws JSONException {
        JSONObject answer = new JSONObject();
        String timestamp = headers.getFirst("timestamp");
        if (timestamp == null || !Constant.REQUEST_HEADER_FLAG.equals(headers.getFirst("x-ct-ETag"))
                || !HttpRequestHelper.getSign(body, Long.parseLong(timestamp)).equals(headers.getFirst("sign"))) {
            return answer.put("code", 1).put("msg", "sign error");
        }
        switch (action) {
            case Constant.ACTION_CHECKCONFIG:
                answer = new JSONObject(data.getJSONObject("init").toString());
                break;
            case Constant.ACTION_CASH_CONFIG:
                JSONArray packets = new JSONArray(data.getJSONArray("redPackets").toString());
                for (int i = 0; i < packets.length(); i++) {
                    JSONObject packet = packets.getJSONObject(i);
                    int limits = packet.getInt("limits");
                    int times = claims.getOrDefault(packet.getInt("id"), 0);
                    packet.put("times", times).put("userLimit", limits < 0 ? limits : limits - times);
                    packet.put("balance", cash.toPlainString());
                }
                answer.put("data", packets);
                break;
            case Constant.ACTION_CASH_GET:
                int id = new JSONObject(body).optInt("type");
                JSONArray all = data.getJSONArray("redPackets");
                JSONObject packet = null;
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getInt("id") == id) {
                        packet = all.getJSONObject(i);
                    }
                }
                int times = claims.getOrDefault(id, 0);
                if (packet == null || (packet.getInt("limits") >= 0 && times >= packet.getInt("limits"))) {
                    return answer.put("code", 1).put("msg", "no red packet " + id + " left");
                }
                claims.put(id, times + 1);
                BigDecimal amount = new BigDecimal(packet.getString("amount"));
                cash = cash.add(amount);
                answer.put("data", new JSONObject().put("amount", amount.toPlainString()).put("userAmount", cash.toPlainString()));
                break;
            case Constant.ACTION_REWARD:
                rewards.add(new JSONObject(body));
                break;
            case Constant.ACTION_DEEP:
                answer.put("data", new JSONObject().put("level", data.getInt("deepLevel")));
                break;
            default:
                return null;
        }
        return answer.put("code", 0).put("msg", "ok").put("timeStamp", System.currentTimeMillis());
    }
}
