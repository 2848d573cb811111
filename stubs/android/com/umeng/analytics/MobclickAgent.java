// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), not served by Maven Central.
// Sends nothing: it keeps the events it was told in a public list a test can read (and clear).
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
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label));
    }

    /** No test reads sign-ins: nothing is kept. */
    public static void onProfileSignIn(String provider, String uid) {
    }
}
