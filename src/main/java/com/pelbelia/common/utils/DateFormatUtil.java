package com.pelbelia.common.utils;

/**
 * Countdown helpers.
 */
public class DateFormatUtil {

    /**
     * Milliseconds of a countdown of the given seconds (a task's remaining time); 0 for none or
     * a negative time.
     */
    public static long getCountTimeSec(long seconds) {
        // 90 seconds gives 90000 ms; zero or a negative time gives 0.
        return seconds > 0 ? seconds * 1000L : 0L;
    }

    /**
     * A duration as "HH:mm:ss" (hours not wrapped at 24), e.g. 3725000 -> "01:02:05".
     */
    public static String getCountTimeHMS(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long totalSeconds = millis / 1000;
        // Hours are not wrapped: 90000000 ms is 25 hours, giving "25:00:00". A negative input was
        // clamped to "00:00:00" above.
        long hour = totalSeconds / 3600;
        long minute = (totalSeconds % 3600) / 60;
        long second = totalSeconds % 60;
        return two(hour) + ":" + two(minute) + ":" + two(second);
    }

    private static String two(long v) {
        // This pads to two digits only, so 100 hours shows as "100".
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}
