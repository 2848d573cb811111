/*
 * Handles an incoming link after first confirming the saved login. It shows a cover image, reads
 * the launch URI, then checks the stored uid and token. When either is empty, or the server
 * returns no user for them, it goes to login. Otherwise it records the login and routes on the
 * URI's query. Type 1 opens a subject page, and type 2 fetches a video and plays it. Every other
 * case, including any failure while fetching the video, opens the main activity and finishes this
 * one.
 */
package com.pelbelia.phonelive.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.mugua.phonelive.R;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.Login1Activity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.SubjectActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.http.VideoHttpUtil;

public class WebSkipActivity extends AbsActivity {
    private ImageView mCover;
    /**
     * Set in main before the login check so that forwardMainActivity can route on it once the
     * login succeeds.
     */
    private Uri data;

    @Override
    protected void main() {
        super.main();
        // 在activity或service中调用intent.getData() 方法就可以获取到所需的数据的URL
        Intent intent = getIntent();
        // data stays null when the activity starts without a URI, and forwardMainActivity then
        // opens the main activity.
        if (intent != null && intent.getData() != null) {
            data = intent.getData();
            L.e("intentGetData" + intent.getData().toString());
        }
        mCover = (ImageView) findViewById(R.id.cover);
        ImgLoader.display(mContext, com.pelbelia.im.R.drawable.screen, mCover);
        checkUidAndToken();
    }

    /*获取User信息*/
    private void checkUidAndToken() {
        /*获取用户的token*/
        final String[] uidAndToken = SpUtil.getInstance().getMultiStringValue("uid", "token");
        // getMultiStringValue returns values in the order the keys were requested, so index 0 is
        // the uid and index 1 is the token.
        String uid = uidAndToken[0];
        String token = uidAndToken[1];
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            Login1Activity.Companion.forward(this);
        } else {
            MainHttpUtil.getBaseInfo(uid, token, new CommonCallback<UserBean>() {
                @Override
                public void callback(UserBean bean) {
                    // Without a user bean (the saved login was refused or the request failed) the
                    // user logs in again.
                    if (bean != null) {
                        // The login is stored before routing, so it is in place when the next
                        // screen starts.
                        CommonAppConfig.getInstance().setLoginInfo(uid, token, false);
                        forwardMainActivity();
                    } else {
                        Login1Activity.Companion.forward(WebSkipActivity.this);
                    }
                }
            });
        }
    }

    /**
     * 用于跳转到不同的界面
     */
    private void forwardMainActivity() {

        if (data!=null){
            // 获取安全协议类型
            String scheme = data.getScheme();
            String host = data.getHost();

            // Only the URI with host "host" and scheme "scheme" is routed; any other URI opens the
            // main activity.
            if ("host".equals(host)&&"scheme".equals(scheme)){
                //解析传过来的数据，取出type 进行判断
                if (!TextUtils.isEmpty(data.getQueryParameter("type"))){
                    //获取传过来的数据
                    int id = 0;
                    int type = 0;
                    // The id is parsed first. If that throws, type is never parsed and stays 0. So
                    // "id=abc&type=2", or a link with no id, opens the main activity even though
                    // its type is valid.
                    try {
                        id = Integer.parseInt(data.getQueryParameter("id")) ;//要跳转页面的ID
                        type = Integer.parseInt(data.getQueryParameter("type"));//1：跳转主题 2：跳转视频
                    } catch (NumberFormatException e) {
                        // a missing or non-numeric id or type opens the main activity below
                    }

                    // A type other than 1 or 2 opens the main activity.
                    if (1 == type){
                        //主题
                        SubjectActivity.forward(mContext, id,true);
                        // Finishing after the forward takes this screen off the back stack.
                        finish();
                    }else if (2 == type){
                        //视频
                        playVideo(id);
                    } else {
                        startMainActivity();
                    }
                }else {
                    startMainActivity();
                }
            } else {
                startMainActivity();
            }
        } else {
            startMainActivity();
        }
    }

    private void playVideo(int videoId) {
        // The numeric id is turned back into text for the request, so 42 becomes "42".
        VideoHttpUtil.getVideo(videoId + "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The player opens only when the code is 0, there is at least one entry, and
                // info[0] parses. Every other outcome, including onError below, falls back to the
                // main activity, so the user never stays on the cover screen.
                if (code == 0 && info.length > 0) {
                    VideoBean bean = JSON.parseObject(info[0], VideoBean.class);
                    if (bean != null) {
                        VideoPlayActivity.forwardSingle(mContext, bean,true);
                        finish();
                    } else {
                        startMainActivity();
                    }
                }else {
                    startMainActivity();
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                startMainActivity();
            }
        });
    }

    /**
     * Each fallback path ends here, opening the main activity and finishing this one.
     */
    public void startMainActivity(){
        MainActivity.forward(mContext);
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_skip;
    }
}
