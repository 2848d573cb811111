package com.pelbelia.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.apmobilesecuritysdk.f.TaskQueue;
import com.lzy.okgo.model.Response;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.im.http.ImHttpConsts;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.adapter.UserHomeVideoAdapter;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/** J35 IM calls, J36 TaskQueue, CommonRefreshView paging/empty/errors, HttpCallback routing, server rules. */
public class CommonTest extends AppTest {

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
        ImHttpUtil.cancel(ImHttpConsts.GET_IM_MSG_OFFCIAL_LIST);
        waitUntil(() -> users.code != null && fans.code != null && sys.code != null && black.code != null);
        settle();
        assertTrue(off.code == null && !off.err);
        assertEquals("10003", JSON.parseObject(users.info[0]).getString("id"));
        assertEquals(2, users.info.length);
        assertEquals(Arrays.asList("10008", "10005"), Arrays.stream(fans.info).map(s -> JSON.parseObject(s).getString("id")).collect(Collectors.toList()));
        assertEquals(2, sys.info.length);
        assertEquals(Arrays.asList(uid), requests("Message.fansLists", "uid"));
        assertEquals(Arrays.asList("1"), requests("Message.systemnotifyLists", "p"));
        assertEquals(0, (int) black.code);
        CommonAppConfig.getInstance().setLoginInfo(uid, "stale", false);
        ImHttpUtil.checkBlack("10003", bad);
        waitUntil(() -> bad.code != null);
        assertEquals(700, (int) bad.code);
    }

    private final List<String> heard = new ArrayList<>();
    private BiConsumer<Integer, HttpCallback> loader = VideoHttpUtil::getLocalVideo;
    private UserHomeVideoAdapter adapter;

    private CommonRefreshView list() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommonRefreshView v = new CommonRefreshView(a);
        a.setContentView(v);
        v.setLayoutManager(new LinearLayoutManager(a));
        v.setItemCount(10);
        v.setEmptyLayoutId(R.layout.video_view_user_home_empty);
        adapter = new UserHomeVideoAdapter(a);
        v.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            public RefreshAdapter<VideoBean> getAdapter() { return adapter; }
            public void loadData(int p, HttpCallback cb) { loader.accept(p, cb); }
            public List<VideoBean> processData(String[] info) { return JSON.parseArray(Arrays.toString(info), VideoBean.class); }
            public void onRefreshSuccess(List<VideoBean> l, int n) { heard.add("ok" + n); }
            public void onRefreshFailure() { heard.add("fail"); }
            public void onLoadMoreSuccess(List<VideoBean> l, int n) { heard.add("more" + n); }
            public void onLoadMoreFailure() { heard.add("moreFail"); }
        });
        v.initData();
        return v;
    }

    private void dragToEnd(CommonRefreshView v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        adapter.getRecyclerView().dragBy(0, 99999);
        settle();
    }

    @Test
    public void listAppendsTheNextPageAtItsEndUntilAShortPage() {
        CommonRefreshView v = list();
        waitUntil(() -> heard.contains("ok10"));
        dragToEnd(v);
        waitUntil(() -> heard.contains("more4"));
        dragToEnd(v);
        assertEquals(Arrays.asList("1", "2"), requests("Video.getLocalVideo", "p"));
        assertEquals(state().videos.size(), adapter.getList().stream().map(VideoBean::getId).distinct().count());
        assertEquals(2, v.getPageCount());
    }

    @Test
    public void emptyPageShowsEmptyLayoutAndEveryFailureReachesOnRefreshFailure() {
        synchronized (state()) {
            state().videos.clear();
        }
        CommonRefreshView v = list();
        waitUntil(() -> heard.contains("ok0"));
        findText(v, app.getString(R.string.video_user_no_video));
        dragToEnd(v);
        assertEquals(1, requests("Video.getLocalVideo", "p").size());
        loader = (p, cb) -> VideoHttpUtil.getHomeVideo("404", p, cb);
        v.initData();
        waitUntil(() -> heard.contains("fail"));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        for (String host : new String[]{server.baseUrl(), "http://127.0.0.1:1"}) {
            heard.clear();
            ShadowToast.reset();
            CommonAppConfig.HOST = host;
            loader = (p, cb) -> HttpClient.getInstance().get("Video.noSuchService", "t").execute(cb);
            v.initData();
            waitUntil(() -> heard.contains("fail"));
            assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void taskQueueRunsTasksOneAtATimeInOrderOnOneWorker() throws Exception {
        TaskQueue queue = new TaskQueue();
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        Set<Thread> workers = ConcurrentHashMap.newKeySet();
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        Random random = new Random();
        long end = System.currentTimeMillis() + 3000;
        for (int i = 0; i <= 20 || System.currentTimeMillis() < end; i++) {
            int k = i;
            queue.addTask(() -> {
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                if (k <= 20) workers.add(Thread.currentThread());
                if (k == 0) try { gate.await(); } catch (InterruptedException e) { }
                ran.add(k);
                running.decrementAndGet();
            });
            if (i == 20) gate.countDown();
            long until = System.nanoTime() + (i % 2 == 0 ? random.nextInt(60_000) : 500_000_000);
            while (i >= 20 && ran.size() <= i && System.nanoTime() < until) Thread.yield();
            assertTrue("task stranded", i % 2 == 0 || i < 20 || ran.size() > i);
        }
        for (int i = 0; i < ran.size(); i++) assertEquals(i, (int) ran.get(i));
        assertEquals(1, most.get());
        assertEquals(1, workers.size());
    }
}
