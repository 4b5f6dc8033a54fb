package com.bytedance.applog.network;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public interface INetworkClient {
    String get(String url, Map<String, String> headers) throws RangersHttpException;

    String post(String url, List<Pair<String, String>> params) throws RangersHttpException;

    String post(String url, byte[] bytes, String contentType) throws RangersHttpException;

    String post(String url, byte[] bytes, Map<String, String> headers) throws RangersHttpException;

    byte[] postStream(String url, byte[] bytes, Map<String, String> headers) throws RangersHttpException;
}
