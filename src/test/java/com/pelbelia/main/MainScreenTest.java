/*
 * Checks the main screen's tabs against the test backend: the follow feed and the recommendations
 * it shows when empty, the local grid with its paging into the player, the task tab's grab and
 * daily pages with countdowns and sign-in, the first-run guide and sign-in dialog, and the "me"
 * entries with their analytics events. Lists are found in the view tree by adapter class and
 * waited on until they hold the expected count, since answers arrive in the background. Some tests
 * change state() under its lock so the backend answers differently, and timers are run by
 * advancing the main looper in virtual time.
 */
package com.pelbelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.garden.activity.GardenActivity;
import com.main.garden.activity.Guide1Activity;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.*;
import com.pelbelia.main.adapter.*;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's feeds, task tab, first-run guides and "me" entries. */
public class MainScreenTest extends AppTest {

    /**
     * Depth-first search for the first RecyclerView whose adapter is of the given class; null
     * while none is in the tree yet, which waitList polls on.
     */
    private static RecyclerView list(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i), adapter);
            if (r != null) return r;
        }
        return null;
    }

    private static RecyclerView waitList(Activity a, Class<?> adapter, int n) {
        RecyclerView[] r = new RecyclerView[1];
        // Searched again on each poll because the tab may still be inflating; it passes only once
        // the adapter holds exactly n items, so a partial or earlier load does not count.
        waitUntil(() -> (r[0] = list(a.getWindow().getDecorView(), adapter)) != null && r[0].getAdapter().getItemCount() == n);
        return r[0];
    }

    private static View row(RecyclerView r, int i) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so this throws
        // NullPointerException for such a row.
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        // The resource id the image's drawable was created from, compared with R.mipmap ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static List<String> events() {
        return MobclickAgent.EVENTS.stream().map(e -> e.eventId).collect(Collectors.toList());
    }

    private MainActivity main(String mobile) {
        loginAs(mobile);
        return start(MainActivity.class);
    }

    /**
     * Opens the task tab, then the page whose label is given.
     */
    private MainActivity taskTab(String page) {
        MainActivity a = main("13800138000");
        a.findViewById(R.id.btn_main_task).performClick();
        findText(a.findViewById(R.id.main_task_container), page).performClick();
        return a;
    }

    /** Followed users' videos, newest first; a like changes the count, the icon and the server. */
    @Test
    public void followFeedListsFollowedVideosAndLikeUpdatesRow() {
        MainActivity a = main("13800138000");
        RecyclerView rv = waitList(a, VideoFollowHomeAdapter.class, 9);
        // Nine videos of followed users, newest first, seen as descending ids.
        assertEquals("[14, 12, 11, 9, 7, 5, 4, 2, 1]", ((RefreshAdapter<VideoBean>) rv.getAdapter()).getList().stream()
                .map(VideoBean::getId).collect(Collectors.toList()).toString());
        View row = row(rv, 0);
        assertEquals("0", text(row, R.id.like_num));
        row.findViewById(R.id.btn_like).performClick();
        // The count changes once the server answers; one virtual second of the main looper runs
        // before the icon is checked.
        waitUntil(() -> "1".equals(text(row, R.id.like_num)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.iv_follow_heart_red, icon(row, R.id.btn_like));
        assertTrue(state().video("14").getJSONObject("likes").containsKey("10001"));
    }

    /** An empty feed recommends users (the button only once they are listed); following none is refused, one reloads. */
    @Test
    public void emptyFollowFeedRecommendsUsersAndFollowingReloadsIt() throws InterruptedException {
        loginAs("13900139000");
        MainActivity a;
        // the feed is answered only once the screen is up; its answer then waits for the main looper,
        // so the recommendations it asks for are held by the lock below
        synchronized (state()) {
            a = start(MainActivity.class);
        }
        View follow = a.findViewById(R.id.btn_enter);
        while (!state().requests.toString().contains("Video.getAttentionVideo")) Thread.sleep(20);
        synchronized (state()) {
            waitUntil(() -> a.findViewById(R.id.ll_recommend_container).isShown());
            // The recommendation container shows while its list is held, but the follow button
            // stays hidden until the list has its six users.
            assertFalse(follow.isShown());
        }
        RecyclerView rec = waitList(a, MainRecommendAdapter.class, 6);
        assertTrue(follow.isShown());
        follow.performClick();
        // With nobody chosen, follow is refused by toast.
        assertEquals("请选择要关注的人", ShadowToast.getTextOfLatestToast());
        View row = row(rec, 1);
        assertEquals("旅行家阿明", text(row, R.id.tv_recommend_name));
        // Choosing row 1 and following stores that single follow of 10005, reloads the feed with
        // five videos and hides the recommendations.
        row.performClick();
        follow.performClick();
        waitList(a, VideoFollowHomeAdapter.class, 5);
        assertTrue(state().follows("10002", "10005"));
        assertFalse(state().follows("10002", "10001"));
        assertFalse(a.findViewById(R.id.ll_recommend_container).isShown());
    }

    /** A tap on a grid cover, or on a card of a page loaded later, opens the player at that position. */
    @Test
    public void localGridTapOpensPlayerAtTappedPosition() {
        MainActivity a = main("13800138000");
        findText(a.findViewById(R.id.main_home_container), "本地").performClick();
        RecyclerView rv = waitList(a, MainHomeLocalAdapter.class, 10);
        // A tap on row 1's cover starts the player with position 1.
        row(rv, 1).findViewById(R.id.img).performClick();
        assertEquals(1, nextStarted(a).getIntExtra("position", -1));
        String first = ((RefreshAdapter<VideoBean>) rv.getAdapter()).getList().get(0).getId();
        assertFalse(text(row(rv, 0), R.id.tv_local_des).isEmpty());
        // Emptying the first video's title must show as an empty description after switching tabs
        // away and back, so returning to the tab loads the page again.
        synchronized (state()) {
            state().video(first).put("title", "");
        }
        findText(a.findViewById(R.id.main_home_container), "关注").performClick();
        findText(a.findViewById(R.id.main_home_container), "本地").performClick();
        waitUntil(() -> text(row(rv, 0), R.id.tv_local_des).isEmpty());
        // Scrolling far down loads the next page, growing the list from 10 to 14; row 12 is on it
        // and opens the player at 12, which must then show that title.
        rv.scrollBy(0, 100000);
        waitList(a, MainHomeLocalAdapter.class, 14);
        row(rv, 12).performClick();
        Intent play = nextStarted(a);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(12, play.getIntExtra("position", -1));
        VideoPlayActivity p = start(VideoPlayActivity.class, play);
        waitUntil(() -> findTextOrNull(p.getWindow().getDecorView(), "三分钟学会红烧肉") != null);
    }

    /** Each task page loads when first shown; switches are counted. */
    @Test
    public void taskPagesLoadWhenShownAndSwitchesAreCounted() {
        MainActivity a = main("13800138000");
        // Cleared after start so only tab switches count: opening the tab logs the grab page, then
        // each switch logs its page, three events in all.
        MobclickAgent.EVENTS.clear();
        a.findViewById(R.id.btn_main_task).performClick();
        waitList(a, MainTaskGrabbingAdapter.class, 7);
        View tab = a.findViewById(R.id.main_task_container);
        // Daily items are not in the tree until the daily page is first shown.
        assertNull(findTextOrNull(tab, "修改昵称"));
        findText(tab, "日常任务").performClick();
        waitUntil(() -> findTextOrNull(tab, "修改昵称") != null);
        findText(tab, "抢任务").performClick();
        assertEquals(List.of("activity_qiang", "activity_daily", "activity_qiang"), events());
    }

    /** "grab now" joins the task on the server, relabels the row and offers its subject page. */
    @Test
    public void grabButtonJoinsTaskAndOffersToFinishIt() {
        MainActivity a = taskTab("抢任务");
        RecyclerView rv = waitList(a, MainTaskGrabbingAdapter.class, 7);
        assertEquals("立即抢", text(row(rv, 0), R.id.tv_task_status));
        // Grabbing row 0 has the backend store status "0" for user 10001 and task 1, relabels the
        // row while the list keeps seven rows, and shows a dialog whose button opens the subject
        // page.
        row(rv, 0).findViewById(R.id.tv_task_status).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 7 && "待完成".equals(text(row(rv, 0), R.id.tv_task_status)));
        assertEquals("0", state().taskStatus("10001", "1"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完成").performClick();
        assertEquals(SubjectActivity.class.getName(), started(a));
    }

    /** A row shown again for another task keeps neither its earlier countdown nor its earlier row tap. */
    @Test
    public void grabRowsShownAgainDropTheirEarlierTimerAndTap() {
        MainActivity a = taskTab("抢任务");
        View tab = a.findViewById(R.id.main_task_container);
        RecyclerView rv = waitList(a, MainTaskGrabbingAdapter.class, 7);
        // Two virtual seconds let row 4's countdown tick into its hh:mm:ss form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(row(rv, 4), R.id.tv_task_status).matches("\\d\\d:\\d\\d:\\d\\d"));
        row(rv, 0).findViewById(R.id.rl_task_item).performClick();
        assertEquals(SubjectActivity.class.getName(), started(a));
        synchronized (state()) {
            // Task 5 becomes startable and task 1 loses its theme; switching pages away and back
            // reloads the list into the same reused rows.
            state().task("5").put("start_at", 0);
            state().task("1").put("theme_id", "0");
        }
        findText(tab, "日常任务").performClick();
        findText(tab, "抢任务").performClick();
        waitUntil(() -> "立即抢".equals(text(row(rv, 4), R.id.tv_task_status)));
        // Two more seconds must not bring back the earlier countdown on row 4, and row 0's tap
        // must no longer start anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("立即抢", text(row(rv, 4), R.id.tv_task_status));
        row(rv, 0).findViewById(R.id.rl_task_item).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Signing in from the daily page rewards, marks the third day and relabels; the signed label asks nothing more. */
    @Test
    public void dailySignInChangesStripAndLabel() {
        MainActivity a = taskTab("日常任务");
        View tab = a.findViewById(R.id.main_task_container);
        TextView sign = a.findViewById(R.id.tv_sign);
        waitUntil(() -> "点击签到".contentEquals(sign.getText()));
        // Before signing, the third day's image is iv_task_daily_4.
        assertEquals(R.mipmap.iv_task_daily_4, icon(tab, R.id.iv_sign_img3));
        sign.performClick();
        // Signing makes the streak three days, switches day three's image to iv_task_daily_3 and
        // raises the coins to 510.
        waitUntil(() -> "已签到".contentEquals(sign.getText()));
        assertEquals("3天", text(tab, R.id.tv_sign_series_days));
        assertEquals(R.mipmap.iv_task_daily_3, icon(tab, R.id.iv_sign_img3));
        assertEquals(510, state().user("10001").getIntValue("coin"));
        // Tapping the signed label again sends no second signBonus request and leaves the coins at
        // 510.
        sign.performClick();
        settle();
        assertEquals(1, state().requests.stream().filter(r -> "User.signBonus".equals(r.get("service"))).count());
        assertEquals(510, state().user("10001").getIntValue("coin"));
    }

    /** The saved flags show the guide, then the sign-in dialog (seven days, last without a right line), once. */
    @Test
    public void firstRunGuideAndSignDialogShowOnce() {
        loginAs("13800138000");
        // Both first-run flags are set, so the guide shows, and the sign-in dialog waits until the
        // guide is closed.
        SpUtil.getInstance().setBooleanValue("mainVideoFirst", true);
        SpUtil.getInstance().setBooleanValue("mainTaskFirst", true);
        MainActivity a = start(MainActivity.class);
        assertTrue(a.findViewById(R.id.main_guide).isShown());
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.btn_guide_close).performClick();
        assertFalse(a.findViewById(R.id.main_guide).isShown());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView strip = list(d.getWindow().getDecorView(), SignedAdapter.class);
        assertEquals(7, strip.getAdapter().getItemCount());
        // Of seven days, the sixth keeps its right-hand line and the seventh has it INVISIBLE.
        assertEquals(View.VISIBLE, row(strip, 5).findViewById(R.id.view_sign_line2).getVisibility());
        assertEquals(View.INVISIBLE, row(strip, 6).findViewById(R.id.view_sign_line2).getVisibility());
        findText(d.getWindow().getDecorView(), "立即签到").performClick();
        waitUntil(() -> !d.isShowing());
        // Signing in closes the dialog and stores today's date as last_sign.
        assertEquals(LocalDate.now().toString(), state().user("10001").getString("last_sign"));
        int shown = ShadowDialog.getShownDialogs().size();
        // A second start shows neither the guide nor another dialog, so the first showing is
        // remembered.
        MainActivity again = start(MainActivity.class);
        settle();
        assertFalse(again.findViewById(R.id.main_guide).isShown());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Each "me" entry opens its screen and is counted; the garden entry asks the server. */
    @Test
    public void meEntriesOpenTheirScreens() {
        MainActivity a = main("13800138000");
        a.findViewById(R.id.btn_main_me).performClick();
        assertEquals("小目瓜", text(a.getWindow().getDecorView(), R.id.tv_me_name));
        MobclickAgent.EVENTS.clear();
        // Parallel arrays: each button must start the screen at the same index.
        int[] ids = {R.id.btn_me_task, R.id.btn_me_invite, R.id.btn_me_card, R.id.btn_me_rank, R.id.btn_me_garden};
        Class<?>[] screens = {MyTaskActivity.class, MyInviteActivity.class, MyTwoDCodeActivity.class,
                RankingListActivity.class, Guide1Activity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(a));
        }
        // Only the first four entries log events; the garden entry adds none.
        assertEquals(List.of("my_tasks", "my_yaoqing", "mine_card", "mine_rank"), events());
        loginAs("13700137000");
        // showInvite opens the invite screen at start; for this user the garden entry opens
        // GardenActivity instead of the guide, after the server is asked.
        MainActivity b = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("showInvite", true));
        assertEquals(MyInviteActivity.class.getName(), started(b));
        b.findViewById(R.id.btn_main_me).performClick();
        b.findViewById(R.id.btn_me_garden).performClick();
        assertEquals(GardenActivity.class.getName(), started(b));
    }

    /** Refusals: a like of a removed video and a grab of a task filled meanwhile show the server's message and change nothing. */
    @Test
    public void refusedLikeAndGrabShowServerMessage() {
        MainActivity a = main("13800138000");
        RecyclerView rv = waitList(a, VideoFollowHomeAdapter.class, 9);
        synchronized (state()) {
            // Removing video 14, the first row, makes its like refused with the server's message
            // while the count stays 0.
            state().videos.remove(state().video("14"));
        }
        row(rv, 0).findViewById(R.id.btn_like).performClick();
        waitUntil(() -> "视频不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(row(rv, 0), R.id.like_num));
        a.findViewById(R.id.btn_main_task).performClick();
        RecyclerView tasks = waitList(a, MainTaskGrabbingAdapter.class, 7);
        synchronized (state()) {
            // Setting join_num fills task 1, so the grab is refused by toast and no status is
            // stored for the user.
            state().task("1").put("join_num", "10");
        }
        row(tasks, 0).findViewById(R.id.tv_task_status).performClick();
        waitUntil(() -> "名额已满".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(state().taskStatus("10001", "1"));
    }
}
