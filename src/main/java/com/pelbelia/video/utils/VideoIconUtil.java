package com.pelbelia.video.utils;

import com.pelbelia.video.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Icons of the video screens.
 */
public class VideoIconUtil {

    /**
     * The order is the playback order, and the last entry has to stay the liked heart. The list is
     * unmodifiable, so no caller can reorder this shared list.
     */
    private static final List<Integer> LIKE_ANIM = Collections.unmodifiableList(Arrays.asList(
            R.mipmap.video_like_anim_01,
            R.mipmap.video_like_anim_02,
            R.mipmap.video_like_anim_03,
            R.mipmap.video_like_anim_04,
            R.mipmap.video_like_anim_05,
            R.mipmap.video_like_anim_06,
            R.mipmap.video_like_anim_07,
            R.mipmap.video_like_anim_08
    ));

    /**
     * The frames of the like animation (drawable ids), first to last; the last one is the liked
     * heart.
     */
    public static List<Integer> getVideoLikeAnim() {
        return LIKE_ANIM;
    }
}
