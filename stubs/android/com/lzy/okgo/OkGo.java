// Stand-in for com.lzy.okgo.OkGo (OkGo 3.x), which Maven Central does not serve. Hands the HTTP work to
// OkHttp: OkGo.get/post make requests, execute() runs them on OkHttp's dispatcher and delivers the
// callbacks on the main looper; cancelTag cancels the queued and running calls carrying that tag, and a
// cancelled call delivers nothing.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static volatile OkGo sInstance;

    private OkHttpClient mClient;
    private Handler mDelivery;
    /** Calls started through execute() whose callbacks have not been delivered yet. */
    private final List<Call> mCalls = new ArrayList<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (sInstance == null) {
            synchronized (OkGo.class) {
                if (sInstance == null) {
                    sInstance = new OkGo();
                }
            }
        }
        return sInstance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            // Every timeout is fixed at 10 seconds in this stub; OkGo's own default client uses 60
            // seconds.
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    /** The main-looper handler the callbacks are delivered on. */
    public synchronized Handler getDelivery() {
        if (mDelivery == null) {
            mDelivery = new Handler(Looper.getMainLooper());
        }
        return mDelivery;
    }

    /** Cancels every queued or running call whose tag equals tag; their callbacks never run. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls = new ArrayList<>();
        synchronized (mCalls) {
            calls.addAll(mCalls);
        }
        OkHttpClient client = getOkHttpClient();
        calls.addAll(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Used by Request.execute: a call is tracked from its start until its callbacks were delivered. */
    public void track(Call call) {
        synchronized (mCalls) {
            mCalls.add(call);
        }
    }

    public void untrack(Call call) {
        synchronized (mCalls) {
            mCalls.remove(call);
        }
    }
}
