/*
 * Shows a bottom sheet that lists a video's comments page by page and lets the user post one.
 * onActivityCreated reads the video id, wires the close, send and more buttons, and loads page 1.
 * Each tap on more fetches the next page and appends its rows, while page 1 replaces them. Sending
 * posts the trimmed input, puts the new comment at the top, shows the count in the title and posts
 * it on EventBus. Two flags allow only one load and one send at a time, and mContainer being null
 * tells late replies that the views are gone.
 */
package com.pelbelia.video.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.bean.CommentBean;
import com.pelbelia.video.event.VideoCommentEvent;
import com.pelbelia.video.http.VideoHttpUtil;
import com.pelbelia.video.utils.VideoTextRender;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Comment window of a video (argument "videoId"): the video's comments, newest first,
 * page by page, and an input that adds one. An added comment is posted as a
 * {@link VideoCommentEvent} with the video's new comment count.
 */
public class VideoCommentDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the video id. Without it nothing loads and send does nothing.
     */
    public static final String VIDEO_ID = "videoId";

    private String mVideoId;
    private TextView mTitle;
    private LinearLayout mContainer;
    private TextView mEmpty;
    private TextView mMore;
    private EditText mInput;
    /**
     * Last page that loaded successfully. It is 0 until the first reply, so more asks for mPage +
     * 1.
     */
    private int mPage;
    /**
     * Set while a page request is out and cleared in both callbacks, so repeated taps on more
     * start only one request.
     */
    private boolean mLoading;
    /**
     * Same guard for posting. It is cleared on error too, so a failed send can be tried again.
     */
    private boolean mSending;

    @Override
    protected int getLayoutId() {
        return R.layout.video_dialog_comment;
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
        // The sheet takes 65% of the screen height, e.g. 1300 px on a display 2000 px tall.
        params.height = (int) (window.getContext().getResources().getDisplayMetrics().heightPixels * 0.65f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoId = bundle.getString(VIDEO_ID);
        }
        mTitle = (TextView) findViewById(R.id.video_comment_title);
        mContainer = (LinearLayout) findViewById(R.id.video_comment_container);
        mEmpty = (TextView) findViewById(R.id.video_comment_empty);
        mMore = (TextView) findViewById(R.id.video_comment_more);
        mInput = (EditText) findViewById(R.id.video_comment_input);
        findViewById(R.id.video_comment_close).setOnClickListener(this);
        findViewById(R.id.video_comment_send).setOnClickListener(this);
        mMore.setOnClickListener(this);
        if (!TextUtils.isEmpty(mVideoId)) {
            loadComments(1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_comment_close) {
            dismiss();
        } else if (id == R.id.video_comment_send) {
            sendComment();
        } else if (id == R.id.video_comment_more) {
            loadComments(mPage + 1);
        }
    }

    /**
     * mPage moves to p only on success, so after a failed request the next tap on more asks for
     * the same page again.
     */
    private void loadComments(final int p) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        VideoHttpUtil.getComments(mVideoId, p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mLoading = false;
                // onDestroy nulls mContainer, so a reply that arrives after the dialog is gone is
                // dropped here.
                if (mContainer == null) {
                    return;
                }
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // info holds one JSON object string per comment. Arrays.toString joins them as
                // "[a, b]", so they parse as a single array.
                List<CommentBean> list = JSON.parseArray(Arrays.toString(info), CommentBean.class);
                if (p == 1) {
                    mContainer.removeAllViews();
                }
                if (list != null) {
                    for (CommentBean bean : list) {
                        mContainer.addView(createRow(bean));
                    }
                }
                mPage = p;
                // More stays visible while a page returns any rows, so the end is found only when
                // a page comes back empty.
                boolean hasMore = list != null && list.size() > 0;
                mMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
                // Checks every row shown rather than this page alone, so an empty later page keeps
                // the earlier rows and leaves the label hidden.
                mEmpty.setVisibility(mContainer.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response<JsonBean> response) {
                mLoading = false;
                super.onError(response);
            }
        });
    }

    /**
     * Inflated with mContainer as parent to get its layout params but not attached; the caller
     * adds the row. The avatar is loaded only when an address is present.
     */
    private View createRow(CommentBean bean) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.video_item_comment, mContainer, false);
        ImageView avatar = (ImageView) row.findViewById(R.id.video_comment_avatar);
        TextView name = (TextView) row.findViewById(R.id.video_comment_name);
        TextView content = (TextView) row.findViewById(R.id.video_comment_content);
        TextView time = (TextView) row.findViewById(R.id.video_comment_time);
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), avatar);
        }
        name.setText(bean.getUser_nicename());
        content.setText(VideoTextRender.renderVideoComment(bean.getContent()));
        time.setText(bean.getAddtime());
        return row;
    }

    private void sendComment() {
        // Ignored while a send is out or when there is no video id. Input that is blank or only
        // spaces shows a toast and is not posted.
        if (mSending || TextUtils.isEmpty(mVideoId)) {
            return;
        }
        final String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(WordUtil.getString(R.string.video_comment_empty));
            return;
        }
        mSending = true;
        VideoHttpUtil.setComment(mVideoId, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mSending = false;
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The reply may be empty or partial. Missing fields fall back to the typed text
                // and the signed-in user's nickname and avatar, so a row can always be drawn.
                CommentBean bean = null;
                String commentNum = null;
                // info[0] is parsed twice: once as the comment, and once as raw JSON to read its
                // "comments" field, the video's new total.
                if (info.length > 0) {
                    bean = JSON.parseObject(info[0], CommentBean.class);
                    JSONObject obj = JSON.parseObject(info[0]);
                    commentNum = obj.getString("comments");
                }
                if (bean == null) {
                    bean = new CommentBean();
                }
                if (TextUtils.isEmpty(bean.getContent())) {
                    bean.setContent(content);
                }
                UserBean u = CommonAppConfig.getInstance().getUserBean();
                if (TextUtils.isEmpty(bean.getUser_nicename()) && u != null) {
                    bean.setUser_nicename(u.getUserNiceName());
                }
                if (TextUtils.isEmpty(bean.getAvatar()) && u != null) {
                    bean.setAvatar(u.getAvatar());
                }
                // Skipped when the dialog was destroyed during the request. The event and the
                // toast below still run.
                if (mContainer != null) {
                    mContainer.addView(createRow(bean), 0);
                    mEmpty.setVisibility(View.GONE);
                    mInput.setText("");
                    hideKeyboard();
                    // With no total from the server, the title falls back to the number of rows
                    // shown, e.g. 21 after one page of 20 plus the new one.
                    if (TextUtils.isEmpty(commentNum)) {
                        commentNum = String.valueOf(mContainer.getChildCount());
                    }
                    mTitle.setText(commentNum + WordUtil.getString(R.string.video_comment_count_suffix));
                }
                // commentNum can only be empty here when the server sent no total and the views
                // were gone, and then no event is posted.
                if (!TextUtils.isEmpty(commentNum)) {
                    EventBus.getDefault().post(new VideoCommentEvent(mVideoId, commentNum, content));
                }
                ToastUtil.show(WordUtil.getString(R.string.video_comment_success));
            }

            @Override
            public void onError(Response<JsonBean> response) {
                mSending = false;
                super.onError(response);
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && mInput != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /**
     * Cancels any pending page request and nulls mContainer, so callbacks that still arrive skip
     * their view work.
     */
    @Override
    public void onDestroy() {
        VideoHttpUtil.cancel(VideoHttpUtil.GET_COMMENTS);
        mContainer = null;
        super.onDestroy();
    }
}
