// Stand-in for com.tencent.rtmp.TXVodPlayer (Tencent LiteAV player SDK), not served by Maven Central.
// Plays nothing: it records every player created (INSTANCES) and the url of its last startPlay, and answers
// like a player that opens the video at once: startPlay posts PLAY_EVT_VOD_PLAY_PREPARED and, when auto-play
// is on, PLAY_EVT_RCV_FIRST_I_FRAME and PLAY_EVT_PLAY_BEGIN to the listener on the main looper. Every video
// lasts VIDEO_LENGTH_MS: once it has played that long (time paused does not count), PLAY_EVT_PLAY_END is
// reported and it stops; seek moves the played time. Progress is never reported. stopPlay drops the events
// not yet delivered.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TXVodPlayer {

    /** How long every video lasts, in ms. */
    public static final long VIDEO_LENGTH_MS = 15000;
    /** Every player created, oldest first. */
    public static final List<TXVodPlayer> INSTANCES = Collections.synchronizedList(new ArrayList<TXVodPlayer>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private boolean mAutoPlay = true;
    private String mUrl;
    private boolean mPlaying;
    private boolean mStarted;
    /** Raised by stopPlay: events posted before it are not delivered. */
    private int mGeneration;
    /** Time played before the current run, and the uptime that run began at. */
    private long mPlayedMs;
    private long mRunStart;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mPlayedMs = VIDEO_LENGTH_MS;
            ITXLivePlayListener l = mListener;
            if (l != null) {
                l.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            }
        }
    };

    /**
     * The context is ignored here, while the SDK player needs it; this one only adds itself to
     * INSTANCES.
     */
    public TXVodPlayer(Context context) {
        INSTANCES.add(this);
    }

    /**
     * A test hook the SDK does not have: gives the newest player created, or null before any
     * exists.
     */
    public static TXVodPlayer last() {
        synchronized (INSTANCES) {
            return INSTANCES.isEmpty() ? null : INSTANCES.get(INSTANCES.size() - 1);
        }
    }

    /** Nothing is cached or timed here: the settings change nothing. */
    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    /** Nothing is drawn: the view is left as it is. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /** Returns 0, or -1 for an empty url. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        halt();
        mUrl = url;
        mStarted = true;
        mPlaying = mAutoPlay;
        mPlayedMs = 0;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        if (mAutoPlay) {
            postBegin();
            run();
        }
        return 0;
    }

    /** Starts counting played time, with the end due when the rest of the video has played. */
    private void run() {
        mRunStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mEnd, VIDEO_LENGTH_MS - mPlayedMs);
    }

    /** Stops counting played time. */
    private void halt() {
        if (mPlaying) {
            mPlayedMs += SystemClock.uptimeMillis() - mRunStart;
        }
        mHandler.removeCallbacks(mEnd);
    }

    private void postBegin() {
        post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    public void pause() {
        halt();
        mPlaying = false;
    }

    public void resume() {
        if (mStarted && !mPlaying) {
            mPlaying = true;
            post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            run();
        }
    }

    /** Moves the played time to that second of the video. */
    public void seek(int seconds) {
        halt();
        mPlayedMs = Math.min(seconds * 1000L, VIDEO_LENGTH_MS);
        if (mPlaying) {
            run();
        }
    }

    /** Returns 0. */
    public int stopPlay(boolean clearLastFrame) {
        // clearLastFrame is ignored here because nothing is drawn, while the SDK uses it to decide
        // whether the view keeps the last frame.
        halt();
        mGeneration++;
        mStarted = false;
        mPlaying = false;
        return 0;
    }

    /** The url given to the last startPlay, or null. */
    public String getUrl() {
        return mUrl;
    }

    private void post(final int event, final Bundle param) {
        final int generation = mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener l = mListener;
                if (generation == mGeneration && l != null) {
                    l.onPlayEvent(event, param);
                }
            }
        });
    }
}
