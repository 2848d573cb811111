// Stand-in for com.tencent.rtmp.TXLiveConstants (Tencent LiteAV player SDK), not served by Maven Central:
// the player event codes the app and the TXVodPlayer stand-in use.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** The first video frame was shown. */
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
}
