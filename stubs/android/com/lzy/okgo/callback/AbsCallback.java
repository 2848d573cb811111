// Stand-in for com.lzy.okgo.callback.AbsCallback (OkGo 3.x), which Maven Central does not serve:
// a Callback with empty onStart/onError/onFinish; subclasses supply onSuccess and convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
