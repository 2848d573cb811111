/*
 * Bottom sheet offering two horizontal rows of actions for a video passed in the arguments: share
 * targets built from the app config, and a fixed row with copy-link and save. Both rows report
 * clicks to onItemClick. That method closes the dialog and then hands the video to the hosting
 * AbsVideoPlayActivity, opens the report screen, or builds ShareData and passes it to MobShareUtil
 * with the item's type.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.mob.MobBean;
import com.pelbelia.common.mob.MobCallback;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.mob.ShareData;
import com.pelbelia.video.R;
import com.pelbelia.video.activity.AbsVideoPlayActivity;
import com.pelbelia.video.activity.VideoReportActivity;
import com.pelbelia.video.adapter.VideoShareAdapter;
import com.pelbelia.video.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分享
 */
public class TaskShareDialogFragment extends AbsDialogFragment implements OnItemClickListener<MobBean> {

    /**
     * Row of share types taken from the config's video share type list.
     */
    private RecyclerView mRecyclerView;

    /**
     * Row holding the two fixed items, copy link and save.
     */
    private RecyclerView mRecyclerView2;

    private VideoBean mVideoBean;

    /**
     * Created on the first share and reused for later ones.
     */
    private MobShareUtil mMobShareUtil;
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_share;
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
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge.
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
        Bundle bundle = getArguments();
        // Without arguments or a VideoBean, the method stops before any adapter is set, so both
        // rows stay empty and onItemClick cannot fire.
        if (bundle == null) {
            return;
        }
        mVideoBean = bundle.getParcelable("videoBean");
        if (mVideoBean == null) {
            return;
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView_2);
        mRecyclerView2.setHasFixedSize(true);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
        List<MobBean> shareList = null;
        // With no config, or if the type list comes back null, the first row gets no adapter.
        if (configBean != null) {
            shareList = MobBean.getVideoShareTypeList(configBean.getVideoShareTypes());
        }
        if (shareList != null) {
            VideoShareAdapter adapter = new VideoShareAdapter(mContext, shareList);
            adapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        }

        // These type strings must match the link and save cases in onItemClick.
        List<MobBean> shareList2 = new ArrayList<>();
        MobBean mobBean = new MobBean();
        mobBean.setType("link");
        mobBean.setName(R.string.copy_link);
        mobBean.setIcon1(R.mipmap.icon_share_video_link);
        MobBean mobBean2 = new MobBean();
        mobBean2.setType("save");
        mobBean2.setName(R.string.save);
        mobBean2.setIcon1(R.mipmap.icon_share_video_save);
        shareList2.add(mobBean);
        shareList2.add(mobBean2);

        VideoShareAdapter adapter = new VideoShareAdapter(mContext, shareList2);
        adapter.setOnItemClickListener(this);
        mRecyclerView2.setAdapter(adapter);
    }

    @Override
    public void onItemClick(MobBean bean, int position) {
        // A tap refused by canClick does nothing, and the dialog stays open.
        if (!canClick()) {
            return;
        }
        dismiss();
        // The link, save and delete cases cast mContext, so the dialog must be shown from an
        // AbsVideoPlayActivity or these taps throw ClassCastException.
        switch (bean.getType()){
            case "link":
                ((AbsVideoPlayActivity) mContext).copyLink(mVideoBean);
                break;
            case "report":
                VideoReportActivity.forward(mContext, mVideoBean.getId());
                break;
            case "save":
                ((AbsVideoPlayActivity) mContext).downloadVideo(mVideoBean);
                break;
            case "delete":
                ((AbsVideoPlayActivity) mContext).deleteVideo(mVideoBean);
                break;
            // Any other type, such as a share target from the config row, is treated as a share
            // channel.
            default :
                shareSubjectVideoPage(bean.getType(), mVideoBean);
                break;
        }
    }

    /**
     * Title and description come from the config's theme share text, falling back to the video
     * title and a fixed invitation line when either is empty. The thumbnail and href supply the
     * image and the link.
     */
    public void shareSubjectVideoPage(String type, VideoBean bean) {

        ShareData data = new ShareData();
        if (CommonAppConfig.getInstance().getConfig() != null) {
            data.setTitle(CommonAppConfig.getInstance().getConfig().getThemeShareTitle());
            data.setDes(CommonAppConfig.getInstance().getConfig().getThemeShareDes());

        }
        if (TextUtils.isEmpty(data.getTitle())) {
            data.setTitle(bean.getTitle());
        }

        if (TextUtils.isEmpty(data.getDes())) {
            data.setDes("你的好友拍了一个小视频，快来一起参与活动，更多礼品免费拿！");
        }
        data.setImgUrl(bean.getThumb());

        data.setWebUrl(bean.getHref());


        if (mMobShareUtil == null) {
            mMobShareUtil = new MobShareUtil();
        }
        // All four callbacks are empty, so the share result is not reported back.
        mMobShareUtil.execute(type, data, new MobCallback() {
            @Override
            public void onSuccess(Object data) {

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
}
