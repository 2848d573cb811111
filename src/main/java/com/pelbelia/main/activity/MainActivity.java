/*
 * The app's main screen, which switches among the home, task and "me" panels inside one activity.
 * showTab is the single path for switching. It updates the tab buttons and panel visibility, tells
 * the view holders whether they are shown, and reloads the panel that appears. The home holder is
 * built in main(); the task holder is built on its first visit and then reused. On start, flags
 * kept in SpUtil decide whether a guide overlay appears, and closing it (by button or back) leads
 * on to the sign-in dialog, whose bonus request and claim run through MainHttpUtil.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.main.garden.activity.GardenActivity;
import com.main.garden.activity.Guide1Activity;
import com.main.garden.bean.initGardenBean;
import com.main.garden.http.GardenHttpUtil;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.ShowMainLiveVideoEvent;
import com.pelbelia.common.event.ShowMainVideoEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StaticUtils;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SignedAdapter;
import com.pelbelia.main.bean.BonusBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.interfaces.GuidViewClickListener;
import com.pelbelia.main.interfaces.SignSuccessListener;
import com.pelbelia.main.views.MainHomeViewHolder;
import com.pelbelia.main.views.MainTaskViewHolder;
import com.pelbelia.video.activity.AbsVideoPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The main screen: three tabs, home (follow and local feeds), tasks (grabbing and daily) and me.
 * On a first login it shows a guide over the home page and then the sign-in dialog, each once.
 */
