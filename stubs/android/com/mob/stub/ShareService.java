// Stand-in for the third-party share service behind com.pelbelia.common.mob.MobShareUtil (the real one is
// a vendor SDK that Maven Central does not serve). Shares nothing: it records each request in REQUESTS
// and answers the listener on the main looper with onComplete (or what a test asked for with
// failNext / cancelNext).
package com.mob.stub;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareService {

    public interface Listener {
        void onComplete();

        void onError(Throwable t);

        void onCancel();
    }

    /** One share request: the platform key (e.g. "wx", "qq") and its parameters (title, text, url, image...). */
    public static final class Request {
        public final String platform;
        public final Map<String, String> params;

        Request(String platform, Map<String, String> params) {
            this.platform = platform;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params == null
                    ? Collections.<String, String>emptyMap() : params));
        }

        @Override
        public String toString() {
            return platform + " " + params;
        }
    }

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private static Throwable sNextError;
    private static boolean sNextCancel;

    private ShareService() {
    }

    public static void share(String platform, Map<String, String> params, final Listener listener) {
        REQUESTS.add(new Request(platform, params));
        final Throwable error;
        final boolean cancel;
        synchronized (ShareService.class) {
            error = sNextError;
            cancel = sNextCancel;
            sNextError = null;
            sNextCancel = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else if (cancel) {
                    listener.onCancel();
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    /** The next share answers onError(error). */
    public static synchronized void failNext(Throwable error) {
        sNextError = error;
    }

    /** The next share answers onCancel(). */
    public static synchronized void cancelNext() {
        sNextCancel = true;
    }

    /** Forgets the recorded requests and any failNext/cancelNext. */
    public static synchronized void reset() {
        REQUESTS.clear();
        sNextError = null;
        sNextCancel = false;
    }
}
