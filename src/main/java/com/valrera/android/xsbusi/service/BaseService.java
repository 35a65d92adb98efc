/*
 * Fetches a typed config from the server whenever the subclass reports it expired, holding it in
 * config and saving it as JSON. The bean class is found by reflection on the subclass's declared
 * superclass, and the saved JSON is parsed into it at construction. On a code-0 answer
 * checkConfigUpdate replaces and saves the config, then calls onUpdateConfigSuccess(); on a failed
 * request or a nonzero code it only logs, keeping the old config.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A service whose config T comes from the server's getRequestAction(). The config is kept in the
 * SharedPreferences Constant.COMMON_SHARE under the service's name, so a new process starts from
 * the saved one.
 */
public abstract class BaseService<T extends BaseRespBean> {
    private static final Gson GSON = new Gson();
    /**
     * Works only when the concrete class extends BaseService<SomeBean> directly; otherwise the
     * cast in typeArgument throws while the service is being built.
     */
    private final Class<T> configClass = typeArgument(getClass().getGenericSuperclass());
    /**
     * Needs XSBusi.context set by XSBusi.init before any service is constructed, or this line
     * throws NullPointerException.
     */
    private final SharedPreferences preferences = XSBusi.context.getSharedPreferences(Constant.COMMON_SHARE, Context.MODE_PRIVATE);
    /**
     * Declared after configClass and preferences because it reads both; with nothing saved Gson is
     * given null and config starts null, which subclasses treat as expired.
     */
    protected T config = GSON.fromJson(preferences.getString(getClass().getSimpleName(), null), configClass);

    protected abstract String getRequestAction();

    protected abstract boolean isExpired();

    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    protected void onUpdateConfigSuccess() {
    }

    public void checkConfigUpdate() {
        if (!isExpired()) {
            return;
        }
        postRequest(getRequestAction(), getRequestParams(), configClass, new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T result, String message) {
                // restoreConfig saves the config field, so it must be set first; the hook then
                // sees the new config.
                config = result;
                restoreConfig();
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int errCode, String errMessage) {
                reportConfigError();
            }

            @Override
            public void onPostRequestServerError(String action, String notice, String respData) {
                reportConfigError();
            }
        });
    }

    protected void restoreConfig() {
        preferences.edit().putString(getClass().getSimpleName(), GSON.toJson(config)).apply();
    }

    /**
     * Compares calendar dates in the device's default time zone, so a stored timeStamp of 23:59
     * and a now of 00:01 the next day count as different days.
     */
    protected boolean isToday(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        long now = ServiceManager.getService(TimeService.class).getCurrentTime();
        return day.format(new Date(time)).equals(day.format(new Date(now)));
    }

    protected void reportConfigError() {
        XSSDKDebug.onError("CONFIGERROR_" + getRequestAction());
    }

    /**
     * Posts params as one JSON object; the answer is parsed into the handler's bean type. The
     * handler runs on the request's thread.
     */
    protected <R extends BaseRespBean> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // The bean type comes from the handler's first generic interface, so the handler must be a
        // class that implements RequestHandler<SomeBean> directly with a concrete bean type.
        postRequest(action, params, typeArgument(handler.getClass().getGenericInterfaces()[0]), handler);
    }

    private <R extends BaseRespBean> void postRequest(final String action, Map<String, Object> params, final Class<R> type, final RequestHandler<R> handler) {
        HttpRequestHelper.post(action, new JSONObject(params).toString(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String resp) {
                // An answer that does not parse throws here, and HttpRequestHelper then calls
                // onRequestError.
                R result = GSON.fromJson(resp, type);
                // Code 0 is success; any other code goes to onPostRequestServerError with the
                // message and the raw answer text.
                if (result.code == 0) {
                    handler.onPostRequestSuccess(action, result, result.msg);
                } else {
                    handler.onPostRequestServerError(action, result.msg, resp);
                }
            }

            @Override
            public void onRequestError() {
                handler.onPostRequestFail(action, -1, "request failed");
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <C> Class<C> typeArgument(Type type) {
        // Takes the first type argument and requires it to be a plain class; a parameterized
        // argument such as List<X> fails the cast to Class.
        return (Class<C>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public interface RequestHandler<T extends BaseRespBean> {
        void onPostRequestSuccess(String action, T result, String message);

        void onPostRequestFail(String action, int errCode, String errMessage);

        void onPostRequestServerError(String action, String notice, String respData);
    }
}
