// Stand-in for the camera recorder behind the video record screen (the real one is a vendor short-video
// SDK that Maven Central does not serve). It films nothing: startPreview puts a plain black view in the
// given container, startRecord writes a small placeholder file at the given path, stopRecord returns that
// path and the time between the two calls (SystemClock.uptimeMillis, which Robolectric's clock drives).
// Every call is recorded in CALLS.
package com.recorder.stub;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraRecorder {

    /** What a recording produced. */
    public static final class Result {
        public final String path;
        public final long durationMs;

        Result(String path, long durationMs) {
            this.path = path;
            this.durationMs = durationMs;
        }

        @Override
        public String toString() {
            return path + " (" + durationMs + " ms)";
        }
    }

    /** Calls made on any recorder, in order, e.g. "startPreview", "startRecord /path/a.mp4", "stopRecord", "switchCamera". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private final Context mContext;
    private View mPreview;
    private boolean mFrontCamera;
    private String mPath;
    private long mStartTime;
    private boolean mRecording;

    public CameraRecorder(Context context) {
        mContext = context;
    }

    /** Shows the (black) preview filling container. */
    public void startPreview(ViewGroup container) {
        CALLS.add("startPreview");
        stopPreview();
        mPreview = new View(mContext);
        mPreview.setBackgroundColor(Color.BLACK);
        container.addView(mPreview, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stopPreview() {
        if (mPreview != null && mPreview.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPreview.getParent()).removeView(mPreview);
        }
        mPreview = null;
    }

    public void switchCamera() {
        CALLS.add("switchCamera");
        mFrontCamera = !mFrontCamera;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** Starts "recording" into outputPath (a small file is written there). False when already recording or the file cannot be written. */
    public boolean startRecord(String outputPath) {
        CALLS.add("startRecord " + outputPath);
        if (mRecording || outputPath == null) {
            return false;
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("camera recorder stand-in\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        mPath = outputPath;
        mStartTime = SystemClock.uptimeMillis();
        mRecording = true;
        return true;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Ends the recording: its file path and duration, or null when not recording. */
    public Result stopRecord() {
        CALLS.add("stopRecord");
        if (!mRecording) {
            return null;
        }
        mRecording = false;
        return new Result(mPath, SystemClock.uptimeMillis() - mStartTime);
    }

    public void release() {
        CALLS.add("release");
        mRecording = false;
        stopPreview();
    }
}
