package com.pelbelia.common.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.pelbelia.common.CommonAppConfig;

/**
 * Builds the requests to the server: {@code HOST + "/api/public/?service=" + serviceName}, tagged
 * so that {@link #cancel(String)} can drop them.
 */
public class HttpClient {

    private static final String PATH = "/api/public/?service=";
    /**
     * Created lazily on first use; getInstance is synchronized, so only one instance is ever made.
     */
    private static HttpClient sInstance;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /** A GET request for serviceName (params go into the query string). */
    public GetRequest<JsonBean> get(String serviceName, String tag) {
        // Every request carries a tag, so a screen can drop its pending requests with
        // cancel(String).
        return OkGo.<JsonBean>get(url(serviceName)).tag(tag);
    }

    /** A POST request for serviceName (params go into a form body). */
    public PostRequest<JsonBean> post(String serviceName, String tag) {
        return OkGo.<JsonBean>post(url(serviceName)).tag(tag);
    }

    /** Cancels the pending requests with this tag; their callbacks never run. */
    public void cancel(String tag) {
        // Cancels every pending request that shares the tag, not only the latest one.
        OkGo.getInstance().cancelTag(tag);
    }

    private static String url(String serviceName) {
        // Example: service "Home.getConfig" gives HOST + "/api/public/?service=Home.getConfig".
        return CommonAppConfig.HOST + PATH + serviceName;
    }
}
