/*
 * Checks where the app goes on start-up and what its global hooks do, against the test backend in
 * server and state(). The launcher WebSkipActivity is started with or without a saved session and
 * with various deep links, and each case is judged by the class of the intent it starts, so the
 * opened screen only runs where its content is checked too. The remaining tests check the crash
 * handler the Application installs, that the push service registers when created, and which click
 * codes reach the analytics event list.
 */
package com.mugua.phonelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelbelia.common.utils.StaticUtils;
import com.pelbelia.im.receiver.PushService;
import com.pelbelia.main.activity.Login1Activity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.SubjectActivity;
import com.pelbelia.phonelive.UnCeHandler;
import com.pelbelia.phonelive.activity.WebSkipActivity;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.umeng.analytics.MobclickAgent;

import cn.jpush.android.service.JCommonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Launch, deep link, crash handler, push service, analytics. */
public class StartTest extends AppTest {

    /**
     * Builds the ACTION_VIEW intent a deep link arrives as; start passes it to WebSkipActivity,
     * which reads the type and id from its query.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void launchWithoutLoginOpensLogin() {
        // With no uid or token in the prefs, the launcher's next activity is the login screen;
        // Login1Activity itself is never run here.
        WebSkipActivity skip = start(WebSkipActivity.class);
        assertEquals(Login1Activity.class.getName(), nextStarted(skip).getComponent().getClassName());
    }

    @Test
    public void launchWithSavedLoginOpensMain() {
        // server.session gives the uid at index 0 and the token at index 1; writing them under the
        // keys the app reads leaves a login as an earlier session would.
        String[] session = server.session("13800138000");
        app.getSharedPreferences("SharedPreferences", 0).edit()
                .putString("uid", session[0]).putString("token", session[1]).commit();
        WebSkipActivity skip = start(WebSkipActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(skip).getComponent().getClassName());
        // Besides starting Main, the launcher loads the saved user into CommonAppConfig, so its id
        // must equal the saved uid.
        assertEquals(session[0], com.pelbelia.common.CommonAppConfig.getInstance().getUserBean().getId());
        // Only the token is overwritten; a token the backend does not know must send the next
        // launch back to login instead of Main.
        app.getSharedPreferences("SharedPreferences", 0).edit().putString("token", "expired").commit();
        skip = start(WebSkipActivity.class);
        assertEquals(Login1Activity.class.getName(), nextStarted(skip).getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenSubjectVideoOrMain() {
        loginAs("13800138000");
        // type=1 with a numeric id opens SubjectActivity; the subject is then run so its back
        // press can be checked too.
        WebSkipActivity skip = start(WebSkipActivity.class, link("scheme://host?type=1&id=2"));
        Intent subject = nextStarted(skip);
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        SubjectActivity subjectActivity = start(SubjectActivity.class, subject);
        // Back on a subject reached by deep link starts MainActivity.
        subjectActivity.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(subjectActivity).getComponent().getClassName());

        skip = start(WebSkipActivity.class, link("scheme://host?type=2&id=3"));
        Intent video = nextStarted(skip);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        VideoPlayActivity player = start(VideoPlayActivity.class, video);
        // type=2 opens the player, which is run until its window shows the title the backend holds
        // for video 3, so the id from the link reached the request.
        waitUntil(() -> findTextOrNull(player.getWindow().getDecorView(), state().video("3").getString("title")) != null);

        // No query, a type without id, a non-numeric id, and another scheme and host: each of
        // these falls back to MainActivity.
        for (String other : new String[]{"scheme://host", "scheme://host?type=1", "scheme://host?type=2&id=x", "http://other?type=1&id=2"}) {
            skip = start(WebSkipActivity.class, link(other));
            assertEquals(MainActivity.class.getName(), nextStarted(skip).getComponent().getClassName());
        }
    }

    @Test
    public void crashHandlerIsInstalledLogsTheCauseAndHandsOn() {
        // Set at boot; the recorder is installed before the new UnCeHandler is built, and the
        // crash it receives must be handed on to this recorder unchanged.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UnCeHandler);
        Throwable[] handed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        UnCeHandler handler = new UnCeHandler((AppContext) app);
        // Clearing the log first means the match below can only come from this crash.
        ShadowLog.clear();
        RuntimeException crash = new RuntimeException("outer", new IllegalStateException("boom"));
        handler.uncaughtException(Thread.currentThread(), crash);
        // The logged message must hold both the fixed header text and the cause's message, "boom",
        // not only the outer exception's.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("异常崩溃信息收集") && l.msg.contains("boom")));
        assertEquals(crash, handed[0]);
    }

    @Test
    public void pushServiceStartsOnItsStandIn() throws Exception {
        JCommonService.CREATED.clear();
        // CREATED was cleared above, so index 0 is this creation; the package manager lookup then
        // checks the service is declared under the same class name.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        assertEquals(PushService.class.getName(), JCommonService.CREATED.get(0));
        assertEquals(PushService.class.getName(), app.getPackageManager().getServiceInfo(new android.content.ComponentName(app, PushService.class), 0).name);
        service.onDestroy();
    }

    @Test
    public void analyticsReportsMappedCodesOnly() {
        // Code 18 of staticViewClick and code 9 of staticGardenViewClick each record an event,
        // while 99 records none, so exactly two events are listed in call order, the first with
        // the task id and label.
        MobclickAgent.EVENTS.clear();
        StaticUtils.INSTANCE.staticViewClick(18, app);
        StaticUtils.INSTANCE.staticGardenViewClick(9, app);
        StaticUtils.INSTANCE.staticViewClick(99, app);
        assertEquals(2, MobclickAgent.EVENTS.size());
        assertEquals(StaticUtils.INSTANCE.getMY_TASK_ID(), MobclickAgent.EVENTS.get(0).eventId);
        assertEquals(StaticUtils.INSTANCE.getMY_TASK_DES(), MobclickAgent.EVENTS.get(0).label);
        assertEquals(StaticUtils.INSTANCE.getGARDEN_BUY_ONE_DRIP_ID(), MobclickAgent.EVENTS.get(1).eventId);
    }
}
