/*
 * Builds GET requests to named server endpoints through HttpClient and hands the caller's
 * HttpCallback to each one, except getBaseInfo, which also parses and stores the user. Each
 * request carries a tag string, and cancel passes that tag on so a screen can drop its pending
 * calls. Calls tied to a user read uid and token from CommonAppConfig when the call is made, so
 * values stored at login apply to the next request. Every string argument passes through nonNull
 * before it is sent.
 */
package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.CommonCallback;

/**
 * Requests of the main module. Each request is tagged so that {@link #cancel(String)} drops the
 * pending ones of that tag; uid and token go with every request made for a known user.
 */
public class MainHttpUtil {

    /**
     * The tag is the second string passed to get in each method below. For example,
     * cancel("getTaskList") drops both the task list and the my-task list requests, because both
     * use that tag.
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Read from CommonAppConfig on every call rather than cached, and sent as an empty string when
     * none is stored.
     */
    private static String uid() {
        return nonNull(CommonAppConfig.getInstance().getUid());
    }

    private static String token() {
        return nonNull(CommonAppConfig.getInstance().getToken());
    }

    /**
     * Turns null into an empty string so params never receives null, and passes any other value
     * unchanged.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Fetches the user's base info; on success it is parsed to a UserBean, stored in
     * CommonAppConfig and handed to the callback, on failure the callback gets null.
     */
    public static void getBaseInfo(String uid, String token, final CommonCallback<UserBean> commonCallback) {
        HttpClient.getInstance().get("User.getBaseInfo", "getBaseInfo")
                .params("uid", nonNull(uid))
                .params("token", nonNull(token))
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        UserBean bean = null;
                        // Code 0 means success. Only then, and only with at least one info entry,
                        // is the first entry parsed; a non-zero code still reaches the callback,
                        // with null.
                        if (code == 0 && info != null && info.length > 0) {
                            bean = JSON.parseObject(info[0], UserBean.class);
                            if (bean != null) {
                                // The bean is stored before the callback runs, so the callback can
                                // read the new user from CommonAppConfig.
                                CommonAppConfig.getInstance().setUserBean(bean);
                            }
                        }
                        if (commonCallback != null) {
                            commonCallback.callback(bean);
                        }
                    }

