// Stand-in for the camera recorder behind the video record screen (the real one is a vendor short-video
// SDK that Maven Central does not serve). It films nothing: startPreview puts a plain black view in the
// given container, startRecord writes a small placeholder file at the given path, stopRecord returns that
// path.
package com.recorder.stub;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CameraRecorder {

    /** What a recording produced. */
    public static final class Result {
        public final String path;

        Result(String path) {
            this.path = path;
        }
    }

    private final Context mContext;
    private View mPreview;
    private String mPath;
    private boolean mRecording;

    public CameraRecorder(Context context) {
        mContext = context;
    }

    /** Shows the (black) preview filling container. */
    public void startPreview(ViewGroup container) {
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

    /** Starts "recording" into outputPath (a small file is written there). False when already recording or the file cannot be written. */
    public boolean startRecord(String outputPath) {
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
        mRecording = true;
        return true;
    }

    /** Ends the recording: its file path, or null when not recording. */
    public Result stopRecord() {
        if (!mRecording) {
            return null;
        }
        mRecording = false;
        return new Result(mPath);
    }

    public void release() {
        mRecording = false;
        stopPreview();
    }
}
