/*
 * Exercises video play, likes, comments, recording and publishing, reports, user home, nickname
 * editing, web pages and share sheets under Robolectric against AppTest's fake server. The test
 * instance subscribes to the default EventBus and keeps every event posted during a test, and
 * event() waits for the nth event of a given class. call() turns an asynchronous HttpCallback
 * request into the info array it returns, and videos() parses that array into VideoBean objects,
 * so tests can hand the player the same data the server holds. A bare host Activity is the caller
 * for the static forward methods, and follow() picks up the screen each one starts.
 */
package com.pelbelia.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.main.garden.activity.Guide1Activity;
import com.mob.stub.ShareService;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.*;
import com.pelbelia.common.custom.CustomLikeView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.video.activity.*;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.event.*;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.utils.VideoStorge;
import com.tencent.rtmp.TXVodPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.function.Consumer;

/** Player, record and publish, web pages, user home, nickname, report, share sheets. */
public class VideoTest extends AppTest {
    /**
     * Events in posting order; JUnit creates a new instance for each test, so the list starts
     * empty every time.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Bare activity used only as the caller for static forward and route methods.
     */
    private Activity host;

    /**
     * Subscribing with an Object parameter makes this method receive events of any type.
     */
    @Subscribe
    public void onEvent(Object e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Registering before any screen starts means no event from the test is missed.
        EventBus.getDefault().register(this);
        // ShareService is reset so share requests recorded in earlier tests do not shift the
        // indexes used in assertShare.
        ShareService.reset();
        loginAs("13800138000");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep old test instances subscribed and they would
        // keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    private static String[] call(Consumer<HttpCallback> request) {
        // A one-element array lets the anonymous callback hand its result out; only onSuccess is
        // overridden, so a failed request never sets r[0] and waitUntil decides the outcome.
        String[][] r = new String[1][];
        request.accept(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                r[0] = info;
            }
        });
        waitUntil(() -> r[0] != null);
        return r[0];
    }

    private static List<VideoBean> videos(Consumer<HttpCallback> request) {
        // Arrays.toString joins the info strings as "[a, b]", which is a JSON array when each
        // element is a JSON object string, e.g. {"{..}","{..}"} becomes "[{..}, {..}]" for
        // fastjson to map.
        return JSON.parseArray(Arrays.toString(call(request)), VideoBean.class);
    }

    private <E> E event(Class<E> cls, int n) {
        // Waits until at least n events of the class have arrived, then returns the nth one
        // counting from 1, so n=2 skips the first match.
        waitUntil(() -> events.stream().filter(cls::isInstance).count() >= n);
        return cls.cast(events.stream().filter(cls::isInstance).skip(n - 1).findFirst().get());
    }

    private VideoPlayActivity play(String id) {
        // The video is fetched from the server first, so the player gets the bean the server
        // holds.
        VideoPlayActivity.forwardSingle(host, videos(c -> VideoHttpUtil.getVideo(id, c)).get(0), true);
        return follow(host, VideoPlayActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String expected) {
        // settle() runs queued work first, so a toast it posts is the latest one read.
        settle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    // Forward shows the tapped video, at the list's end loads page 2 and reports it; no list: closes
    @Test
    public void playerFromListPlaysTappedVideoAndPagesOn() {
        // Nothing is stored under "none", so the player closes at once and shows the no-video
        // toast.
        VideoPlayActivity.forward(host, 0, "none", 1);
        assertTrue(follow(host, VideoPlayActivity.class).isFinishing());
        toast(str(R.string.video_no_video));
        // Page 1 is stored under "local" together with its loader, so the player can ask for the
        // next page.
        List<VideoBean> list = videos(c -> VideoHttpUtil.getLocalVideo(1, c));
        VideoStorge.getInstance().put("local", list);
        VideoStorge.getInstance().putDataHelper("local", VideoHttpUtil::getLocalVideo);
        VideoPlayActivity.forward(host, 9, "local", 1);
        VideoPlayActivity a = follow(host, VideoPlayActivity.class);
        // Opening at position 9 makes the player request page 2, so the event's key and page
        // together read "local2".
        VideoScrollPageEvent e = event(VideoScrollPageEvent.class, 1);
        assertEquals("local2", e.getKey() + e.getPage());
        ViewPager pager = (ViewPager) a.findViewById(R.id.video_pager);
        // After page 2 the pager holds 14 videos, and item 9's href is what the player loads.
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals(list.get(9).getHref(), TXVodPlayer.last().getUrl());
        findText(root(a), list.get(9).getTitle());
        // Jumping to the last item with no further page shows the no-more toast and posts no
        // second page event.
        pager.setCurrentItem(13, false);
        toast(str(R.string.video_no_more));
        assertEquals(1, events.stream().filter(VideoScrollPageEvent.class::isInstance).count());
    }

    // forwardSingle plays the video, counts the play and the watch to its end; back (opened from a link) goes to the main screen
    @Test
    public void forwardSinglePlaysGivenVideo() {
        // The view count is read first so the check below can expect exactly one more.
        int views = state().video("3").getIntValue("views");
        VideoPlayActivity a = play("3");
        assertEquals(state().video("3").getString("href"), TXVodPlayer.last().getUrl());
        findText(root(a), state().video("3").getString("title"));
        waitUntil(() -> state().video("3").getIntValue("views") == views + 1);
        // No watch counter exists before playback ends.
        assertNull(state().user("10001").get("counters"));
        // Advancing the looper by VIDEO_LENGTH_MS lets playback reach its end, after which the
        // watch counter reads 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(TXVodPlayer.VIDEO_LENGTH_MS));
        waitUntil(() -> state().user("10001").containsKey("counters")
                && state().user("10001").getJSONObject("counters").getIntValue("watch") == 1);
        // A player opened by forwardSingle goes back to MainActivity.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    // Like button toggles on the server; a double tap likes and drops a turning heart
    @Test
    public void likeByButtonAndDoubleTap() {
        VideoPlayActivity a = play("2");
        // The first click likes and the second unlikes, each posting a VideoLikeEvent with isLike
        // 1 and then 0.
        a.findViewById(R.id.video_play_btn_like).performClick();
        VideoLikeEvent e = event(VideoLikeEvent.class, 1);
        assertEquals(1, e.getIsLike());
        assertEquals("2", text(a, R.id.video_play_like_num));
        a.findViewById(R.id.video_play_btn_like).performClick();
        assertEquals(0, event(VideoLikeEvent.class, 2).getIsLike());
        CustomLikeView layer = a.findViewById(R.id.video_play_like_layer);
        // Fixed angles make every heart turn to 30 degrees, so its rotation can be predicted.
        layer.setAngles(new float[]{30, 30, 30, 30, 30});
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP; two down/up pairs at the same point form
        // a double tap.
        for (int action : new int[]{0, 1, 0, 1}) {
            long t = SystemClock.uptimeMillis();
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200, 500, 0));
        }
        View heart = layer.getChildAt(0);
        // Runs main-looper tasks one at a time, at most 50, until the heart is at least 0.3
        // opaque.
        for (int i = 0; i < 50 && heart.getAlpha() < .3f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(heart.getRotation() > 5);
        // Rotation follows alpha times 30 within 1 degree, e.g. alpha 0.5 gives about 15 degrees.
        assertEquals(heart.getAlpha() * 30, heart.getRotation(), 1);
        assertEquals(1, event(VideoLikeEvent.class, 3).getIsLike());
        assertTrue(state().video("2").getJSONObject("likes").containsKey("10001"));
        // A CustomLikeView built in code, not inflated, still adds one child on a single tap.
        CustomLikeView inCode = new CustomLikeView(a);
        for (int action : new int[]{0, 1}) {
            long t = SystemClock.uptimeMillis();
            inCode.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 200, 500, 0));
        }
        assertEquals(1, inCode.getChildCount());
    }

    // A comment sent from the comment window is stored and raises the player's count
    @Test
    public void commentRaisesCount() {
        VideoPlayActivity a = play("3");
        int n = state().commentsOf("3").size();
        a.findViewById(R.id.video_play_btn_comment).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending with an empty input shows the empty-comment toast and sends nothing.
        d.findViewById(R.id.video_comment_send).performClick();
        toast(str(R.string.video_comment_empty));
        ((EditText) d.findViewById(R.id.video_comment_input)).setText("拍得真好");
        d.findViewById(R.id.video_comment_send).performClick();
        // The comment event, the server's list and the player's counter must all agree on the new
        // count.
        assertEquals(String.valueOf(n + 1), event(VideoCommentEvent.class, 1).getCommentNum());
        assertEquals(n + 1, state().commentsOf("3").size());
        assertEquals(String.valueOf(n + 1), text(a, R.id.video_play_comment_num));
        findText(d.getWindow().getDecorView(), "拍得真好");
    }

    /**
     * Clicks record twice, sets the title and publishes; the caller checks what follows.
     */
    private VideoRecordActivity record(int subject, String title) {
        VideoRecordActivity r = start(VideoRecordActivity.class,
                new Intent(app, VideoRecordActivity.class).putExtra(VideoRecordActivity.SUBJECT_ID, subject));
        r.findViewById(R.id.video_record_btn).performClick();
        r.findViewById(R.id.video_record_btn).performClick();
        ((EditText) r.findViewById(R.id.video_record_title)).setText(title);
        r.findViewById(R.id.video_record_publish).performClick();
        return r;
    }

    // A video recorded from a subject is uploaded, listed in the subject, hands the task in and is announced; an ended subject refuses it
    @Test
    public void recordFromSubjectPublishesIntoSubject() {
        // Subject 2 has ended, so publishing shows a toast and the recorder stays open.
        VideoRecordActivity ended = record(2, "迟到的视频");
        toast("活动已结束");
        assertFalse(ended.isFinishing());
        // The user holds a place in task 1 with status "0", so publishing hands the task in and
        // sets it to "1".
        state().taskUsers.put("10001:1", "0");
        VideoRecordActivity r = record(1, "我的新视频");
        waitUntil(r::isFinishing);
        event(VideoSubjectEvent.class, 1);
        assertEquals("1", state().taskStatus("10001", "1"));
        VideoBean v = videos(c -> VideoHttpUtil.getSubjectVideo(1, 1, c)).get(0);
        assertEquals("我的新视频", v.getTitle());
        // The href points at the fake server, showing the upload went through it.
        assertTrue(v.getHref().startsWith(server.baseUrl()));
    }

    // A report with a reason and words is stored on the server
    @Test
    public void reportIsStored() {
        VideoReportActivity.forward(host, "3");
        VideoReportActivity a = follow(host, VideoReportActivity.class);
        ViewGroup reasons = (ViewGroup) a.findViewById(R.id.video_report_reasons);
        // Submitting with no reason chosen shows the choose-a-reason toast.
        a.findViewById(R.id.video_report_submit).performClick();
        toast(str(R.string.video_report_choose));
        reasons.getChildAt(1).performClick();
        ((EditText) a.findViewById(R.id.video_report_content)).setText("抄袭");
        a.findViewById(R.id.video_report_submit).performClick();
        waitUntil(a::isFinishing);
        JSONObject rep = state().reports.get(0);
        assertEquals("3", rep.getString("videoid"));
        // The stored content is the reason text, a full-width colon, then the words typed.
        assertEquals(((TextView) reasons.getChildAt(1)).getText() + "：抄袭", rep.getString("content"));
    }

    // User home shows the user's name and videos; a tapped video plays in the player
    @Test
    public void userHomeShowsUserVideos() {
        RouteUtil.forwardUserHome(host, "10005");
        UserHomeActivity a = follow(host, UserHomeActivity.class);
        View decor = root(a);
        // Waits for a text "3" to show, then taps its parent to open that video in the player.
        waitUntil(() -> findTextOrNull(decor, "3") != null);
        findText(decor, state().user("10005").getString("user_nicename"));
        ((View) findText(decor, "3").getParent()).performClick();
        VideoPlayActivity p = follow(a, VideoPlayActivity.class);
        findText(root(p), "沙漠星空延时");
        // The player opens with 5 videos in its pager.
        assertEquals(5, ((ViewPager) p.findViewById(R.id.video_pager)).getAdapter().getCount());
    }

    // A new nickname is saved on the server and locally; an empty one is refused
    @Test
    public void newNicknameSaved() {
        EditProfileActivity a = start(EditProfileActivity.class);
        EditText name = (EditText) a.findViewById(R.id.edit_nickname);
        // A single space counts as empty: the field gets an error and nothing is saved.
        name.setText(" ");
        a.findViewById(R.id.btn_save).performClick();
        assertNotNull(name.getError());
        name.setText("新昵称");
        a.findViewById(R.id.btn_save).performClick();
        waitUntil(a::isFinishing);
        assertEquals("新昵称", state().user("10001").getString("user_nicename"));
        assertEquals("新昵称", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
    }

    // Web pages show their title and load the address, with the user's uid and token when asked
    @Test
    public void webPagesOpenWithTitleAndUrl() {
        String url = server.baseUrl() + "/appapi/rule";
        WebViewActivity.forward("规则", host, url, false);
        WebViewActivity w = follow(host, WebViewActivity.class);
        findText(root(w), "规则");
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        WebViewFriendActivity.forward(host, url);
        WebViewFriendActivity f = follow(host, WebViewFriendActivity.class);
        // The friend page adds the user's uid and token as query parameters to the address it
        // loads.
        findText(root(f), str(R.string.follow_my_invite));
        assertEquals(url + "?uid=10001&token=" + CommonAppConfig.getInstance().getToken(),
                shadowOf((WebView) f.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    // Invite and tree shares carry the configured (else built-in) texts and the invite-code link
    @Test
    public void shareSheetsCarryTextsAndInviteLink() {
        JSONObject config = state().seed.getJSONObject("config");
        WebViewFriendActivity.forward(host, server.baseUrl() + "/appapi/invite");
        follow(host, WebViewFriendActivity.class).findViewById(R.id.btn_web_share).performClick();
        // The invite share takes its title and text from the config and links with the invite
        // code.
        assertShare(0, config.getString("friends_share_title"), config.getString("friends_share_des"), "/appapi/invite/index?code=MG10001");
        // An empty treeShare entry makes the tree share fall back to the built-in texts checked
        // below.
        state().seed.getJSONObject("share_msgs").put("treeShare", new JSONObject());
        Guide1Activity g = start(Guide1Activity.class);
        g.findViewById(R.id.garden_btn_share).performClick();
        settle();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_live_share_items);
        // The share dialog has one item per configured share type.
        assertEquals(config.getJSONArray("video_share_type").size(), items.getChildCount());
        items.getChildAt(0).performClick();
        assertShare(1, "随手点一点，梦想竟然成真了!", "戳戳树有惊喜，大额钻石一起领，乐橙商城等你拿着钻石来兑换!", "/appapi/tree/share?code=MG10001");
    }

    /**
     * Both shares go to the "wx" platform; the url is checked by its ending because the host part
     * varies, and on failure the message shows the actual url.
     */
    private void assertShare(int i, String title, String text, String link) {
        ShareService.Request q = ShareService.REQUESTS.get(i);
        assertEquals("wx", q.platform);
        assertEquals(title, q.params.get("title"));
        assertEquals(text, q.params.get("text"));
        assertTrue(q.params.get("url"), q.params.get("url").endsWith(link));
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
