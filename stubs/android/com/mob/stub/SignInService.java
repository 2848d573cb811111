// Stand-in for the third-party sign-in service behind com.pelbelia.common.mob.MobLoginUtil (the real one
// is a vendor SDK that Maven Central does not serve). Authorizes nobody by itself: it answers with the
// account a test registered with setNextAccount (used once), or onCancel when none is registered;
// answers come on the main looper. Each request's platform is recorded in REQUESTS.
package com.mob.stub;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignInService {

    public interface Listener {
        void onComplete(String openId, String nickName, String avatar);

        void onError(Throwable t);

        void onCancel();
    }

    /** Platform keys (e.g. "qq", "wx") of the authorize calls, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private static String[] sNextAccount;

    private SignInService() {
    }

    public static void authorize(String platform, final Listener listener) {
        REQUESTS.add(platform);
        final String[] account;
        synchronized (SignInService.class) {
            account = sNextAccount;
            sNextAccount = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (account != null) {
                    listener.onComplete(account[0], account[1], account[2]);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    /** The next authorize answers onComplete with this identity. */
    public static synchronized void setNextAccount(String openId, String nickName, String avatar) {
        sNextAccount = new String[]{openId, nickName, avatar};
    }

    /** Forgets the recorded requests and any registered answer. */
    public static synchronized void reset() {
        REQUESTS.clear();
        sNextAccount = null;
    }
}
