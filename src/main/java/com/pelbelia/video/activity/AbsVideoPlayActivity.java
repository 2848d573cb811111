/*
 * Gives the video screens their per-video actions: opening the comment dialog, copying a link,
 * saving a video and deleting one. downloadVideo picks a target file, then either copies a local
 * file on the calling thread or downloads it with the OkHttp client from OkGo. The network path
 * posts its result back through runOnUiThread. Every save ends in onVideoSaved or in
 * onVideoSaveFailed, which removes a partly written file. deleteVideo asks for confirmation, calls
 * the server, and on code 0 posts a RefreshDateEvent and calls onVideoDeleted for the subclass.
 */
package com.pelbelia.video.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.RefreshDateEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.video.R;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.dialog.VideoCommentDialogFragment;
import com.pelbelia.video.http.VideoHttpUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the screens that show videos (main screen, subject page, player): the comment window
 * and the actions of the share sheet (copy link, save, delete).
 */
public abstract class AbsVideoPlayActivity extends AbsActivity {

    /**
     * Opens the comment window of video videoId, whose author is videoUid.
     */
    public void openCommentWindow(String videoId, String videoUid) {
        // Without an id no dialog opens; only the id goes into the dialog's arguments, under
        // VIDEO_ID.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoCommentDialogFragment fragment = new VideoCommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VideoCommentDialogFragment.VIDEO_ID, videoId);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "VideoCommentDialogFragment");
    }

    /**
     * Puts the video's link on the clipboard.
     */
    public void copyLink(VideoBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getHref())) {
            ToastUtil.show(WordUtil.getString(R.string.video_no_link));
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is null, nothing is copied and no success message shows.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", bean.getHref()));
            ToastUtil.show(WordUtil.getString(R.string.video_copy_success));
        }
    }

    /**
     * Saves the video file from its address into the app's downloads folder, named
     * "video_<id>.<ext>".
     */
    public void downloadVideo(VideoBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getHref())) {
            ToastUtil.show(WordUtil.getString(R.string.video_no_link));
            return;
        }
        final String url = bean.getHref();
        // Uses the app's external downloads folder, or a Downloads folder under internal storage
        // when the external one is unavailable (null).
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // mkdirs is tried only when the folder is missing; if it fails, the save stops before any
        // I/O.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show(WordUtil.getString(R.string.video_save_failed));
            return;
        }
        // Without an id, the current time in milliseconds names the file, as in
        // video_<millis>.mp4.
        String id = TextUtils.isEmpty(bean.getId()) ? String.valueOf(System.currentTimeMillis()) : bean.getId();
        final File file = new File(dir, "video_" + id + extensionOf(url));
        ToastUtil.show(WordUtil.getString(R.string.video_saving));
        // A file: URI or an absolute path is read from disk right here, on the calling thread; any
        // other address goes to the network.
        if (url.startsWith("file:") || url.startsWith("/")) {
            // A video recorded on this device and not uploaded: copy the file.
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            try (InputStream in = new FileInputStream(path)) {
                write(in, file);
                onVideoSaved(file);
            } catch (IOException e) {
                onVideoSaveFailed(file, e);
            }
            return;
        }
        Request request;
        try {
            // The builder throws IllegalArgumentException for a string it cannot parse as an http
            // or https URL, which is reported like any other failed save.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            onVideoSaveFailed(file, e);
            return;
        }
        // enqueue runs these callbacks off the UI thread, so each result is handed to the UI with
        // runOnUiThread.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onVideoSaveFailed(file, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                IOException error = null;
                // Closing the body on every path releases the response; a non-2xx code or a
                // missing body becomes an IOException, so a 404 gives "HTTP 404".
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        error = new IOException("HTTP " + response.code());
                    } else {
                        write(body.byteStream(), file);
                    }
                } catch (IOException e) {
                    error = e;
                }
                // A final copy lets the anonymous Runnable capture the outcome, whether that is
                // null or an error.
                final IOException result = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            onVideoSaved(file);
                        } else {
                            onVideoSaveFailed(file, result);
                        }
                    }
                });
            }
        });
    }

    private static String extensionOf(String url) {
        // Keeps the extension of the last path segment when the dot is at most 5 characters from
        // its end; for clip.mp4, the length 8 minus the dot index 4 gives 4, so .mp4 is kept. A
        // segment with no dot or a longer suffix falls back to .mp4.
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                return path.substring(dot);
            }
        }
        return ".mp4";
    }

    private static void write(InputStream in, File file) throws IOException {
        // Copies in 8 KB chunks until read returns -1; FileOutputStream replaces any earlier file
        // with the same name, and the caller still owns and closes the input.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private void onVideoSaved(File file) {
        ToastUtil.show(WordUtil.getString(R.string.video_save_success) + file.getAbsolutePath());
    }

    private void onVideoSaveFailed(File file, Exception e) {
        // Logs the error, deletes whatever was written so far and shows the failure message.
        L.e("downloadVideo---->" + e);
        if (file != null && file.exists()) {
            // Drop a partly written file.
            file.delete();
        }
        ToastUtil.show(WordUtil.getString(R.string.video_save_failed));
    }

    /**
     * Deletes one of the user's own videos, after a confirmation.
     */
    public void deleteVideo(final VideoBean bean) {
        // Without an id there is nothing to delete, and no dialog appears.
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_delete_confirm)
                .setNegativeButton(R.string.video_cancel, null)
                .setPositiveButton(R.string.video_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the positive button; the cancel button just dismisses the
                        // dialog.
                        VideoHttpUtil.videoDelete(bean.getId(), new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (code == 0) {
                                    ToastUtil.show(WordUtil.getString(R.string.video_delete_success));
                                    // The feeds reload the next time they are shown.
                                    EventBus.getDefault().post(new RefreshDateEvent());
                                    onVideoDeleted(bean.getId());
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Called after the server deleted video videoId; a screen showing it drops it.
     */
    protected void onVideoDeleted(String videoId) {
    }
}
