// Stand-in for com.tencent.rtmp.TXLiveConstants (Tencent LiteAV player SDK), not served by Maven Central:
// the player event codes, their bundle keys and the render modes.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_CONNECT_SUCC = 2001;
    public static final int PLAY_EVT_RTMP_STREAM_BEGIN = 2002;
    /** The first video frame was shown. */
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_CHANGE_RESOLUTION = 2009;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_EVT_VOD_LOADING_END = 2014;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final String EVT_PARAM1 = "EVT_PARAM1";
    public static final String EVT_PARAM2 = "EVT_PARAM2";
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    /** Progress and duration in seconds (int) of PLAY_EVT_PLAY_PROGRESS. */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
    /** Progress and duration in milliseconds (int) of PLAY_EVT_PLAY_PROGRESS. */
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
}
