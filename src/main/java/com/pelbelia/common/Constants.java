package com.pelbelia.common;

/**
 * Web addresses of the app's server pages, built on {@link CommonAppConfig#HOST} when this class
 * is first used. Callers append the id or code the page needs.
 */
public class Constants {
    /** Invite-friends landing page; the inviting user's invite code is appended. */
    public static String INVITE_FRIENDS = CommonAppConfig.HOST + "/appapi/invite/index?code=";
    /** Wish-tree (garden) share page; the sharing user's invite code is appended. */
    public static String GUOYUAN_SHARE = CommonAppConfig.HOST + "/appapi/tree/share?code=";
    /** Subject (theme) page; the subject id is appended. */
    public static String SUBJECT_URL_BASE = CommonAppConfig.HOST + "/appapi/subject/index?id=";
    /** Certification task page. */
    public static String TASK_CERTIFICATION = CommonAppConfig.HOST + "/appapi/task/certification";
    /** Task rule page; the task id is appended. */
    public static String TASK_SUBJECT_RULE = CommonAppConfig.HOST + "/appapi/task/rule?id=";
}
