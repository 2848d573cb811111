/*
 * Shows one user's profile and video grid, and closes at once if the toUid extra is empty. main()
 * sets up a three-column CommonRefreshView whose DataHelper pages getHomeVideo results into
 * UserHomeVideoAdapter, then starts the profile request and loads the first page. A tap on a video
 * stores the loaded list and a VideoScrollDataHelper in VideoStorge under this user's key and
 * opens VideoPlayActivity, which can page on with the same request. onDestroy cancels both request
 * tags.
 */
package com.pelbelia.video.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.adapter.UserHomeVideoAdapter;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.interfaces.VideoScrollDataHelper;
import com.pelbelia.video.utils.VideoStorge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's home (extra "toUid"): avatar, name and signature, and the user's videos in a grid;
 * tapping a video plays the grid's videos from it.
 */
public class UserHomeActivity extends AbsActivity implements OnItemClickListener<VideoBean> {

    public static final String TO_UID = "toUid";

    private String mToUid;
    private String mKey;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mSign;
    private CommonRefreshView mRefreshView;
    private UserHomeVideoAdapter mAdapter;
    private VideoScrollDataHelper mVideoScrollDataHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_user_home;
    }

    @Override
    protected void main() {
        super.main();
        mToUid = getIntent().getStringExtra(TO_UID);
        if (TextUtils.isEmpty(mToUid)) {
            finish();
            return;
        }
        // Each user gets a separate key; for uid 42 it is userHome42, so the lists stored for
        // different users do not collide.
        mKey = "userHome" + mToUid;
        mAvatar = (ImageView) findViewById(R.id.video_user_avatar);
        mName = (TextView) findViewById(R.id.video_user_name);
        mSign = (TextView) findViewById(R.id.video_user_sign);
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.video_view_user_home_empty);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<VideoBean>() {
            @Override
            public RefreshAdapter<VideoBean> getAdapter() {
                // The adapter is built on the first getAdapter call and then reused; onItemClick
                // depends on it existing.
                if (mAdapter == null) {
                    mAdapter = new UserHomeVideoAdapter(mContext);
                    mAdapter.setOnItemClickListener(UserHomeActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getHomeVideo(mToUid, p, callback);
            }

            @Override
            public List<VideoBean> processData(String[] info) {
                // Each element of info is one JSON object string, and Arrays.toString joins them
                // into a JSON array; {"id":1} and {"id":2} give [{"id":1}, {"id":2}].
                return JSON.parseArray(Arrays.toString(info), VideoBean.class);
            }

            @Override
            public void onRefreshSuccess(List<VideoBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<VideoBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // Makes the same request as the grid, so the player fetches further pages of this user's
        // videos.
        mVideoScrollDataHelper = new VideoScrollDataHelper() {
            @Override
            public void loadData(int p, HttpCallback callback) {
                VideoHttpUtil.getHomeVideo(mToUid, p, callback);
            }
        };
        // The profile request and the first page of videos run independently of each other.
        loadUserInfo();
        mRefreshView.initData();
    }

    private void loadUserInfo() {
        VideoHttpUtil.getUserHome(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty info shows the server's message and leaves the
                // header unfilled.
                if (code != 0 || info.length == 0) {
                    ToastUtil.show(msg);
                    return;
                }
                JSONObject obj = JSON.parseObject(info[0]);
                String name = obj.getString("user_nicename");
                mName.setText(name);
                // A missing nickname gives an empty title instead of null.
                setTitle(name != null ? name : "");
                String sign = obj.getString("signature");
                // An empty or missing signature shows the placeholder text instead.
                mSign.setText(TextUtils.isEmpty(sign) ? getString(R.string.video_user_no_sign) : sign);
                ImgLoader.displayAvatar(mContext, obj.getString("avatar"), mAvatar);
            }
        });
    }

    @Override
    public void onItemClick(VideoBean bean, int position) {
        // A tap that comes before the adapter exists is ignored.
        if (mAdapter == null) {
            return;
        }
        // The player gets every video loaded so far and pages on after the last loaded page.
        VideoStorge.getInstance().put(mKey, new ArrayList<>(mAdapter.getList()));
        VideoStorge.getInstance().putDataHelper(mKey, mVideoScrollDataHelper);
        // Passes the tapped position, the storage key and the page count from the refresh view.
        VideoPlayActivity.forward(mContext, position, mKey, mRefreshView.getPageCount());
    }

    @Override
    protected void onDestroy() {
        // Cancels the profile and video requests by their tags before the activity is torn down.
        VideoHttpUtil.cancel(VideoHttpUtil.GET_USER_HOME);
        VideoHttpUtil.cancel(VideoHttpUtil.GET_USER_HOME_VIDEO);
        super.onDestroy();
    }
}
