package com.pelbelia.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.SpUtil;

/**
 * Requests shared by all modules: the server configuration and the share texts.
 */
public class CommonHttpUtil {

    /**
     * These are used as request tags, so they can be passed to cancel(String).
     */
    public static final String GET_CONFIG = "getConfig";
    public static final String GET_SHARE_MSG = "getShareMsg";

    /** Share-text key of the invite-friends share. */
    public static final String SHARE_KEY_FRIENDS = "friendsShare";
    /** Share-text key of the wish-tree share; its answer also carries the garden guide texts. */
    public static final String SHARE_KEY_TREE = "treeShare";

    /** SpUtil keys of the garden guide (read by Guide1Activity). */
    public static final String SP_TREE_GUIDE_IMG = "TreeGuidImg";
    public static final String SP_TREE_GUIDE_DES = "TreeGuidDes";

    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Home.getConfig: info[0] is the ConfigBean; it becomes CommonAppConfig's config. The
     * callback (may be null) gets the new config; on failure nothing changes and the callback is
     * not called.
     */
    public static void getConfig(final CommonCallback<ConfigBean> callback) {
        HttpClient.getInstance().get("Home.getConfig", GET_CONFIG)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Both code 0 and a non-empty info are needed; on any other answer the
                        // config stays as it was and the callback is not called.
                        if (code == 0 && info.length > 0) {
                            ConfigBean bean = JSON.parseObject(info[0], ConfigBean.class);
                            // The config is stored before the callback runs, so the callback can
                            // read it from CommonAppConfig.
                            CommonAppConfig.getInstance().setConfig(bean);
                            if (callback != null) {
                                callback.callback(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<JsonBean> response) {
                        // Quiet: the app keeps the config saved last time (if any).
                        L.e("getConfig failed: " + (response != null ? response.getException() : null));
                    }
                });
    }

    /** The invite-friends share texts. */
    public static void getShareDate() {
        // The invite-friends key is requested with type "1".
        getShareDate(SHARE_KEY_FRIENDS, "1");
    }

    /**
     * Home.getShareMsg(key, type): info[0] = {"title", "content"} (for "treeShare" also
     * "guide_img" and "guide_des"). The title and content become the config's share texts of that
     * key (friendsShare -> friends_share_*, treeShare -> tree_share_*); the guide texts are saved in
     * SpUtil as "TreeGuidImg" / "TreeGuidDes".
     */
    public static void getShareDate(final String key, String type) {
        HttpClient.getInstance().get("Home.getShareMsg", GET_SHARE_MSG)
                .params("key", key)
                .params("type", type)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // An error code or empty info leaves the config and the saved guide texts
                        // unchanged.
                        if (code != 0 || info.length == 0) {
                            return;
                        }
                        // info[0] is expected to be JSON object text, and the parse may give null.
                        JSONObject obj = JSON.parseObject(info[0]);
                        if (obj == null) {
                            return;
                        }
                        String title = obj.getString("title");
                        String content = obj.getString("content");
                        CommonAppConfig appConfig = CommonAppConfig.getInstance();
                        ConfigBean config = appConfig.getConfig();
                        // With no config loaded yet, a fresh bean holds the texts so they are not
                        // lost; setConfig below installs it.
                        if (config == null) {
                            config = new ConfigBean();
                        }
                        if (SHARE_KEY_TREE.equals(key)) {
                            config.setTreeShareTitle(title);
                            config.setTreeShareDes(content);
                            String guideImg = obj.getString("guide_img");
                            String guideDes = obj.getString("guide_des");
                            // Empty guide values do not overwrite what an earlier answer saved.
                            if (!TextUtils.isEmpty(guideImg)) {
                                SpUtil.getInstance().setStringValue(SP_TREE_GUIDE_IMG, guideImg);
                            }
                            if (!TextUtils.isEmpty(guideDes)) {
                                SpUtil.getInstance().setStringValue(SP_TREE_GUIDE_DES, guideDes);
                            }
                        } else if (SHARE_KEY_FRIENDS.equals(key)) {
                            config.setFriendsShareTitle(title);
                            config.setFriendsShareDes(content);
                        } else {
                            // An unknown key changes nothing, and a fresh bean made above is not
                            // installed.
                            return;
                        }
                        // Written back even when it is the same object, so a bean created above
                        // becomes the config.
                        appConfig.setConfig(config);
                    }

                    @Override
                    public void onError(Response<JsonBean> response) {
                        // Quiet: the share falls back to the saved or built-in texts.
                        L.e("getShareMsg failed: " + (response != null ? response.getException() : null));
                    }
                });
    }
}
