/* Stand-in for OkGo 3's base Request: collects params and headers, then runs the call through OkHttp. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    /**
     * Only stored: it is never put on the OkHttp request, so unlike OkGo a tag here cannot be used
     * to cancel the call.
     */
    protected Object tag;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.add(key, value);
        return (R) this;
    }

    /** 和 OkGo 一样，值为 null 的参数不发送 */
    public R params(String key, String value) {
        if (key != null && value != null) params.add(new String[]{key, value});
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        if (key != null && file != null) files.put(key, file);
        return (R) this;
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : params) multi.addFormDataPart(p[0], p[1]);
        for (Map.Entry<String, File> f : files.entrySet()) {
            // Every file part is sent as application/octet-stream, whereas OkGo guesses the part's
            // content type from the file name.
            multi.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
        }
        return multi.build();
    }

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onStart(this);
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).headers(headers.build()).post(body()).build();
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code());
                    result = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable e) {
                    result = Response.error(raw, e);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
