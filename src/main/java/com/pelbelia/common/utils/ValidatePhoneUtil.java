/*
 * Checks a string against one precompiled pattern. For example, "13912345678" passes, while
 * "12912345678" or any 10-digit number fails.
 */
package com.pelbelia.common.utils;

import java.util.regex.Pattern;

/**
 * Mainland China mobile numbers: 11 digits, starting with 13..19.
 */
public class ValidatePhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validateMobileNumber(String mobileNumber) {
        return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
    }
}
