/*
 * Drives the garden screens through Robolectric against the backend replacement that AppTest
 * starts fresh for each test. Each test logs in a seed user, starts activities, taps views found
 * by their visible text, and then checks both what is shown and the backend state: user coin and
 * drip, the garden record, and the logged requests. The main looper is paused, so later advances
 * its clock to let animations and delayed steps run, while waitUntil and settle let responses
 * arrive.
 */
package com.main.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.main.garden.activity.*;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.utils.StaticUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Guide and seed, garden screen, buying drips, records and wish list. */
public class GardenTest extends AppTest {

    /**
     * The decor view, so text searches cover the whole window.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The most recently shown dialog; callers tap or wait first, because with no dialog shown this
     * throws.
     */
    private static View dlg() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * A DialogFragment is added after its commit runs, so the lookup waits for the tag before
     * taking the fragment's dialog window.
     */
    private static View sheet(FragmentActivity a, String tag) {
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due; e.g.
     * later(300) after a tap lets a 300 ms delayed step run.
     */
    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the text under root and gives the clickable view holding it. */
    private static View row(View root, String text) {
        // The matching TextView is often not clickable itself, so the loop climbs parents to the
        // row that handles the click.
        waitUntil(() -> findTextOrNull(root, text) != null);
        View v = findText(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private static void tap(View root, String text) {
        row(root, text).performClick();
    }

    private static void confirm() {
        dlg().findViewById(R.id.dialog_uitl_btn_confirm).performClick();
    }

    /**
     * A row counts as chosen when its rb_item_category mark is visible.
     */
    private static boolean marked(View row) {
        return row.findViewById(R.id.rb_item_category).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts the requests the backend logged for a service; a null id matches any id, e.g.
     * sent("tree.watering", null) counts every watering.
     */
    private long sent(String service, String id) {
        return state().requests.stream().filter(m -> service.equals(m.get("service")) && (id == null || id.equals(m.get("id")))).count();
    }

    /**
     * The seed user's live JSON object; changing it before garden() changes what the screen loads.
     */
    private JSONObject me() {
        return state().userByMobile("13700137000");
    }

    private GardenActivity garden() {
        loginAs("13700137000");
        GardenActivity g = start(GardenActivity.class);
        // Waits for the drip count, both claim buttons and the tip, so a test starts only after
        // the first loads have answered.
        waitUntil(() -> findTextOrNull(root(g), "水滴X3") != null && findTextOrNull(root(g), "领取X5") != null
                && findTextOrNull(root(g), "领取X10") != null && g.findViewById(R.id.fl_garden_tip).isShown());
        return g;
    }

    @Test // Guide steps; a too dear seed fails; back from Seed and Guide3 keeps the marks; planting opens the garden
    public void guideWalkPlantsASeedAndOpensTheGarden() {
        String uid = loginAs("13600136000");
        Guide1Activity g1 = start(Guide1Activity.class);
        findText(root(g1), "种下一颗种子，收获一份心愿");
        g1.findViewById(R.id.iv_guide_start).performClick();
        Guide2Activity g2 = follow(g1, Guide2Activity.class);
        tap(root(g2), "休闲零食");
        later(300);
        Guide3Activity g3 = follow(g2, Guide3Activity.class);
        tap(root(g3), "坚果礼包");
        later(300);
        tap(dlg(), "立即种下");
        Intent seedIntent = nextStarted(g3);
        SeedActivity seed = start(SeedActivity.class, seedIntent);
        tap(root(seed), "樱桃种子");
        later(300);
        // The cherry seed costs 120 diamonds and this user has 80, so confirming fails and the
        // coin stays at 80.
        findText(dlg(), "您将消耗120钻石，兑换樱桃种子");
        confirm();
        waitUntil(() -> findTextOrNull(dlg(), "兑换失败") != null);
        findText(dlg(), "钻石不足，兑换樱桃种子需要120钻石，您当前有80钻石");
        tap(dlg(), "我知道了");
        assertEquals(80, state().user(uid).getIntValue("coin"));

        // Backing out of Seed and then Guide3 must bring each earlier screen back with its earlier
        // choice still marked.
        seed.onBackPressed();
        Guide3Activity back3 = follow(seed, Guide3Activity.class);
        assertTrue(marked(row(root(back3), "坚果礼包")) && !marked(row(root(back3), "牛肉干")));
        back3.onBackPressed();
        Guide2Activity back2 = follow(back3, Guide2Activity.class);
        assertTrue(marked(row(root(back2), "休闲零食")) && !marked(row(root(back2), "美妆护肤")));

        // The saved intent starts a fresh SeedActivity with the same choices as before.
        seed = start(SeedActivity.class, seedIntent);
        tap(root(seed), "苹果种子");
        later(300);
        confirm();
        GardenActivity g = follow(seed, GardenActivity.class);
        assertEquals("201", state().garden(uid).getString("goods_id"));
        // The apple seed costs 50, so 80 − 50 leaves 30.
        assertEquals(30, state().user(uid).getIntValue("coin"));
        String tip = state().user(uid).getString("user_nicename") + " 兑换苹果种子 -50";
        waitUntil(() -> findTextOrNull(root(g), "水滴X0") != null && findTextOrNull(root(g), tip) != null);
        findText(root(g), "0%");
        // A new tree starts at level 1, where the bar's maximum is 30.
        assertEquals(30, ((ProgressBar) g.findViewById(R.id.garden_progress)).getMax());
        waitUntil(() -> ((ImageView) g.findViewById(R.id.iv_tree_img)).getDrawable() != null);
    }

    /**
     * Waits until the watering animation is visible, then gives 1900 ms for it and its request to
     * finish.
     */
    private void water(GardenActivity g) {
        View anim = g.findViewById(R.id.mfl_watering);
        g.findViewById(R.id.fl_btn_watering).performClick();
        waitUntil(() -> anim.getVisibility() == View.VISIBLE);
        later(1900);
    }

    @Test // Watering spends a drip and moves the progress, a level's end shows the level-up dialog, no drips is refused
    public void wateringGrowsTheTreeUntilTheDripsRunOut() {
        // mix 10 puts the bar at 10 of 30; each watering adds 10, so the first gives 20/30 = 66%
        // and the second fills the level.
        me().getJSONObject("garden").put("mix", 10);
        GardenActivity g = garden();
        ProgressBar pb = g.findViewById(R.id.garden_progress);
        assertEquals(10, pb.getProgress());
        water(g);
        findText(root(g), "水滴X2");
        findText(root(g), "66%");
        assertEquals(20, pb.getProgress());
        assertEquals(2, me().getIntValue("drip"));
        water(g);
        findText(dlg(), "果树开花啦");
        // After level-up the bar resets to 0 with a maximum of 50, and the third watering brings
        // it to 10.
        assertEquals(50, pb.getMax());
        assertEquals(0, pb.getProgress());
        water(g);
        findText(root(g), "水滴X0");
        assertEquals(10, pb.getProgress());
        ShadowToast.reset();
        g.findViewById(R.id.fl_btn_watering).performClick();
        // The fourth tap has no drips left; settle gives any request time to show, and the count
        // of 3 proves that none was sent.
        settle();
        assertEquals("水滴不足，快去做任务领取水滴吧", ShadowToast.getTextOfLatestToast());
        assertEquals(3, sent("tree.watering", null));
        assertEquals(0, me().getIntValue("drip"));
    }

    @Test // Watering at the last level ripens the tree; collecting opens Guide1 and closes the garden
    public void ripeTreeIsCollectedBackToTheGuide() {
        // fluentPut returns the object, so level 3 and mix 70 are set in one chain.
        me().getJSONObject("garden").fluentPut("level", 3).put("mix", 70);
        GardenActivity g = garden();
        water(g);
        findText(dlg(), "果树成熟啦，快去收获吧");
        // The collect button appears only after a delay, so 3300 ms pass before it is checked.
        later(3300);
        View get = g.findViewById(R.id.tv_tree_get);
        assertTrue(get.isShown() && !g.findViewById(R.id.pb_tree).isShown());
        get.performClick();
        assertEquals(Guide1Activity.class.getName(), nextStarted(g).getComponent().getClassName());
        assertTrue(g.isFinishing());
    }

    @Test // Free drips (with countdown), diamonds and a task reward each claimed once despite a quick second tap
    public void claimsAddOnceEach() {
        GardenActivity g = garden();
        View free = g.findViewById(R.id.rl_get_water);
        free.performClick();
        // Each claim is tapped twice to prove that the second tap adds nothing: drips go 3 + 5 =
        // 8, not 13.
        free.performClick();
        TextView time = g.findViewById(R.id.stv_water_time);
        waitUntil(() -> time.isShown() && findTextOrNull(root(g), "水滴X8") != null);
        findText(dlg(), "水滴X5");
        // After a claim, the free-drip slot shows an h:m:s countdown in place of its count.
        assertTrue(time.getText().toString().matches("\\d+:\\d+:\\d+") && !g.findViewById(R.id.stv_water_num).isShown());

        View diamond = g.findViewById(R.id.rl_get_diamond);
        int shown = ShadowDialog.getShownDialogs().size();
        diamond.performClick();
        diamond.performClick();
        waitUntil(() -> !g.findViewById(R.id.mfl_diamond).isShown());
        findText(dlg(), "钻石X10");
        // Exactly one more dialog means the diamond claim answered once; coin goes 100 + 10 = 110.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(110, me().getIntValue("coin"));

        TextView likes = g.findViewById(R.id.tv_garden_status_1);
        assertEquals("领取", likes.getText().toString());
        likes.performClick();
        likes.performClick();
        waitUntil(() -> "已完成".contentEquals(likes.getText()));
        // The task reward adds 5, so 8 + 5 = 13.
        findText(root(g), "水滴X13");
        assertEquals(13, me().getIntValue("drip"));
        // The three counts are joined as text, so "111" means each claim's request was sent
        // exactly once.
        assertEquals("111", "" + sent("tree.addDrip", "4") + sent("tree.addDrip", "5") + sent("tree.addDrip", "1"));
    }

    @Test // Leaving the garden while the diamond's second shake is pending drops the shake
    public void leavingTheGardenDropsThePendingShake() {
        loginAs("13700137000");
        // Built through a controller so the activity can be paused, stopped and destroyed while a
        // delayed shake is still queued.
        ActivityController<GardenActivity> c = Robolectric.buildActivity(GardenActivity.class).setup();
        waitUntil(() -> findTextOrNull(root(c.get()), "领取X10") != null);
        c.pause().stop().destroy();
        // Runs the clock past the shake's delay; the test passes if nothing throws after destroy.
        later(1500);
    }

    private static void buy(GardenActivity g, String pkg) {
        g.findViewById(R.id.garden_buy_water).performClick();
        View sheet = sheet(g, "BuyDripDialogFragment");
        // The buy button sits in the same row as the package text, so it is found under that
        // text's parent.
        waitUntil(() -> findTextOrNull(sheet, pkg) != null);
        ((View) findText(sheet, pkg).getParent()).findViewById(R.id.btn_buy_drip).performClick();
    }

    @Test // Buying drips (analytics 8 then 9, failure dialog), records of both kinds and the wish list
    public void buyDripsThenRecordsAndWishList() {
        GardenActivity g = garden();
        // Cleared so that events 0 and 1 are the two this purchase logs.
        MobclickAgent.EVENTS.clear();
        buy(g, "1滴水");
        waitUntil(() -> findTextOrNull(root(g), "水滴X4") != null);
        findText(dlg(), "水滴X1");
        // One drip costs 10, so coin goes 100 − 10 = 90 and drips go 3 + 1 = 4.
        assertEquals(90, me().getIntValue("coin"));
        assertEquals(StaticUtils.INSTANCE.getGARDEN_BUY_DRIP_ID() + StaticUtils.INSTANCE.getGARDEN_BUY_ONE_DRIP_ID(),
                MobclickAgent.EVENTS.get(0).eventId + MobclickAgent.EVENTS.get(1).eventId);
        buy(g, "100滴水");
        waitUntil(() -> findTextOrNull(dlg(), "购买失败") != null);
        // 100 drips need 700 diamonds against 90 held, so the purchase fails and drips stay at 4.
        findText(dlg(), "钻石不足，购买100水滴需要700钻石，您当前有90钻石");
        confirm();
        assertEquals(4, me().getIntValue("drip"));

        g.findViewById(R.id.garden_dynamic).performClick();
        View rec = sheet(g, "DialogWishDetails");
        // The records sheet opens on drips (the +1 just bought), and its diamond tab shows the −10
        // spent.
        waitUntil(() -> findTextOrNull(rec, "当前水滴：4") != null && findTextOrNull(rec, "+1") != null);
        rec.findViewById(R.id.garden_dyn_tab_diamond).performClick();
        waitUntil(() -> findTextOrNull(rec, "当前钻石：90") != null && findTextOrNull(rec, "-10") != null);

        g.findViewById(R.id.garden_wish).performClick();
        WishListActivity wish = follow(g, WishListActivity.class);
        waitUntil(() -> findTextOrNull(root(wish), "攒够心愿币即可兑换以下心愿礼物") != null);
        findText(root(wish), "NO.1");
        findText(root(wish), "保湿面霜");
        findText(root(wish), "100心愿币");
    }
}
