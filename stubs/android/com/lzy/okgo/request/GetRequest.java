// Stand-in for com.lzy.okgo.request.GetRequest (OkGo 3.x), which Maven Central does not serve:
// a GET whose parameters are appended to the url's query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl base = HttpUrl.get(url);
        HttpUrl.Builder b = base.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            b.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(b.build()).get();
    }
}
