package com.mugua.phonelive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.main.http.MainHttpUtil;
import com.phonelive.server.BackendServer;
import com.phonelive.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: a fresh backend replacement per test, the app pointed at it, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // A fresh backend per test, so no state carries over from one test to the next.
        server = BackendServer.start();
        // Set before any request, so every call the app makes goes to this server.
        CommonAppConfig.HOST = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        CommonHttpUtil.getConfig(null);
        // Screens read the config, so no test starts before the config has arrived.
        waitUntil(() -> CommonAppConfig.getInstance().getConfig() != null);
    }

    @After
    public void stopServer() {
        // a request still in flight is dropped, so its failure reaches no later test
        com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        server.stop();
    }

    protected State state() {
        return server.state();
    }

    /** Leaves a saved login of the seed user with this mobile, with the base info fetched. */
    protected String loginAs(String mobile) {
        // session[0] is the uid and session[1] the token, as setLoginInfo and the return value use
        // them.
        String[] session = server.session(mobile);
        CommonAppConfig.getInstance().setLoginInfo(session[0], session[1], true);
        MainHttpUtil.getBaseInfo(session[0], session[1], new com.pelbelia.common.interfaces.CommonCallback<com.pelbelia.common.bean.UserBean>() {
            @Override
            public void callback(com.pelbelia.common.bean.UserBean bean) {
            }
        });
        // Also matches the id, so a user bean left from an earlier login does not end the wait.
        waitUntil(() -> CommonAppConfig.getInstance().getUserBean() != null
                && session[0].equals(CommonAppConfig.getInstance().getUserBean().getId()));
        return session[0];
    }

    /** Runs the main looper (and lets responses arrive) until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline of 10 s; fail ends the test when it passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted so far. Responses arrive on other threads in real time, so the
            // sleep below lets them post.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so queued tasks run once even when the condition already
            // holds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending responses arrive for a short while. */
    public static void settle() {
        // A fixed 400 ms, for cases where there is nothing to wait for, such as a refused tap.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A start(Class<A> cls) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity that {@code from} starts and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the next call gives the one
        // after it.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity that {@code from} starts, checks its class and starts it. */
    protected static <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent intent = nextStarted(from);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The first visible view under root that shows exactly this text. */
    protected static TextView findText(View root, String text) {
        TextView found = findTextOrNull(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    protected static TextView findTextOrNull(View root, String text) {
        // Only shown views with exactly this text count; contentEquals also accepts styled text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findTextOrNull(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
