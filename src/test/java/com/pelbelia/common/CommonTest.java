/*
 * Exercises the IM request helpers, a user home page's empty, refused and failed loads, and the
 * TaskQueue worker. Requests are seen from two sides: the Got callback records what the HTTP layer
 * delivers to the caller, and state().requests holds the parameters the backend received. Answers
 * arrive in the background, so tests wait with waitUntil and call settle before asserting that
 * something did not happen. The TaskQueue test swaps the queue's private list by reflection to
 * hold its worker at the moment it finds no work.
 */
package com.pelbelia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alipay.apmobilesecuritysdk.f.TaskQueue;
import com.lzy.okgo.model.Response;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.im.http.ImHttpConsts;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.activity.UserHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** IM calls, TaskQueue, a list's empty page and its refused and failed requests. */
public class CommonTest extends AppTest {

    /**
     * Records one request's outcome: code stays null and err false until a success or an error is
     * delivered, which is how a cancelled call is told from an answered one.
     */
    static class Got extends HttpCallback {
        Integer code;
        String[] info;
        boolean err;

        @Override
        public void onSuccess(int c, String m, String[] i) {
            code = c;
            info = i;
        }

        @Override
        public void onError(Response<JsonBean> r) {
            err = true;
        }
    }

    /**
     * Returns one parameter of each logged request to the given service, in log order; the list is
     * read under its own monitor because the backend may append to it while the test reads.
     */
    private List<String> requests(String service, String key) {
        synchronized (state().requests) {
            return state().requests.stream().filter(r -> service.equals(r.get("service")))
                    .map(r -> r.get(key)).collect(Collectors.toList());
        }
    }

    @Test
    public void imCallsReachTheirServicesAndCancelDropsOnlyItsTag() {
        String uid = loginAs("13800138000");
        Got users = new Got(), fans = new Got(), sys = new Got(), off = new Got(), black = new Got(), bad = new Got();
        ImHttpUtil.getImUserInfo("10003,10005", users);
        ImHttpUtil.getImMsgFansList(1, fans);
        ImHttpUtil.getImMsgSystemList(1, sys);
        ImHttpUtil.getImMsgOffcialList(1, off);
        ImHttpUtil.checkBlack("10003", black);
        // Only the official-list call is cancelled, by its tag; the four sent before it must still
        // complete.
        ImHttpUtil.cancel(ImHttpConsts.GET_IM_MSG_OFFCIAL_LIST);
        waitUntil(() -> users.code != null && fans.code != null && sys.code != null && black.code != null);
        // After the four answers, settle lets any late delivery run, so off staying empty is not
        // only a matter of timing.
        settle();
        assertTrue(off.code == null && !off.err);
        assertEquals("10003", JSON.parseObject(users.info[0]).getString("id"));
        assertEquals(2, users.info.length);
        // Fans come back in the backend's order, 10008 then 10005; the helper took only a page, so
        // the uid in its request was filled in from the session.
        assertEquals(Arrays.asList("10008", "10005"), Arrays.stream(fans.info).map(s -> JSON.parseObject(s).getString("id")).collect(Collectors.toList()));
        assertEquals(2, sys.info.length);
        assertEquals(Arrays.asList(uid), requests("Message.fansLists", "uid"));
        assertEquals(Arrays.asList("1"), requests("Message.systemnotifyLists", "p"));
        assertEquals(0, (int) black.code);
        // Keeping the uid but making the token "stale" gets checkBlack answered with code 700,
        // which arrives through onSuccess, not onError.
        CommonAppConfig.getInstance().setLoginInfo(uid, "stale", false);
        ImHttpUtil.checkBlack("10003", bad);
        waitUntil(() -> bad.code != null);
        assertEquals(700, (int) bad.code);
    }

    /** A user home with no videos shows the empty layout; an unknown user and a lost server are told by toasts. */
    @Test
    public void userHomeShowsEmptyPageAndRefusedOrFailedRequests() {
        loginAs("13800138000");
        // A plain Activity is the caller RouteUtil starts from, so the user home intent can be
        // taken from its shadow and run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteUtil.forwardUserHome(host, "10004");
        UserHomeActivity a = start(UserHomeActivity.class, shadowOf(host).getNextStartedActivity());
        // User 10004 has no videos, so the page must show the no-video string from resources.
        waitUntil(() -> findTextOrNull(a.getWindow().getDecorView(), app.getString(R.string.video_user_no_video)) != null);
        RouteUtil.forwardUserHome(host, "404");
        start(UserHomeActivity.class, shadowOf(host).getNextStartedActivity());
        // Id 404 is no user, and the backend's refusal message appears as a toast.
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped the next load fails; the toast is reset first so the earlier
        // message cannot satisfy the wait.
        server.stop();
        ShadowToast.reset();
        RouteUtil.forwardUserHome(host, "10005");
        start(UserHomeActivity.class, shadowOf(host).getNextStartedActivity());
        waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void taskQueueRunsTasksOneAtATimeInOrder() throws Exception {
        TaskQueue queue = new TaskQueue();
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        // Task 0 blocks on the gate, so the other nineteen queue behind it; running counts tasks
        // in progress and most keeps its peak, which must stay 1.
        for (int i = 0; i < 20; i++) {
            int k = i;
            queue.addTask(() -> {
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                if (k == 0) try { gate.await(); } catch (InterruptedException e) { }
                ran.add(k);
                running.decrementAndGet();
            });
        }
        // A throwing task between them must not stop the worker: task 20 after it still runs,
        // giving 21 entries.
        queue.addTask(() -> {
            throw new IllegalStateException("a failing task");
        });
        queue.addTask(() -> ran.add(20));
        gate.countDown();
        waitUntil(() -> ran.size() == 21);
        // Entries must read 0 to 20 in order, so tasks run first in, first out.
        for (int i = 0; i < 21; i++) assertEquals(i, (int) ran.get(i));
        assertEquals(1, most.get());

        // A task added just as the worker finds the list empty still runs.
        CountDownLatch emptySeen = new CountDownLatch(1), goOn = new CountDownLatch(1), lateRan = new CountDownLatch(1);
        // The private list is replaced by one whose isEmpty, the first time it sees no tasks,
        // signals emptySeen and blocks until goOn, holding the worker right after its empty check.
        java.lang.reflect.Field tasks = TaskQueue.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        tasks.set(queue, new LinkedList<Runnable>() {
            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                if (empty && emptySeen.getCount() > 0) {
                    emptySeen.countDown();
                    try { goOn.await(); } catch (InterruptedException e) { }
                }
                return empty;
            }
        });
        queue.addTask(() -> { });
        emptySeen.await();
        // While the worker is held, another thread adds a task; the sleep gives that add time to
        // go in before the worker resumes, and the task must still run within two seconds.
        new Thread(() -> queue.addTask(lateRan::countDown)).start();
        Thread.sleep(200);
        goOn.countDown();
        assertTrue(lateRan.await(2, java.util.concurrent.TimeUnit.SECONDS));
    }
}
