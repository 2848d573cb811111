/*
 * Builds a bottom sheet from the VideoBean passed as the "videoBean" argument. It has two
 * horizontal rows, share platforms from the app config and local actions, both shown by
 * VideoShareAdapter with this fragment as their listener. A tap closes the sheet and is routed by
 * the MobBean type string. Report opens VideoReportActivity, and link, save and delete go to the
 * host AbsVideoPlayActivity. Any other type is shared through MobShareUtil, and a successful share
 * calls addShare, which asks the server to count it and posts the new total.
 */
package com.pelbelia.video.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.mob.MobBean;
import com.pelbelia.common.mob.MobCallback;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.mob.ShareData;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.activity.AbsVideoPlayActivity;
import com.pelbelia.video.activity.VideoReportActivity;
import com.pelbelia.video.adapter.VideoShareAdapter;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.event.VideoShareEvent;
import com.pelbelia.video.http.VideoHttpUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Share sheet of a video (argument "videoBean"): the share platforms of the config in the first
 * row; copy link, save, and report (someone else's video) or delete (one's own) in the second.
 * A share that succeeds is counted on the server and posted as a {@link VideoShareEvent}.
 */
public class VideoShareDialogFragment extends AbsDialogFragment implements OnItemClickListener<MobBean> {

    /**
     * Type strings of the local actions. Any other type is treated as a share platform, so
     * platform types must not use these values.
     */
    private static final String TYPE_LINK = "link";
    private static final String TYPE_SAVE = "save";
    private static final String TYPE_REPORT = "report";
    private static final String TYPE_DELETE = "delete";

    /**
     * Set only from the arguments. It stays null when they are missing, and then every tap is
     * ignored.
     */
    private VideoBean mVideoBean;
    /**
     * Created on the first share and reused for later ones.
     */
    private MobShareUtil mMobShareUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.video_dialog_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog2;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wired before the argument checks, so the sheet can still be closed when it has nothing
        // else to show.
        findViewById(R.id.video_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mVideoBean = bundle.getParcelable("videoBean");
        if (mVideoBean == null) {
            return;
        }
        RecyclerView platforms = (RecyclerView) findViewById(R.id.video_share_platforms);
        platforms.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
        List<MobBean> shareList = null;
        if (configBean != null) {
            shareList = MobBean.getVideoShareTypeList(configBean.getVideoShareTypes());
        }
        // With no config or no platforms, the first row is hidden rather than shown empty.
        if (shareList != null && shareList.size() > 0) {
            VideoShareAdapter adapter = new VideoShareAdapter(mContext, shareList);
            adapter.setOnItemClickListener(this);
            platforms.setAdapter(adapter);
        } else {
            platforms.setVisibility(View.GONE);
        }

        RecyclerView actions = (RecyclerView) findViewById(R.id.video_share_actions);
        actions.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        List<MobBean> actionList = new ArrayList<>();
        actionList.add(action(TYPE_LINK, R.string.copy_link, R.mipmap.icon_share_video_link));
        actionList.add(action(TYPE_SAVE, R.string.save, R.mipmap.icon_share_video_save));
        String uid = CommonAppConfig.getInstance().getUid();
        // The owner sees delete and anyone else sees report, but report appears only when the
        // video has an id, because the report screen is opened with it. A missing uid counts as
        // not the owner.
        if (!TextUtils.isEmpty(uid) && uid.equals(mVideoBean.getUid())) {
            actionList.add(action(TYPE_DELETE, R.string.video_delete, R.mipmap.video_share_delete));
        } else if (!TextUtils.isEmpty(mVideoBean.getId())) {
            actionList.add(action(TYPE_REPORT, R.string.video_report, R.mipmap.video_share_report));
        }
        VideoShareAdapter actionAdapter = new VideoShareAdapter(mContext, actionList);
        actionAdapter.setOnItemClickListener(this);
        actions.setAdapter(actionAdapter);
    }

    /**
     * name and icon are resource ids, and type drives the routing in onItemClick.
     */
    private static MobBean action(String type, int name, int icon) {
        MobBean bean = new MobBean();
        bean.setType(type);
        bean.setName(name);
        bean.setIcon1(icon);
        return bean;
    }

    @Override
    public void onItemClick(MobBean bean, int position) {
        if (!canClick() || mVideoBean == null) {
            return;
        }
        // The sheet is dismissed before the action runs, for every action type.
        dismiss();
        String type = bean.getType();
        if (TYPE_REPORT.equals(type)) {
            VideoReportActivity.forward(mContext, mVideoBean.getId());
        } else if (TYPE_LINK.equals(type) || TYPE_SAVE.equals(type) || TYPE_DELETE.equals(type)) {
            // Link, save and delete are carried out by the host activity. When the host is any
            // other kind of activity, they do nothing.
            if (!(mContext instanceof AbsVideoPlayActivity)) {
                return;
            }
            AbsVideoPlayActivity activity = (AbsVideoPlayActivity) mContext;
            if (TYPE_LINK.equals(type)) {
                activity.copyLink(mVideoBean);
            } else if (TYPE_SAVE.equals(type)) {
                activity.downloadVideo(mVideoBean);
            } else {
                activity.deleteVideo(mVideoBean);
            }
        } else {
            share(type, mVideoBean);
        }
    }

    /**
     * Shares the video's link on platform type; a share that succeeds is counted.
     */
    private void share(String type, final VideoBean bean) {
        ShareData data = new ShareData();
        // An empty title falls back to a generic string. The shared link is the video's href and
        // the picture is its thumb.
        data.setTitle(TextUtils.isEmpty(bean.getTitle()) ? WordUtil.getString(R.string.video_share_title) : bean.getTitle());
        data.setDes(WordUtil.getString(R.string.video_share_des));
        data.setImgUrl(bean.getThumb());
        data.setWebUrl(bean.getHref());
        if (mMobShareUtil == null) {
            mMobShareUtil = new MobShareUtil();
        }
        // Only success leads to anything here. Error, cancel and finish do nothing.
        mMobShareUtil.execute(type, data, new MobCallback() {
            @Override
            public void onSuccess(Object result) {
                addShare(bean);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Because the method is static, its HTTP callback holds no reference to the fragment. A video
     * without an id is not counted.
     */
    private static void addShare(final VideoBean bean) {
        if (TextUtils.isEmpty(bean.getId())) {
            return;
        }
        VideoHttpUtil.addShare(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty reply changes nothing. Otherwise the "shares" total
                // is written into the bean and posted as a VideoShareEvent keyed by the video id.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String shareNum = obj.getString("shares");
                    bean.setShareNum(shareNum);
                    EventBus.getDefault().post(new VideoShareEvent(bean.getId(), shareNum));
                }
            }
        });
    }
}
