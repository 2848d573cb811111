package com.pelbelia.common;

/**
 * Addresses of the static web pages (terms, privacy), on {@link CommonAppConfig#HOST}.
 */
public class HtmlConfig {
    /** Terms of service and privacy policy shown from the login screen. */
    public static String LOGIN_PRIVCAY = CommonAppConfig.HOST + "/appapi/page/privacy";
}
