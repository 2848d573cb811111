// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), not served by Maven Central.
// Sends nothing: it keeps what it was told in public lists a test can read (and clear).
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** One onEvent call. */
    public static final class Event {
        public final String eventId;
        public final String label;

        Event(String eventId, String label) {
            this.eventId = eventId;
            this.label = label;
        }

        @Override
        public String toString() {
            return eventId + ":" + label;
        }
    }

    /** One onProfileSignIn call. */
    public static final class SignIn {
        public final String provider;
        public final String uid;

        SignIn(String provider, String uid) {
            this.provider = provider;
            this.uid = uid;
        }

        @Override
        public String toString() {
            return provider + ":" + uid;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    public static final List<SignIn> SIGN_INS = Collections.synchronizedList(new ArrayList<SignIn>());

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label));
    }

    public static void onProfileSignIn(String provider, String uid) {
        SIGN_INS.add(new SignIn(provider, uid));
    }
}
