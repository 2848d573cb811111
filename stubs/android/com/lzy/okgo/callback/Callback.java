// Stand-in for com.lzy.okgo.callback.Callback (OkGo 3.x), which Maven Central does not serve.
// convertResponse runs on OkHttp's worker thread; the other methods run on the main looper
// (onStart on the thread that called execute()).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
