package com.pelbelia.video.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns comment text into what a TextView shows.
 */
public class VideoTextRender {

    /** Colour of "@name" mentions in comments. */
    private static final int AT_COLOR = 0xff5a8bc7;
    private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s@:：]+");

    /**
     * The comment's text with each "@name" mention coloured; null gives an empty text.
     */
    public static CharSequence renderVideoComment(String content) {
        // An empty text rather than null, so the result can go straight into setText.
        if (content == null) {
            return "";
        }
        // The builder starts as a copy of content, so the matcher's offsets are also valid span
        // positions.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Matcher matcher = AT_PATTERN.matcher(content);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(AT_COLOR), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
