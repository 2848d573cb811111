package com.pelbelia.common;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mugua.phonelive.AppContext;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.WordUtil;

/**
 * Process-wide app state: the server address, the logged-in user's uid and token, the server
 * configuration and the user's base info. uid/token, the config and the user are also kept in
 * SpUtil, so a new process finds them again.
 */
public class CommonAppConfig {

    /** Server base address, e.g. http://localhost:8095; set with -Dphonelive.host=... */
    public static String HOST = System.getProperty("phonelive.host", "http://localhost:8095");

    /** Folder for pictures the app writes (share snapshots, saved cards). */
    public static final String CAMERA_IMAGE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/phonelive/camera/";

    /** SpUtil keys. */
    public static final String SP_UID = "uid";
    public static final String SP_TOKEN = "token";
    public static final String SP_CONFIG = "config";
    public static final String SP_USER_INFO = "userInfo";

    private static CommonAppConfig sInstance;

    /** The Application this state belongs to: a new Application (new process) starts empty. */
    private final Object mApp;
    private String mUid;
    private String mToken;
    private ConfigBean mConfig;
    private UserBean mUserBean;

    private CommonAppConfig() {
        // Captured once. getInstance compares it by identity.
        mApp = AppContext.sInstance;
    }

    public static synchronized CommonAppConfig getInstance() {
        // A different AppContext.sInstance means a new Application. The old state is dropped and
        // filled again lazily from SpUtil.
        if (sInstance == null || sInstance.mApp != AppContext.sInstance) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    /**
     * Keeps the login in memory; with save=true also writes uid and token to SpUtil ("uid",
     * "token") for the next start.
     */
    public void setLoginInfo(String uid, String token, boolean save) {
        mUid = uid;
        mToken = token;
        // With save=false the login lasts only for this process; a new process reads whatever uid
        // and token were saved before.
        if (save) {
            SpUtil.getInstance().setStringValue(SP_UID, uid);
            SpUtil.getInstance().setStringValue(SP_TOKEN, token);
        }
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public String getUid() {
        // An empty value is re-read from SpUtil on every call. Clearing the login therefore needs
        // save=true, or the saved uid comes back here.
        if (TextUtils.isEmpty(mUid)) {
            mUid = SpUtil.getInstance().getStringValue(SP_UID);
        }
        return mUid;
    }

    /** The logged-in user's token, "" when nobody is logged in. */
    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = SpUtil.getInstance().getStringValue(SP_TOKEN);
        }
        return mToken;
    }

    /** The server configuration (Home.getConfig), or the copy saved last time; null if none yet. */
    public ConfigBean getConfig() {
        // Parsed from SpUtil once and then kept. An empty saved string leaves it null, so the next
        // call tries again.
        if (mConfig == null) {
            String json = SpUtil.getInstance().getStringValue(SP_CONFIG);
            if (!TextUtils.isEmpty(json)) {
                mConfig = JSON.parseObject(json, ConfigBean.class);
            }
        }
        return mConfig;
    }

    public void setConfig(ConfigBean config) {
        mConfig = config;
        // null saves "" instead of removing the key, and getConfig reads "" as no config.
        SpUtil.getInstance().setStringValue(SP_CONFIG, config == null ? "" : JSON.toJSONString(config));
    }

    /** The logged-in user's base info, or the copy saved last time; null if none. */
    public UserBean getUserBean() {
        if (mUserBean == null) {
            String json = SpUtil.getInstance().getStringValue(SP_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                mUserBean = JSON.parseObject(json, UserBean.class);
            }
        }
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
        SpUtil.getInstance().setStringValue(SP_USER_INFO, userBean == null ? "" : JSON.toJSONString(userBean));
    }

    public String getAppName() {
        return WordUtil.getString(R.string.app_name);
    }

    public int getAppIconRes() {
        return R.mipmap.ic_launcher;
    }
}
