package com.zenretec.data.http;

import com.zenretec.library.http.HttpResponseUtil;

public class ApiProvider {

    private ApiProvider() {
    }

    private static class TempApiHolder {
        private static final TempApi api = new HttpResponseUtil.Builder().build().create(TempApi.class);
    }

    public static TempApi getTempApi() {
        return TempApiHolder.api;
    }
}
