// Stand-in for OkGo (com.lzy.okgo, not served by any registry): HTTP by OkHttp 3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean replace) {
        if (replace || !params.containsKey(key)) params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        fileParams.put(key, file);
        return (R) this;
    }

    public String getBaseUrl() {
        return url;
    }

    public abstract okhttp3.Request generateRequest();

    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }
}
