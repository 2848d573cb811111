// Stand-in for the third-party share service behind com.pelbelia.common.mob.MobShareUtil (the real one is
// a vendor SDK that Maven Central does not serve). Shares nothing: it records each request in REQUESTS
// and answers the listener on the main looper with onComplete.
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
    }

    public static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private ShareService() {
    }

    public static void share(String platform, Map<String, String> params, final Listener listener) {
        REQUESTS.add(new Request(platform, params));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /** Forgets the recorded requests. */
    public static void reset() {
        REQUESTS.clear();
    }
}
