// Stand-in for com.tencent.rtmp.ui.TXCloudVideoView (Tencent LiteAV player SDK), not served by Maven Central:
// a FrameLayout where the player would draw; it keeps the render mode and the player showing in it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private int mRenderMode;
    private Object mPlayer;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /** Stand-in: the TXVodPlayer that last called setPlayerView with this view (null when none). */
    public Object getPlayer() {
        return mPlayer;
    }

    public void setPlayer(Object player) {
        mPlayer = player;
    }

    public void onDestroy() {
        mPlayer = null;
    }
}
