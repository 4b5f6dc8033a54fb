// Stand-in for OkGo (com.lzy.okgo, not served by any registry): HTTP by OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : fileParams.entrySet()) {
                File file = e.getValue();
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            return new okhttp3.Request.Builder().url(url).post(multipart.build()).build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) body.add(e.getKey(), e.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(body.build()).build();
    }

    /** Posts the form; the callback hears on the main thread, retried as OkGo's retry count says. */
    public void execute(final StringCallback callback) {
        execute(callback, OkGo.getInstance().getRetryCount());
    }

    private void execute(final StringCallback callback, final int retriesLeft) {
        getRawCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    execute(callback, retriesLeft - 1);
                } else {
                    deliver(callback, Response.<String>error(e), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        deliver(callback, Response.<String>error(new IOException("HTTP " + r.code())), false);
                        return;
                    }
                    deliver(callback, Response.success(r.body() != null ? r.body().string() : null), true);
                } catch (IOException e) {
                    deliver(callback, Response.<String>error(e), false);
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        if (callback == null) return;
        OkGo.getInstance().getDelivery().post(() -> {
            if (ok) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