public class MainActivity extends AbsVideoPlayActivity implements View.OnClickListener,
        GuidViewClickListener, SignSuccessListener {

    /**
     * These are indexes into mTabButtons, so their order must match the array built in main().
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_TASK = 1;
    public static final int TAB_ME = 2;

    private static final String EXTRA_SHOW_INVITE = "showInvite";
    private static final String KEY_VIDEO_GUIDE = "mainVideoFirst";
    private static final String KEY_SIGN_GUIDE = "mainTaskFirst";

    private ViewGroup mHomeContainer;
    private ViewGroup mTaskContainer;
    private View mMeView;
    private TextView[] mTabButtons;
    private View mGuideView;
    private Dialog mSignDialog;

    private MainHomeViewHolder mHomeViewHolder;
    private MainTaskViewHolder mTaskViewHolder;
    private ProcessResultUtil mProcessResultUtil;
    /**
     * -1 matches no tab, so the first showTab(TAB_HOME) call in main() is not skipped by the
     * same-tab check.
     */
    private int mCurrentTab = -1;

    public static void forward(Context context) {
        forward(context, false);
    }

    /**
     * With showInvite true, main() opens MyInviteActivity once on top of this screen.
     */
    public static void forward(Context context, boolean showInvite) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_SHOW_INVITE, showInvite);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        super.main();
        mProcessResultUtil = new ProcessResultUtil(this);
        mHomeContainer = (ViewGroup) findViewById(R.id.main_home_container);
        mTaskContainer = (ViewGroup) findViewById(R.id.main_task_container);
        mMeView = findViewById(R.id.main_me_container);
        mGuideView = findViewById(R.id.main_guide);
        mTabButtons = new TextView[]{
                (TextView) findViewById(R.id.btn_main_home),
                (TextView) findViewById(R.id.btn_main_task),
                (TextView) findViewById(R.id.btn_main_me)};
        for (TextView tab : mTabButtons) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.btn_me_task).setOnClickListener(this);
        findViewById(R.id.btn_me_invite).setOnClickListener(this);
        findViewById(R.id.btn_me_card).setOnClickListener(this);
        findViewById(R.id.btn_me_rank).setOnClickListener(this);
        findViewById(R.id.btn_me_garden).setOnClickListener(this);
        findViewById(R.id.btn_guide_close).setOnClickListener(this);

        // The home holder exists from the start, so showTab calls it without a null check; only
        // the task holder is created lazily.
        mHomeViewHolder = new MainHomeViewHolder(mContext, mHomeContainer);
        mHomeViewHolder.addToParent();
        mHomeViewHolder.subscribeActivityLifeCycle();
        // This must run after mTabButtons and the containers are bound, because showTab touches
        // all of them.
        showTab(TAB_HOME);

        // The base class may subscribe this activity already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_INVITE, false)) {
            // Shown once: the flag is cleared so a re-created screen does not open it again.
            intent.removeExtra(EXTRA_SHOW_INVITE);
            startActivity(new Intent(mContext, MyInviteActivity.class));
        }
        // Runs last, once the overlay view it may show is bound.
        showFirstRunGuides();
    }

    /**
     * Shows one of the three tabs; the task tab is built the first time it is shown and reloads
     * each time it is shown.
     */
    public void showTab(int tab) {
        // Tapping the current tab again does nothing and does not reload its data.
        if (tab == mCurrentTab) {
            return;
        }
        int lastTab = mCurrentTab;
        mCurrentTab = tab;
        for (int i = 0; i < mTabButtons.length; i++) {
            mTabButtons[i].setSelected(i == tab);
        }
        mHomeContainer.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        mTaskContainer.setVisibility(tab == TAB_TASK ? View.VISIBLE : View.GONE);
        mMeView.setVisibility(tab == TAB_ME ? View.VISIBLE : View.GONE);

        mHomeViewHolder.setShowed(tab == TAB_HOME);
        // The task holder is told it is hidden only when leaving the task tab, and it is null
        // until that tab is first shown.
        if (mTaskViewHolder != null && lastTab == TAB_TASK) {
            mTaskViewHolder.setShowed(false);
            mTaskViewHolder.parentShowOrHideAgentWatch(false);
        }
        if (tab == TAB_HOME) {
            // Home reloads every time it becomes visible; for example, going from tasks back to
            // home calls loadData again.
            mHomeViewHolder.loadData();
        } else if (tab == TAB_TASK) {
            // The holder is built once on the first visit and kept; later visits only mark it
            // shown and reload it.
            if (mTaskViewHolder == null) {
                mTaskViewHolder = new MainTaskViewHolder(mContext, mTaskContainer);
                mTaskViewHolder.setmActivity(this);
                mTaskViewHolder.setmProcessResultUtil(mProcessResultUtil);
                mTaskViewHolder.addToParent();
                mTaskViewHolder.subscribeActivityLifeCycle();
            }
            mTaskViewHolder.setShowed(true);
            mTaskViewHolder.parentShowOrHideAgentWatch(true);
            mTaskViewHolder.loadData();
        } else if (tab == TAB_ME) {
            // 14 counts visits to the "me" page.
            StaticUtils.INSTANCE.staticViewClick(14, mContext);
            showUserInfo();
        }
    }

    private void showUserInfo() {
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        // With no user bean, the me panel keeps whatever its layout already shows.
        if (userBean == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_me_name)).setText(userBean.getUserNiceName());
        ((TextView) findViewById(R.id.tv_me_id)).setText("ID:" + userBean.getId());
        ImgLoader.displayAvatar(mContext, userBean.getAvatar(), (ImageView) findViewById(R.id.iv_me_avatar));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_main_home) {
            showTab(TAB_HOME);
        } else if (id == R.id.btn_main_task) {
            showTab(TAB_TASK);
        } else if (id == R.id.btn_main_me) {
            showTab(TAB_ME);
        } else if (id == R.id.btn_me_task) {
            StaticUtils.INSTANCE.staticViewClick(18, mContext);
            startActivity(new Intent(mContext, MyTaskActivity.class));
        } else if (id == R.id.btn_me_invite) {
            StaticUtils.INSTANCE.staticViewClick(23, mContext);
            startActivity(new Intent(mContext, MyInviteActivity.class));
        } else if (id == R.id.btn_me_card) {
            StaticUtils.INSTANCE.staticViewClick(28, mContext);
            startActivity(new Intent(mContext, MyTwoDCodeActivity.class));
        } else if (id == R.id.btn_me_rank) {
            StaticUtils.INSTANCE.staticViewClick(27, mContext);
            startActivity(new Intent(mContext, RankingListActivity.class));
        } else if (id == R.id.btn_me_garden) {
            openGarden();
        } else if (id == R.id.btn_guide_close) {
            onDismiss();
        }
    }

    /**
     * Asks the server whether the user's garden is set up: yes opens the garden, no its guide.
     */
    private void openGarden() {
        GardenHttpUtil.INSTANCE.ifInitGarden(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // A missing or empty info array gives a null bean, which opens the guide rather
                // than the garden. Only getCode() == 1 counts as a garden that is set up.
                initGardenBean bean = info != null && info.length > 0
                        ? JSON.parseObject(info[0], initGardenBean.class) : null;
                if (bean != null && bean.getCode() == 1) {
                    GardenActivity.Companion.forword(mContext);
                } else {
                    startActivity(new Intent(mContext, Guide1Activity.class));
                }
            }
        });
    }

    // ---------------------------------------------------------------- first-run guides

    /**
     * The login screens save the two flags; each guide is shown once and its flag cleared.
     */
    private void showFirstRunGuides() {
        // The flag is cleared before the overlay shows, so the overlay appears on one launch only.
        // When the flag is not set, the sign-in step is tried right away instead.
        if (SpUtil.getInstance().getBooleanValue(KEY_VIDEO_GUIDE)) {
            SpUtil.getInstance().setBooleanValue(KEY_VIDEO_GUIDE, false);
            mGuideView.setVisibility(View.VISIBLE);
        } else {
            showSignGuide();
        }
    }

    /**
     * GuidViewClickListener: the home guide is closed, the sign-in dialog may follow.
     */
    @Override
    public void onDismiss() {
        // Acts only while the overlay is visible, so the close button and back each lead to
        // showSignGuide at most once per overlay.
        if (mGuideView != null && mGuideView.getVisibility() == View.VISIBLE) {
            mGuideView.setVisibility(View.GONE);
            showSignGuide();
        }
    }

    private void showSignGuide() {
        if (!SpUtil.getInstance().getBooleanValue(KEY_SIGN_GUIDE)) {
            return;
        }
        // The flag is cleared before the request, so a failed or empty reply does not bring the
        // dialog back on a later launch.
        SpUtil.getInstance().setBooleanValue(KEY_SIGN_GUIDE, false);
        MainHttpUtil.requestBonus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The isFinishing check stops a dialog from being built for a screen that is
                // already closing.
                if (code != 0 || info == null || info.length == 0 || isFinishing()) {
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                List<BonusBean> list = JSON.parseArray(obj.getString("bonus_list"), BonusBean.class);
                if (list == null || list.isEmpty()) {
                    return;
                }
                int bonusDay = obj.getIntValue("bonus_day");
                // Marks the first bonus_day entries as signed, capped at the list size. For
                // example, bonus_day 3 with 7 entries marks indexes 0 to 2, and bonus_day 9 marks
                // all 7.
                for (int i = 0; i < bonusDay && i < list.size(); i++) {
                    list.get(i).setSign(true);
                }
                // An is_show value of "1" is treated as already signed, so the button reads as
                // done and is disabled.
                showSignDialog(list, "1".equals(obj.getString("is_show")));
            }
        });
    }

    private void showSignDialog(List<BonusBean> list, boolean signed) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_main_sign, null);
        dialog.setContentView(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sign_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        SignedAdapter adapter = new SignedAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.refreshData(list);
        TextView btnSign = (TextView) view.findViewById(R.id.btn_sign);
        if (signed) {
            btnSign.setText(R.string.main_sign_done);
            btnSign.setEnabled(false);
        }
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful claim goes through singSuccess, the same method the listener
                // interface exposes, which also closes this dialog.
                MainHttpUtil.getBonus(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            singSuccess();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.btn_sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singDismiss();
            }
        });
        // Kept so that singSuccess, singDismiss and onDestroy can close the dialog; each of them
        // clears the field after dismissing.
        mSignDialog = dialog;
        dialog.show();
    }

    /**
     * SignSuccessListener: signed in from the dialog.
     */
    @Override
    public void singSuccess() {
        if (mSignDialog != null) {
            mSignDialog.dismiss();
            mSignDialog = null;
        }
        DialogUitl.showDiamond(getString(R.string.main_sign_success), mContext, 1500);
        // Task data reloads here only while that panel is on screen; otherwise the next
        // showTab(TAB_TASK) reloads it anyway.
        if (mTaskViewHolder != null && mCurrentTab == TAB_TASK) {
            mTaskViewHolder.loadData();
        }
    }

    /**
     * SignSuccessListener: the sign-in dialog is closed without signing.
     */
    @Override
    public void singDismiss() {
        if (mSignDialog != null) {
            mSignDialog.dismiss();
            mSignDialog = null;
        }
    }

    // ---------------------------------------------------------------- events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMainVideoEvent(ShowMainVideoEvent e) {
        // Both events bring the home panel forward, and showTab does nothing if home is already
        // shown.
        showTab(TAB_HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMainLiveVideoEvent(ShowMainLiveVideoEvent e) {
        showTab(TAB_HOME);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the guide overlay, which may open the sign-in dialog, instead of
        // leaving the screen.
        if (mGuideView != null && mGuideView.getVisibility() == View.VISIBLE) {
            onDismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering is guarded to match the guarded register in main().
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mSignDialog != null) {
            mSignDialog.dismiss();
            mSignDialog = null;
        }
        if (mHomeViewHolder != null) {
            mHomeViewHolder.release();
        }
        if (mTaskViewHolder != null) {
            mTaskViewHolder.release();
        }
        // Cancels by the tags of the two bonus requests before the base teardown.
        MainHttpUtil.cancel("requestBonus");
        MainHttpUtil.cancel("getBonus");
        super.onDestroy();
    }
}
