// Stand-in for com.lzy.okgo.callback.AbsCallback (OkGo 3.x), which Maven Central does not serve:
// a Callback with an empty onError; subclasses supply onSuccess and convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
    }
}
