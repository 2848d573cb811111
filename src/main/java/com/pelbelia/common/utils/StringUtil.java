package com.pelbelia.common.utils;

/**
 * String helpers.
 */
public class StringUtil {

    /** Joins the parts in order; null parts are skipped. */
    public static String contact(String... args) {
        StringBuilder sb = new StringBuilder();
        // A null array gives ""; contact(null, "a") gives "a".
        if (args != null) {
            for (String s : args) {
                if (s != null) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }
}
