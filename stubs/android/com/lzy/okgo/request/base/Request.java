// Stand-in for com.lzy.okgo.request.base.Request (OkGo 3.x), which Maven Central does not serve.
// Collects url, parameters and tag; execute() sends it with OkHttp (OkGo.getInstance()
// .getOkHttpClient()), converts the answer on OkHttp's worker thread with Callback.convertResponse and
// delivers onSuccess or onError on the main looper. An HTTP status outside 200-299 is an
// error. A call cancelled (OkGo.cancelTag) before its delivery delivers nothing.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    /** Parameters in the order given; giving a key again replaces its value. Null values are left out. */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /** The OkHttp request (method, url and body) of this request; the tag is added by execute(). */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Only onSuccess or onError is called here; OkGo also calls onStart before sending and
     * onFinish after delivery.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okhttp3.Request.Builder builder = generateRequest();
        builder.tag(tag);
        final Call call = okGo.getOkHttpClient().newCall(builder.build());
        okGo.track(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(okGo, call, callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        result = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()));
                    } else {
                        T body = callback == null ? null : callback.convertResponse(raw);
                        result = Response.success(body);
                    }
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                deliver(okGo, call, callback, result);
            }
        });
    }

    private void deliver(final OkGo okGo, final Call call, final Callback<T> callback, final Response<T> result) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                okGo.untrack(call);
                if (call.isCanceled() || callback == null) {
                    return;
                }
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
