/*
 * Implements AppLog's INetworkClient by routing every request to HttpRequester; get passes 0 and
 * every post path passes 1. The pair-list post builds a JSON object and calls the content-type
 * overload. That overload turns the type into a header map and calls the header-map overload. get
 * and that overload return the response as a string, while postStream returns the raw response
 * body.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.network.INetworkClient;
import com.bytedance.applog.network.RangersHttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkClientImpl implements INetworkClient {
    @Override
    public String get(String url, Map<String, String> headers) throws RangersHttpException {
        // The headers must be a HashMap or null, otherwise the cast throws ClassCastException.
        return HttpRequester.sendForString(0, url, (HashMap<String, String>) headers, null);
    }

    @Override
    public String post(String url, List<Pair<String, String>> params) throws RangersHttpException {
        JSONObject json = new JSONObject();
        if(params != null) {
            try {
                for (Pair<String, String> param : params) {
                    // A repeated key keeps the later value. A JSONException, such as one from a
                    // null key, ends the loop, so the remaining pairs are skipped.
                    json.put(param.first, param.second);
                }
            } catch (JSONException e) {
                Logger.error("", e);
            }
        }
        return post(url, json.toString().getBytes(), "application/json; charset=utf-8");
    }

    @Override
    public String post(String url, byte[] bytes, String contentType) throws RangersHttpException {
        Map<String, String> header = new HashMap<>();
        // An empty content type sends no Content-Type header.
        if(!TextUtils.isEmpty(contentType)){
            header.put("Content-Type",contentType);
        }
        return this.post(url,bytes,header);
    }

    @Override
    public String post(String url, byte[] bytes, Map<String, String> headers) throws RangersHttpException {
        return HttpRequester.sendForString(1, url, (HashMap<String, String>) headers, bytes);
    }

    @Override
    public byte[] postStream(String url, byte[] bytes, Map<String, String> headers) throws RangersHttpException {
        return HttpRequester.sendRequest(1, url, (HashMap<String, String>) headers, bytes, 1, -1).body;
    }
}
