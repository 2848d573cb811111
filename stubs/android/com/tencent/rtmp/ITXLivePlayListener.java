// Stand-in for com.tencent.rtmp.ITXLivePlayListener (Tencent LiteAV player SDK), not served by Maven Central.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /** A player event (TXLiveConstants.PLAY_EVT_* / PLAY_ERR_*) with its parameters. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
