// Stand-in for com.lzy.okgo.callback.Callback (OkGo 3.x), which Maven Central does not serve.
// convertResponse runs on OkHttp's worker thread; onSuccess and onError run on the main looper.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
