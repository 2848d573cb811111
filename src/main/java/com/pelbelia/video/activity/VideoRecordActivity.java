/*
 * Previews the camera through CameraRecorder, records to an mp4 file in the app's movies folder,
 * then uploads the file with a title. The record button toggles startRecord and stopRecord. A
 * one-second main-thread tick counts mSeconds and stops recording at MAX_DURATION. A good stop
 * hides the record button and shows the title and publish group. publish sends the title, local
 * path, subject id and file; on success it posts a VideoSubjectEvent and finishes.
 */
package com.pelbelia.video.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.event.VideoSubjectEvent;
import com.pelbelia.video.http.VideoHttpUtil;
import com.recorder.stub.CameraRecorder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

/**
 * Records a video with the camera and publishes it. Started from a subject (int extra
 * "subjectId") the video joins that subject; after publishing a {@link VideoSubjectEvent} is
 * posted, on which an open subject page reloads its videos.
 */
public class VideoRecordActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Intent extra key; a missing value reads as 0, which is passed to the upload unchanged.
     */
    public static final String SUBJECT_ID = "subjectId";
    /** Longest recording (s); recording stops by itself then. */
    private static final int MAX_DURATION = 60;

    private int mSubjectId;
    private CameraRecorder mRecorder;
    /**
     * True from a successful startRecord until stopRecord; the tick does nothing once this is
     * false.
     */
    private boolean mRecording;
    /**
     * Path of the last finished recording. It is null after a failed stop, and publish then does
     * nothing.
     */
    private String mVideoPath;
    private int mSeconds;
    /**
     * True while an upload is out, so a second tap doesn't send the video twice.
     */
    private boolean mPublishing;

    private TextView mBtnRecord;
    private TextView mTime;
    private View mPublishGroup;
    private EditText mTitleInput;
    private View mBtnPublish;

    /**
     * Bound to the main looper, so ticks run on the UI thread and can update the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after a stop leaves the counter and the time text unchanged.
            if (!mRecording) {
                return;
            }
            mSeconds++;
            showTime();
            // Example: the 60th tick makes mSeconds 60, which reaches MAX_DURATION and stops the
            // recording.
            if (mSeconds >= MAX_DURATION) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record;
    }

    @Override
    protected void main() {
        super.main();
        mSubjectId = getIntent().getIntExtra(SUBJECT_ID, 0);
        mBtnRecord = (TextView) findViewById(R.id.video_record_btn);
        mTime = (TextView) findViewById(R.id.video_record_time);
        mPublishGroup = findViewById(R.id.video_record_publish_group);
        mTitleInput = (EditText) findViewById(R.id.video_record_title);
        mBtnPublish = findViewById(R.id.video_record_publish);
        mBtnRecord.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        findViewById(R.id.video_record_close).setOnClickListener(this);
        mRecorder = new CameraRecorder(mContext);
        // The preview runs from the moment the screen opens, before any recording starts.
        mRecorder.startPreview((ViewGroup) findViewById(R.id.video_record_preview));
        showTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_record_btn) {
            if (mRecording) {
                stopRecord();
            } else {
                startRecord();
            }
        } else if (id == R.id.video_record_publish) {
            publish();
        } else if (id == R.id.video_record_close) {
            onBackPressed();
        }
    }

    private void startRecord() {
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show(WordUtil.getString(R.string.video_record_failed));
            return;
        }
        // A timestamp in the name gives each recording its own file.
        String path = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        if (!mRecorder.startRecord(path)) {
            ToastUtil.show(WordUtil.getString(R.string.video_record_failed));
            return;
        }
        mRecording = true;
        mSeconds = 0;
        showTime();
        mBtnRecord.setText(R.string.video_record_stop);
        mPublishGroup.setVisibility(View.GONE);
        // The first tick comes one second after the start, and each tick schedules the next one.
        mHandler.postDelayed(mTickRunnable, 1000);
    }

    private void stopRecord() {
        // Safe to call twice, from a tap, the time limit or onPause; later calls return early.
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTickRunnable);
        CameraRecorder.Result result = mRecorder.stopRecord();
        mVideoPath = result != null ? result.path : null;
        mBtnRecord.setText(R.string.video_record_start);
        if (TextUtils.isEmpty(mVideoPath)) {
            ToastUtil.show(WordUtil.getString(R.string.video_record_failed));
            return;
        }
        // Once hidden, the record button gives no second recording on this screen; only publishing
        // or closing remain.
        mBtnRecord.setVisibility(View.GONE);
        mPublishGroup.setVisibility(View.VISIBLE);
    }

    private void showTime() {
        // Example: 75 seconds shows as "01:15".
        mTime.setText(String.format(Locale.US, "%02d:%02d", mSeconds / 60, mSeconds % 60));
    }

    /**
     * Sends the recorded video with its title (and subject) to the server.
     */
    private void publish() {
        if (mPublishing || TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        String title = mTitleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(WordUtil.getString(R.string.video_record_title_empty));
            return;
        }
        mPublishing = true;
        // Stays disabled until the upload answers, whether it succeeds or fails.
        mBtnPublish.setEnabled(false);
        File file = new File(mVideoPath);
        // href: the local file; the server replaces it with its own address of the uploaded file.
        VideoHttpUtil.saveUploadVideo(title, "file://" + file.getAbsolutePath(), mSubjectId, file, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                mPublishing = false;
                mBtnPublish.setEnabled(true);
                if (code == 0) {
                    ToastUtil.show(TextUtils.isEmpty(msg) ? WordUtil.getString(R.string.video_publish_success) : msg);
                    // Posted only on success, then the screen closes.
                    EventBus.getDefault().post(new VideoSubjectEvent());
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                mPublishing = false;
                mBtnPublish.setEnabled(true);
                super.onError(response);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is given up when the screen goes away.
        stopRecord();
    }

    @Override
    protected void onDestroy() {
        // Drops a tick still queued, in case the activity goes without a pause.
        mHandler.removeCallbacks(mTickRunnable);
        if (mRecorder != null) {
            mRecorder.release();
        }
        // Cancels a running upload so its callback doesn't touch a destroyed screen.
        VideoHttpUtil.cancel(VideoHttpUtil.SAVE_UPLOAD_VIDEO);
        super.onDestroy();
    }
}
