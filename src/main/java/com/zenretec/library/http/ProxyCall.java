/*
 * Base Call that builds request parameters from a CallConfig, optionally encrypts or signs them,
 * and runs the request through a ProxyClient. initialize must run first, because every request
 * method reads requestConfig. enqueue and execute follow the same order: prepareParams resets the
 * maps, the network check runs, applySecurity adds device and app data and applies the chosen
 * algorithm, and the result is written back into the config before the client is called. Async
 * results go through RxResponseCallback, which converts on the IO scheduler and delivers on the
 * main scheduler; execute converts on the calling thread.
 */
package com.zenretec.library.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.app.core.AppLog;
import com.app.core.NetworkInfoUtil;
import com.zenretec.library.http.exception.ConvertException;
import com.zenretec.library.http.wrap.InnerResponseCallback;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.util.AppInfo2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyCall<T> implements Call<T> {

    private static final String TAG = "ProxyCall";
    protected ProxyClient proxyClient;
    protected CallConfig requestConfig;
    /**
     * The working map; it is refilled from the config for each request and may be replaced by
     * encrypted data.
     */
    protected Map<String, String> params;//普通的参数
    /**
     * Stays empty for external requests and for GET requests whose algorithm is neither 1 nor 2;
     * under algorithm 1 it keeps the plain entries next to zsData.
     */
    protected Map<String, String> finalParams; //最终请求参数
    protected Gson gson;
    /**
     * A failure recorded by applySecurity rather than thrown; enqueue and execute check it
     * afterwards and report it as an IOException.
     */
    private Throwable securityError;

    public ProxyCall() {
        params = new ArrayMap<>();
        finalParams = new ArrayMap<>();
        proxyClient = ProxyClientFactory.create();
    }

    @NonNull
    private InnerResponseCallback wrapCallback(@NonNull final Callback<T> callback) {
        return new RxResponseCallback(this, callback);
    }

    /**
     * Returns false when no active network info is available or the lookup throws, so requests
     * stop before the client is called.
     */
    private boolean hasActiveNetwork() {
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) AppInfo2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (NetworkInfoUtil.getActiveNetworkInfoSafe(manager) != null) {
                result = true;
            }
        } catch (Throwable ignore) {

        }
        return result;
    }



    /**
     * Runs at the start of every request: the config's resetParams comes first, then params is
     * refilled from the config's parameters and finalParams is emptied, so entries from an earlier
     * request are dropped.
     */
    private void prepareParams() {
        requestConfig.resetParams();//先重置参数
        params.clear();
        params.putAll(requestConfig.getParams());
        finalParams.clear();
    }

    /**
     * 添加版本号、渠道和包名
     */
    protected void addAppParams() {
        // External requests get no app identity parameters.
        if (requestConfig.isExternal()) {
            return;
        }
        CommonParams.addAppParams(params);
    }

    protected void addExtraParams(Map<String, String> map) {
        if (requestConfig.isExternal()) {
            //外部请求不额外添加
            return;
        }
        // Errors while gathering device info are swallowed, so a failing lookup drops only the
        // terminal entry, not the whole request.
        try {
            map.put("terminal", CommonParams.buildDeviceInfoJson());
        } catch (Throwable ignore) {

        }
    }

    /**
     * Uses the config's converter with its response type; when the cause is a JSON syntax error,
     * the stack trace is also saved through AppLog before the same exception is rethrown.
     */
    protected T convertResponse(ResponseBody responseBody) throws ConvertException {
        try {
            return requestConfig.getConverter().convert(responseBody, requestConfig.getResponseType());
        } catch (ConvertException e) {
            if (e.getCause() instanceof JsonSyntaxException) {
                AppLog.saveJsonSyntaxLog(TAG, Log.getStackTraceString(e));
            }
            throw e;
        }
    }

    protected Gson getGson() {
        // Gson is created on first use and reused by this call.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Runs the same preparation as enqueue and execute but skips the network check, then returns
     * the working map; a failure shows up only in securityError.
     */
    public Map<String, String> buildParams() {
        prepareParams();
        applySecurity();
        return params;
    }

    protected void applySecurity() {
        // Cleared first so that a failure from an earlier request is not reported again.
        securityError = null;
        try {
            // Device data is added before encrypting or signing, so under algorithm 1 the terminal
            // entry ends up inside zsData, and under algorithm 2 the signature covers it.
            addExtraParams(params);

            if (!requestConfig.isExternal()) {
                if (requestConfig.getMethod() == Request.Method.GET) {
                    // Algorithm 1: the current params are serialized with Gson, encoded by SecJob
                    // and replaced by one zsData entry. App parameters are added afterwards, so
                    // they travel unencrypted. If params is empty, zsData is an empty string.
                    if (requestConfig.getAlgorithm() == 1) {
                        //加密，加param
                        String data = "";
                        if (!params.isEmpty()) {
                            finalParams.putAll(params);
                            String paramsStrBefore = getGson().toJson(params);
                            data = SecJob.encodeParams(AppInfo2.getContext(), paramsStrBefore, 1);
                            //加密之后，清除所有params
                            params.clear();
                        }
                        params.put("zsData", data);
                        addAppParams();
                        finalParams.putAll(params);
                    } else if (requestConfig.getAlgorithm() == 2) {
                        //sign，加密参数统一全拼接，按key字典排序后 value再在key后面用+
                        addAppParams();
                        // Algorithm 2: app parameters were added just before, so they are signed
                        // too. Keys are sorted so the signed text does not depend on map order.
                        Set<String> keySet = params.keySet();
                        List<String> keyList = new ArrayList<>(keySet);
                        Collections.sort(keyList);
                        StringBuilder sb = new StringBuilder();
                        for (String key : keyList) {
                            // Example: {b=2, a=1} gives a=1+b=2+, with a trailing plus; a null
                            // value is appended as the text null.
                            sb.append(key).append('=').append(params.get(key)).append('+');
                        }
                        String paramsStrBefore = sb.toString();
                        String data = SecJob.encodeParams(AppInfo2.getContext(), paramsStrBefore, 2);
                        // The signature is added next to the plain parameters, which are all still
                        // sent.
                        params.put("zsSign", data);
                        finalParams.putAll(params);
                    }
                } else {
                    //加版本号、渠道和包名
                    addAppParams();
                    // Non-GET requests are neither encrypted nor signed; they only get the app
                    // parameters.
                    finalParams.putAll(params);
                }
            }
            // The config's map is overwritten with the processed params, which the ProxyClient
            // then receives; this also happens for external requests, after any keys a subclass's
            // addExtraParams added.
            requestConfig.getParams().clear();
            requestConfig.getParams().putAll(params);
        } catch (Throwable e) {
            // Any failure, including one from SecJob, is kept instead of thrown.
            securityError = e;
        }
    }

    @Override
    public void enqueue(@NonNull final Callback<T> callback) {
        // A null callback makes enqueue do nothing.
        if (callback != null) {
            prepareParams();
            // The network check comes after prepareParams but before applySecurity, so no device
            // data is gathered while offline, and the failure is reported right away on the
            // caller's thread.
            if (!hasActiveNetwork()) {
                callback.onFailure(this, new IOException("do not have active network"));
                return;
            }
            applySecurity();
            if (securityError != null) {
                callback.onFailure(this, new IOException("failed to prepare params", securityError));
                return;
            }
            // Wrapping sends the client's result through RxResponseCallback for conversion and
            // main-thread delivery.
            InnerResponseCallback responseCallback = wrapCallback(callback);
            proxyClient.execute(requestConfig, responseCallback);
        }
    }

    @Override
    public T execute() throws IOException, ConvertException {
        prepareParams();
        if (!hasActiveNetwork()) {
            throw new IOException("do not have active network");
        }
        applySecurity();
        if (securityError != null) {
            throw new IOException("failed to prepare params", securityError);
        }
        ResponseBody responseBody = proxyClient.execute(requestConfig);
        // Every conversion failure, including a null result, is rethrown as a new ConvertException
        // that wraps the original.
        try {
            T result = convertResponse(responseBody);
            if (result == null) {
                throw new ConvertException("response is null");
            }
            return result;
        } catch (Throwable e) {
            throw new ConvertException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live finalParams map of the latest request, not a copy.
        return finalParams;
    }

    @Override
    public String getUrl() {
        return requestConfig.getFullUrl();
    }

    @Override
    public Call<T> initialize(@NonNull CallConfig request) {
        // Must be called before any request method; the config is kept by reference and later
        // changed by applySecurity.
        requestConfig = request;
        return this;
    }
}
