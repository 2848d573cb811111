// Stand-in for com.tencent.rtmp.TXVodPlayer (Tencent LiteAV player SDK), not served by Maven Central.
// Plays nothing: it records what it is asked (per instance in CALLS/url/state, all instances in INSTANCES)
// and answers like a player that opens the video at once: startPlay posts PLAY_EVT_VOD_PLAY_PREPARED and,
// when auto-play is on, PLAY_EVT_RCV_FIRST_I_FRAME and PLAY_EVT_PLAY_BEGIN to the listener on the main
// looper. The end of a video (PLAY_EVT_PLAY_END) or progress is only reported when a test calls fireEvent.
// stopPlay drops the events not yet delivered.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TXVodPlayer {

    /** Every player created, oldest first. */
    public static final List<TXVodPlayer> INSTANCES = Collections.synchronizedList(new ArrayList<TXVodPlayer>());

    /** What this player was asked, in order, e.g. "startPlay http://...", "pause", "resume", "seek 0.0", "stopPlay true". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXVodPlayConfig mConfig;
    private TXCloudVideoView mView;
    private boolean mAutoPlay = true;
    private boolean mLoop;
    private boolean mMute;
    private int mRenderMode;
    private int mRenderRotation;
    private String mUrl;
    private boolean mPlaying;
    private boolean mStarted;
    private float mSeekPosition;
    /** Raised by stopPlay: events posted before it are not delivered. */
    private int mGeneration;

    public TXVodPlayer(Context context) {
        mContext = context;
        INSTANCES.add(this);
    }

    public static TXVodPlayer last() {
        synchronized (INSTANCES) {
            return INSTANCES.isEmpty() ? null : INSTANCES.get(INSTANCES.size() - 1);
        }
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
        calls.add("setConfig");
    }

    public TXVodPlayConfig getConfig() {
        return mConfig;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        calls.add("setAutoPlay " + autoPlay);
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        calls.add("setLoop " + loop);
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        calls.add("setMute " + mute);
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
        calls.add("setRenderMode " + mode);
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
        calls.add("setRenderRotation " + rotation);
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
        calls.add("setPlayListener " + (listener == null ? "null" : "listener"));
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (mView != null && mView != view && mView.getPlayer() == this) {
            mView.setPlayer(null);
        }
        mView = view;
        if (view != null) {
            view.setPlayer(this);
        }
        calls.add("setPlayerView");
    }

    public TXCloudVideoView getPlayerView() {
        return mView;
    }

    /** Returns 0, or -1 for an empty url. */
    public int startPlay(String url) {
        calls.add("startPlay " + url);
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mUrl = url;
        mStarted = true;
        mSeekPosition = 0;
        mPlaying = mAutoPlay;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        if (mAutoPlay) {
            postBegin();
        }
        return 0;
    }

    private void postBegin() {
        post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    public void pause() {
        calls.add("pause");
        mPlaying = false;
    }

    public void resume() {
        calls.add("resume");
        if (mStarted && !mPlaying) {
            mPlaying = true;
            post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        }
    }

    public void seek(float seconds) {
        calls.add("seek " + seconds);
        mSeekPosition = seconds;
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    /** Returns 0. */
    public int stopPlay(boolean clearLastFrame) {
        calls.add("stopPlay " + clearLastFrame);
        mGeneration++;
        mStarted = false;
        mPlaying = false;
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The position last sought to, in seconds. */
    public float getCurrentPlaybackTime() {
        return mSeekPosition;
    }

    /** The url given to the last startPlay, or null. */
    public String getUrl() {
        return mUrl;
    }

    public boolean isMute() {
        return mMute;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public int getRenderRotation() {
        return mRenderRotation;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Stand-in helper for tests: hands event (e.g. TXLiveConstants.PLAY_EVT_PLAY_END) to the listener now,
     * on the calling thread; PLAY_EVT_PLAY_END also marks the player as not playing.
     */
    public void fireEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            mPlaying = false;
        }
        ITXLivePlayListener l = mListener;
        if (l != null) {
            l.onPlayEvent(event, param == null ? new Bundle() : param);
        }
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
