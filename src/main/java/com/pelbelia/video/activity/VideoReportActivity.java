/*
 * Builds one radio button per string in the video_report_reasons array, each tagged with its
 * index. On submit it sends the chosen reason as the report content for the intent's video id,
 * with any typed text added after a full-width colon. The submit button is disabled while the
 * request is out and enabled again on any answer. Success shows a message and finishes.
 */
package com.pelbelia.video.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lzy.okgo.model.Response;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.http.VideoHttpUtil;

/**
 * Reports a video (extra "videoId"): the user picks a reason, may add words, and sends it.
 */
public class VideoReportActivity extends AbsActivity implements View.OnClickListener {

    private static final String VIDEO_ID = "videoId";

    private String mVideoId;
    private RadioGroup mReasonGroup;
    private EditText mContent;
    private View mBtnSubmit;
    private String[] mReasons;

    public static void forward(Context context, String videoId) {
        context.startActivity(new Intent(context, VideoReportActivity.class).putExtra(VIDEO_ID, videoId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_report;
    }

    @Override
    protected void main() {
        super.main();
        setTitle(WordUtil.getString(R.string.video_report_title));
        mVideoId = getIntent().getStringExtra(VIDEO_ID);
        mReasonGroup = (RadioGroup) findViewById(R.id.video_report_reasons);
        mContent = (EditText) findViewById(R.id.video_report_content);
        mBtnSubmit = findViewById(R.id.video_report_submit);
        mBtnSubmit.setOnClickListener(this);
        // Kept so that submit can map a button's index tag back to its text.
        mReasons = getResources().getStringArray(R.array.video_report_reasons);
        for (int i = 0; i < mReasons.length; i++) {
            RadioButton button = new RadioButton(mContext);
            // Each button gets a generated id so the RadioGroup can track which one is checked.
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(mReasons[i]);
            mReasonGroup.addView(button, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_report_submit) {
            submit();
        }
    }

    private void submit() {
        // Without a video id there is nothing to report, so the tap does nothing.
        if (TextUtils.isEmpty(mVideoId)) {
            return;
        }
        // With nothing checked the id is -1, no view is found, and the user is asked to choose.
        View checked = findViewById(mReasonGroup.getCheckedRadioButtonId());
        if (checked == null || !(checked.getTag() instanceof Integer)) {
            ToastUtil.show(WordUtil.getString(R.string.video_report_choose));
            return;
        }
        String content = mReasons[(Integer) checked.getTag()];
        String extra = mContent.getText().toString().trim();
        if (!TextUtils.isEmpty(extra)) {
            // Example: "Spam" with the extra text "repeated" becomes "Spam：repeated". An empty
            // extra leaves only the reason.
            content = content + "：" + extra;
        }
        mBtnSubmit.setEnabled(false);
        VideoHttpUtil.videoReport(mVideoId, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mBtnSubmit.setEnabled(true);
                if (code == 0) {
                    // The server's message is shown when present; otherwise the default success
                    // text is shown.
                    ToastUtil.show(TextUtils.isEmpty(msg) ? WordUtil.getString(R.string.video_report_success) : msg);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                mBtnSubmit.setEnabled(true);
                super.onError(response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending report so its callback doesn't run after the screen closes.
        VideoHttpUtil.cancel(VideoHttpUtil.VIDEO_REPORT);
        super.onDestroy();
    }
}