                    @Override
                    public void onError(Response<JsonBean> response) {
                        // super.onError runs the base HttpCallback error handling first, then the
                        // caller is told of the failure with null.
                        super.onError(response);
                        if (commonCallback != null) {
                            commonCallback.callback(null);
                        }
                    }
                });
    }

    /**
     * Base info of the logged-in user. The Kotlin callers declare a non-null bean, so the callback
     * runs only when a bean was read; a failure leaves the caller where it is (the error is shown).
     */
    public static void getBaseInfo(final CommonCallback<UserBean> commonCallback) {
        // Uses the stored uid and token, which the overload sends as empty strings when no user is
        // stored.
        getBaseInfo(CommonAppConfig.getInstance().getUid(), CommonAppConfig.getInstance().getToken(),
                new CommonCallback<UserBean>() {
                    @Override
                    public void callback(UserBean bean) {
                        // A null caused by either a non-zero code or a network error stops here.
                        if (bean != null && commonCallback != null) {
                            commonCallback.callback(bean);
                        }
                    }
                });
    }

    /**
     * Updates the given user fields; json is a JSON object text, e.g. {"user_nicename":"x"}.
     */
    public static void updateFields(String json, HttpCallback callback) {
        // The whole JSON text goes in one fields parameter, and a null json is sent as an empty
        // string.
        HttpClient.getInstance().get("User.updateFields", "updateFields")
                .params("uid", uid())
                .params("token", token())
                .params("fields", nonNull(json))
                .execute(callback);
    }

    /**
     * 第三方登录
     */
    public static void loginByThird(String openId, String nickName, String avatar, String type, HttpCallback callback) {
        // No uid or token is sent, because the caller is not yet logged in.
        HttpClient.getInstance().get("Login.userLoginByThird", "loginByThird")
                .params("openid", nonNull(openId))
                .params("nicename", nonNull(nickName))
                .params("avatar", nonNull(avatar))
                .params("type", nonNull(type))
                .execute(callback);
    }

    /**
     * 验证码登录 (the code comes first, as Login2Activity passes it)
     */
    public static void codeLogin(String code, String phone, HttpCallback callback) {
        // The arguments come as code then phone but are sent as mobile and code, so a call site
        // that swaps them sends each value under the other's name.
        HttpClient.getInstance().get("Login.userCodeLogin", "codeLogin")
                .params("mobile", nonNull(phone))
                .params("code", nonNull(code))
                .execute(callback);
    }

    /**
     * 密码登录
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
        // The phone is sent as user_login and the password as user_pass.
        HttpClient.getInstance().get("Login.userLogin", "userLogin")
                .params("user_login", nonNull(phone))
                .params("user_pass", nonNull(pwd))
                .execute(callback);
    }

    /**
     * 获取登录验证码
     */
    public static void getLoginCode(String phone, HttpCallback callback) {
        HttpClient.getInstance().get("Login.getLoginCode", "getLoginCode")
                .params("mobile", nonNull(phone))
                .execute(callback);
    }

    /**
     * 绑定手机号: binds the phone to the third-party account (openid and type), or, when openid is
     * empty, to the logged-in user. Answers like a login.
     */
    public static void bindMobile(String phone, String code, String openId, String type, String nickName,
                                  String avatar, HttpCallback callback) {
        // Every argument is sent even when empty, so on the logged-in path the third-party fields
        // go as empty strings, and before login uid and token do.
        HttpClient.getInstance().get("Login.bindMobile", "bindMobile")
                .params("uid", uid())
                .params("token", token())
                .params("mobile", nonNull(phone))
                .params("code", nonNull(code))
                .params("openid", nonNull(openId))
                .params("type", nonNull(type))
                .params("nicename", nonNull(nickName))
                .params("avatar", nonNull(avatar))
                .execute(callback);
    }

    /**
     * 钻石排行榜
     */
    public static void getTopMsg(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Rank.getDiamondTop", "getTopMsg")
                .params("uid", uid())
                .params("token", token())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 我的二维码名片
     */
    public static void getQCMsg(HttpCallback callback) {
        // The tag "getQcCode" differs from the method name, so cancel must be given the tag
        // string.
        HttpClient.getInstance().get("User.getQrCard", "getQcCode")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 邀请码和二维码
     */
    public static void getQrCode(HttpCallback callback) {
        // Invite code and QR come from User.getInviteQr, a different endpoint from the card that
        // getQCMsg fetches.
        HttpClient.getInstance().get("User.getInviteQr", "getQrCode")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 我邀请的人
     */
    public static void getInviteList(int p, HttpCallback callback) {
        // The tag here is "inviteList", not the method name.
        HttpClient.getInstance().get("Invite.getInviteList", "inviteList")
                .params("uid", uid())
                .params("token", token())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 邀请统计
     */
    public static void getInviteTitle(HttpCallback callback) {
        HttpClient.getInstance().get("Invite.getInviteTotal", "inviteTitle")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 日常任务列表
     */
    public static void getUserTaskList(HttpCallback callback) {
        // The daily task list needs only uid and token, and takes no page number.
        HttpClient.getInstance().get("Task.getDailyTaskList", "getUserTaskList")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 签到 (signs in today and takes the day's bonus)
     */
    public static void getBonus(HttpCallback callback) {
        // Unlike requestBonus, which only reads the sign-in state, this calls the sign-in endpoint
        // itself.
        HttpClient.getInstance().get("User.signBonus", "getBonus")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 签到信息 (is_show, bonus_day, bonus_list)
     */
    public static void requestBonus(HttpCallback callback) {
        HttpClient.getInstance().get("User.getBonus", "requestBonus")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 我的任务: type 1 to finish, 2 finished, 3 expired
     */
    public static void getMyTaskList(int type, int p, HttpCallback callback) {
        // type goes as a number, one of the three values listed above. The tag matches
        // getTaskList's, so cancelling either one drops both.
        HttpClient.getInstance().get("Task.getMyTaskList", "getTaskList")
                .params("uid", uid())
                .params("token", token())
                .params("type", type)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 抢任务 / 参与任务
     */
    public static void participateTask(int taskId, HttpCallback callback) {
        // taskId is an int here while TaskBean keeps id as a string, so callers must parse it
        // first.
        HttpClient.getInstance().get("Task.participate", "participateTask")
                .params("uid", uid())
                .params("token", token())
                .params("task_id", taskId)
                .execute(callback);
    }

    /**
     * 主题详情
     */
    public static void getSubject(int subjectId, HttpCallback callback) {
        // The subject id is an int while SubjectBean keeps id as a string. The tag is
        // "getSubjectS".
        HttpClient.getInstance().get("Subject.getSubject", "getSubjectS")
                .params("uid", uid())
                .params("token", token())
                .params("id", subjectId)
                .execute(callback);
    }

    /**
     * 轮播图
     */
    public static void getBannerTaskList(HttpCallback callback) {
        // The banner request is tagged "getTaskBanner", so cancel needs that string.
        HttpClient.getInstance().get("Home.getSlide", "getTaskBanner")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 抢任务列表
     */
    public static void getTaskList(int p, HttpCallback callback) {
        // This shares the "getTaskList" tag with getMyTaskList.
        HttpClient.getInstance().get("Task.getTaskList", "getTaskList")
                .params("uid", uid())
                .params("token", token())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 某一奖项的获奖名单
     */
    public static void getWinnerLevelUser(String key, HttpCallback callback) {
        // A null key is sent as an empty string. The tag is "getActivityLevelUser".
        HttpClient.getInstance().get("Subject.getWinnerLevelUser", "getActivityLevelUser")
                .params("uid", uid())
                .params("token", token())
                .params("key", nonNull(key))
                .execute(callback);
    }

    /**
     * 推荐关注的用户
     */
    public static void getRecommend(HttpCallback callback) {
        // The result supplies the rows that MainRecommendAdapter shows.
        HttpClient.getInstance().get("User.getRecommend", "getRecommend")
                .params("uid", uid())
                .params("token", token())
                .execute(callback);
    }

    /**
     * 关注推荐的用户, uids comma-joined
     */
    public static void recommendFollow(String uids, HttpCallback callback) {
        // uids takes the comma-joined form that MainRecommendAdapter.getCheckedUid builds, such as
        // "3,7", and it is an empty string when nothing was picked.
        HttpClient.getInstance().get("User.recommendFollow", "recommendFollow")
                .params("uid", uid())
                .params("token", token())
                .params("uids", nonNull(uids))
                .execute(callback);
    }
}
