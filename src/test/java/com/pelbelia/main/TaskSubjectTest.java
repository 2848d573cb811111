/*
 * Drives the task, subject, invite, QR card and ranking screens under Robolectric against the fake
 * server state that AppTest exposes through state(), logged in as one fixed account before each
 * test. Each test starts an activity, waits for server-backed rows to render, clicks views, then
 * checks both the UI (texts, visibility, toasts, dialogs, started intents) and the server-side
 * records. The helpers find the RecyclerView row that holds a text, read a view's text by id, and
 * open a subject page only once its name has loaded, so that later clicks act on a filled screen.
 */
package com.pelbelia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mob.stub.ShareService;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.Constants;
import com.pelbelia.main.activity.*;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.activity.VideoRecordActivity;
import com.pelbelia.video.bean.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My tasks, invite, QR card, ranking, subject page, winner list. */
public class TaskSubjectTest extends AppTest {

    @Before
    public void setUp() {
        // Login comes before any activity starts; later checks treat this account as uid 10001.
        loginAs("13800138000");
        // Granting these up front lets the record, save-image and share steps below run without
        // answering a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View dialog() {
        // Idling the main looper first lets a dialog shown from posted work appear before the
        // latest one is read; if no dialog has shown, getLatestDialog gives null and the call
        // fails.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The list row that shows this text, once it shows. */
    private static View row(View root, String text) {
        // Rows fill in asynchronously after a server reply, hence the wait; the loop then climbs
        // to the RecyclerView's direct child, the item view, so callers can reach the row's own
        // buttons by id.
        waitUntil(() -> findTextOrNull(root, text) != null);
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int icon(View row) {
        // Reads the resource id the like button's drawable was created from, which tells the
        // filled heart from the empty one.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the controller rather than the activity so a test can pause and resume it; setup()
     * runs the lifecycle through resume before the wait for the subject's name from server state.
     */
    private ActivityController<SubjectActivity> page(int id) {
        ActivityController<SubjectActivity> c = Robolectric.buildActivity(SubjectActivity.class,
                new Intent(app, SubjectActivity.class).putExtra("SubjectId", id)).setup();
        waitUntil(() -> findTextOrNull(root(c.get()), state().subject("" + id).getString("name")) != null);
        return c;
    }

    private SubjectActivity subject(int id) {
        return page(id).get();
    }

    // Each tab lists its own tasks; a waiting task leads to its subject page
    @Test
    public void myTasksListByStateAndTheButtonLeadsToTheSubject() {
        // Seeds this user's status for task 1 as "0", so the default tab lists that task with the
        // status text checked below while a task in another state stays absent.
        state().taskUsers.put("10001:1", "0");
        MyTaskActivity a = start(MyTaskActivity.class);
        View r = root(a);
        assertEquals("审核中", text(row(r, "晒出你的早餐"), R.id.tv_task_status));
        assertNull(findTextOrNull(r, "美食大作战投稿"));
        // Each tab click reloads the list for that state, and row() waits for the expected title
        // before it is used.
        findText(r, "已完成").performClick();
        assertEquals("已完成", text(row(r, "美食大作战投稿"), R.id.tv_task_status));
        findText(r, "已过期").performClick();
        row(r, "春节拜年视频");
        findText(r, "待完成").performClick();
        // Tapping the status of a pending task opens a dialog; its confirm button leads to the
        // subject page, proven by the subject's name loading there.
        row(r, "拍摄夏日旅行视频").findViewById(R.id.tv_task_status).performClick();
        findText(dialog(), "去完成").performClick();
        SubjectActivity s = follow(a, SubjectActivity.class);
        waitUntil(() -> findTextOrNull(root(s), "夏日旅行季") != null);
    }

    // Header, videos (like, play), prize panel, grab then record, record once grabbed, share sheet, winner list only when ended
    @Test
    public void subjectPageShowsGrabsSharesAndGatesWinners() {
        ActivityController<SubjectActivity> c = page(1);
        SubjectActivity a = c.get();
        View r = root(a);
        findText(r, "活动由@目瓜官方发起");
        // The first click shows a count of 1 yet leaves this user out of the video's server-side
        // likes; the two following clicks must show 2 and then 1.
        View v = row(r, "洱海边的日落");
        v.findViewById(R.id.btn_like).performClick();
        waitUntil(() -> "1".equals(text(v, R.id.like_num)));
        assertFalse(state().video("1").getJSONObject("likes").containsKey("10001"));
        for (String n : new String[]{"2", "1"}) {
            v.findViewById(R.id.btn_like).performClick();
            waitUntil(() -> n.equals(text(v, R.id.like_num)));
            // One second of idle time between clicks lets delayed work from the previous click
            // finish before the next one.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        View w = row(r, "海边旋转");
        w.findViewById(R.id.btn_like).performClick();
        waitUntil(() -> "1".equals(text(w, R.id.like_num)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After the second row is liked, the first row shows the empty heart and the second the
        // filled one, so each row keeps its own like state.
        assertEquals(R.mipmap.iv_heart_empty, icon(v));
        assertEquals(R.mipmap.icon_video_zan_15, icon(w));
        v.performClick();
        assertEquals("videoSubject", nextStarted(a).getStringExtra("videoKey"));
        View panel = a.findViewById(R.id.rl_prize_content);
        // The gift area opens the prize panel and the delete icon hides it again.
        a.findViewById(R.id.rl_subject_gift).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        findText(panel, "一等奖:");
        a.findViewById(R.id.iv_delete_prize_dialog).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The first record click grabs a place: it starts recording with subjectId 1, stores
        // status "0" for this user and raises join_num to 4.
        a.findViewById(R.id.iv_subject_video).performClick();
        Intent rec = nextStarted(a);
        assertEquals(VideoRecordActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals(1, rec.getIntExtra("subjectId", 0));
        assertEquals("0", state().taskStatus("10001", "1"));
        assertEquals("4", state().task("1").getString("join_num"));
        // After a pause and resume the page reloads; since the place is already held, the same
        // click goes straight to recording.
        c.pause().resume();
        settle();
        a.findViewById(R.id.iv_subject_video).performClick();
        assertEquals(VideoRecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.btn_share).performClick();
        findText(dialog(), "保存");
        // The copy-link row puts SUBJECT_URL_BASE followed by the subject id on the clipboard; for
        // id 1 that is the base plus "1".
        row(dialog(), "复制链接").performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Constants.SUBJECT_URL_BASE + 1, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Subject 1 is still running, so the winner list shows a dialog and starts nothing;
        // subject 2 has ended, and the same click opens WinnerListActivity with subjectId 2.
        a.findViewById(R.id.rl_winner_list).performClick();
        findText(dialog(), "活动还未结束");
        assertNull(shadowOf(a).getNextStartedActivity());
        SubjectActivity ended = subject(2);
        ended.findViewById(R.id.rl_winner_list).performClick();
        assertEquals(2, follow(ended, WinnerListActivity.class).getIntent().getIntExtra("subjectId", 0));
    }

    // No record button before the subject loads; it refuses an ended task, a full one, and one the server refuses meanwhile
    @Test
    public void recordButtonRefusesUnloadedEndedFullOrRefusedTasks() {
        // No subject has id 99, so the page never loads and the record button stays hidden.
        SubjectActivity missing = start(SubjectActivity.class, new Intent(app, SubjectActivity.class).putExtra("SubjectId", 99));
        settle();
        assertFalse(missing.findViewById(R.id.iv_subject_video).isShown());
        SubjectActivity ended = subject(2);
        ended.findViewById(R.id.iv_subject_video).performClick();
        assertEquals(app.getString(R.string.task_finish_msg), ShadowToast.getTextOfLatestToast());
        // With join_num at 10 when the page opens, the page itself refuses with the full-places
        // message.
        state().task("1").put("join_num", "10");
        SubjectActivity full = subject(1);
        full.findViewById(R.id.iv_subject_video).performClick();
        assertEquals(app.getString(R.string.task_number_man_msg), ShadowToast.getTextOfLatestToast());
        // The page opens with 3 joined, so it allows grabbing; raising the count to 10 afterwards
        // only on the server makes the refusal come back as a server toast, with no status stored
        // and nothing started.
        state().task("1").put("join_num", "3");
        SubjectActivity later = subject(1);
        state().task("1").put("join_num", "10");
        later.findViewById(R.id.iv_subject_video).performClick();
        waitUntil(() -> "名额已满".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(state().taskStatus("10001", "1"));
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNull(shadowOf(ended).getNextStartedActivity());
    }

    // One page per prize level; tapping a winner plays that video; an unknown subject says so
    @Test
    public void winnerListPlaysAWinnersVideo() {
        // Subject 2 has ended; tapping a winner's row starts the player with that winner's
        // VideoBean, id "9" here.
        WinnerListActivity a = start(WinnerListActivity.class, new Intent(app, WinnerListActivity.class).putExtra("subjectId", 2));
        row(root(a), "家常糖醋排骨").performClick();
        VideoPlayActivity p = follow(a, VideoPlayActivity.class);
        assertEquals("9", ((VideoBean) p.getIntent().getParcelableExtra("videoBean")).getId());
        // Each prize level is its own tab, and tapping one shows that level's winners.
        findText(root(a), "二等奖").performClick();
        row(root(a), "三分钟学会红烧肉");

        // An unknown subject id gets a server toast instead of a list.
        start(WinnerListActivity.class, new Intent(app, WinnerListActivity.class).putExtra("subjectId", 99));
        waitUntil(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Card, totals and invitees; share writes the PNG snapshot, then shares it to the chosen platform
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInviteShowsCodeTotalsInviteesAndShares() {
        // The NATIVE graphics mode makes Robolectric draw real pixels, so the snapshot PNG has
        // content; clearing REQUESTS makes index 0 this test's share.
        ShareService.REQUESTS.clear();
        MyInviteActivity a = start(MyInviteActivity.class);
        View r = root(a);
        // The code, totals and invitee rows arrive asynchronously, hence the waits before each
        // check.
        waitUntil(() -> "MG10001".equals(text(r, R.id.invite_code)));
        findText(r, "ID:10001");
        findText(r, CommonAppConfig.getInstance().getAppName());
        waitUntil(() -> "35钻石".equals(text(r, R.id.mtv_invite_total)));
        assertEquals("2人", text(r, R.id.mtv_invite_total_invited));
        assertEquals("20", text(row(r, "美食达人"), R.id.mtv_item_total_devote));
        row(r, "舞者小六");
        File png = new File(CommonAppConfig.CAMERA_IMAGE_PATH, "shareQrCodeFile.png");
        // Deleting the file first makes the length check prove that this share click wrote it.
        png.delete();
        a.findViewById(R.id.iv_invite_share).performClick();
        assertTrue(png.length() > 0);
        // Platform views in the share dialog are found by tag, and ShareService records the chosen
        // platform along with the image path it was given.
        dialog().findViewWithTag("qq").performClick();
        waitUntil(() -> !ShareService.REQUESTS.isEmpty());
        assertEquals("qq", ShareService.REQUESTS.get(0).platform);
        assertEquals(png.getPath(), ShareService.REQUESTS.get(0).params.get("imagePath"));
    }

    // The card comes from the server; sharing sends its snapshot, saving writes a PNG
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCardSharesAndSavesAPng() throws Exception {
        MyTwoDCodeActivity a = start(MyTwoDCodeActivity.class);
        // The card's name and number come from the server, so the test waits for the name first.
        waitUntil(() -> "小目瓜".equals(text(root(a), R.id.tv_my_two_code_username)));
        assertEquals("目瓜号：10001", text(root(a), R.id.tv_my_two_code_userdes));
        ShareService.REQUESTS.clear();
        a.findViewById(R.id.btn_share).performClick();
        dialog().findViewWithTag("qq").performClick();
        waitUntil(() -> !ShareService.REQUESTS.isEmpty());
        assertEquals("qq", ShareService.REQUESTS.get(0).platform);
        assertTrue(new File(ShareService.REQUESTS.get(0).params.get("imagePath")).length() > 0);
        File dir = new File(CommonAppConfig.CAMERA_IMAGE_PATH);
        // Saved files are named by a millisecond timestamp followed by shareQrCodeFile.png; taking
        // the time first lets the filter match only files written by this click.
        long before = System.currentTimeMillis();
        a.findViewById(R.id.btn_save_img).performClick();
        assertEquals("已保存至系统相册", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles(f -> f.getName().matches("\\d+shareQrCodeFile\\.png")
                && Long.parseLong(f.getName().replace("shareQrCodeFile.png", "")) >= before);
        assertEquals(1, saved.length);
        byte[] head = Files.readAllBytes(saved[0].toPath());
        // Bytes 1 to 3 of any PNG file hold the ASCII letters of its signature, so this proves the
        // saved file is a PNG.
        assertEquals("PNG", new String(head, 1, 3));
    }

    // Ranked list with the title on its first row only, my own rank above, avatar to user home
    @Test
    public void rankingShowsListTitleAndMyRank() {
        RankingListActivity a = start(RankingListActivity.class);
        View r = root(a);
        // Only the first row carries the list title; the next check shows that other rows hide it.
        View first = row(r, "旅行家阿明");
        assertEquals("钻石总榜（每周一更新）", text(first, R.id.tv_rank_total));
        assertEquals(View.GONE, row(r, "美食达人").findViewById(R.id.tv_rank_total).getVisibility());
        // The user's own rank and diamond total sit in header views outside the list.
        assertEquals("4", text(r, R.id.tv_rank_number));
        assertEquals("1200", text(r, R.id.tv_rank_diamond_total));
        // The avatar opens the user's home with toUid set to the logged-in user.
        a.findViewById(R.id.iv_rank_user_image).performClick();
        assertEquals("10001", nextStarted(a).getStringExtra("toUid"));
    }
}
