/*
 * Entry login screen offering a phone login, which hands off to Login2Activity, and the
 * third-party logins listed in the app config. A tapped login type runs MobLoginUtil behind a
 * progress dialog, and the resulting LoginData is sent to the server. onLoginSuccess either routes
 * to phone binding on code 1004 or stores the uid and token and fetches the base user info.
 * getBaseUserInfo then chooses phone binding, the sex/age setup, or the recommend or main screen.
 * mFirstLogin and mShowInvite are filled from the login reply and read by those later steps.
 */
package com.pelbelia.main.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.umeng.analytics.MobclickAgent
import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.HtmlConfig
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.activity.WebViewActivity
import com.pelbelia.common.bean.ConfigBean
import com.pelbelia.common.bean.UserBean
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.interfaces.CommonCallback
import com.pelbelia.common.interfaces.OnItemClickListener
import com.pelbelia.common.mob.LoginData
import com.pelbelia.common.mob.MobBean
import com.pelbelia.common.mob.MobCallback
import com.pelbelia.common.mob.MobLoginUtil
import com.pelbelia.common.utils.DialogUitl
import com.pelbelia.common.utils.MyActivitysManager
import com.pelbelia.common.utils.SpUtil
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.main.R
import com.pelbelia.main.adapter.LoginTypeAdapter
import com.pelbelia.main.http.MainHttpUtil
import kotlinx.android.synthetic.main.activity_login1.*

class Login1Activity : AbsActivity(), OnItemClickListener<MobBean> {
    // Created only when the config yields a non-empty login type list; while null, onItemClick
    // ignores taps.
    private var mLoginUtil: MobLoginUtil? = null
    private var mFirstLogin = false
    private var mShowInvite = false
    private var loginData: LoginData? = null
    // Reported to analytics on sign-in; loginByThird replaces it with the provider's type.
    private var mLoginType = "phone"

    companion object {

        fun forward(mContext: Context) {
            val intent = Intent(mContext, Login1Activity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login1
    }

    override fun main() {
        super.main()
        ll_login_des.setOnClickListener {
            forwardTip()
        }

        ll_main_login.setOnClickListener {
            // Phone path: opens Login2Activity with 1 and an empty string and closes this screen.
            Login2Activity.forward(this, 1,"")
            finish()
        }


        // The list gets no adapter when the config is null or yields no login types.
        val appConfig: ConfigBean? = CommonAppConfig.getInstance().config
        if (appConfig != null) {
            val list: List<MobBean>? = MobBean.getLoginTypeList(appConfig.loginType)
            if (list != null && list.size > 0) {
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                val adapter = LoginTypeAdapter(mContext, list)
                adapter.setOnItemClickListener(this)
                mRecyclerView.adapter = adapter
                mLoginUtil = MobLoginUtil()
            }
        }
    }

    override fun onItemClick(bean: MobBean?, position: Int) {
        if (mLoginUtil == null) {
            return
        }
        // The dialog is dismissed only in onFinish; error and cancel add nothing beyond that.
        var dialog: Dialog = DialogUitl.loginAuthDialog(mContext)
        dialog.show()
        mLoginUtil!!.execute(bean!!.type, object : MobCallback {
            override fun onSuccess(data: Any?) {
                if (data != null) {
                    loginByThird(data as LoginData)
                }
            }

            override fun onError() {

            }

            override fun onCancel() {

            }

            override fun onFinish() {
                dialog.dismiss()
            }
        })
    }

    /**
     * 登录即代表同意服务与隐私条款
     */
    private fun forwardTip() {
        WebViewActivity.forward("登录即代表同意服务和隐私条款", mContext, HtmlConfig.LOGIN_PRIVCAY)
    }

    /**
     *  第三方登录
     */
    private fun loginByThird(data: LoginData?) {
        loginData = data
        // Kept before the request so onLoginSuccess can pass it to BindPhoneActivity and analytics
        // gets the provider type.
        mLoginType = loginData!!.type
        MainHttpUtil.loginByThird(data!!.openID, data.nickName, data.avatar, data.type,
                object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<out String>) {
                        onLoginSuccess(true, code, msg, info)
                    }
                })
    }

    private fun onLoginSuccess(isThird: Boolean, code: Int, msg: String?, info: Array<out String>?) {
        // For a third-party login, code 1004 sends the user to bind a phone with the stored
        // LoginData before info is read.
        if(isThird&& 1004 ==code) {
            BindPhoneActivity.forward(mContext, mShowInvite, loginData)
            finish()
            return
        }

         if (info == null ) {
             ToastUtil.show(msg)
            return
        }
       if (info.size <= 0){
           ToastUtil.show(msg)
            return
        }
        // Only the first entry of info is parsed, and its fields are read before code is checked,
        // so a non-zero code still writes the SpUtil flags.
        val obj = JSON.parseObject(info[0])
        val uid = obj.getString("id")
        val token = obj.getString("token")

        // fastjson's getIntValue yields 0 for a missing key, so an absent isreg or isagent leaves
        // the flag false.
        mFirstLogin = obj.getIntValue("isreg") == 1
        mShowInvite = obj.getIntValue("isagent") == 1
        val isFirstLogin = obj.getIntValue("isFirstLogin") == 1
        // The same isFirstLogin value is stored under two keys.
        SpUtil.getInstance().setBooleanValue("mainVideoFirst", isFirstLogin)
        SpUtil.getInstance().setBooleanValue("mainTaskFirst", isFirstLogin)
        val phone = obj.getString("mobile")
        if (code == 0) {
            // Login info is stored before the base info is fetched and the sign-in is reported.
            CommonAppConfig.getInstance().setLoginInfo(uid, token, true)
            getBaseUserInfo(phone)
            MobclickAgent.onProfileSignIn(mLoginType, uid)
        } else {
            ToastUtil.show(msg)
        }
    }


    /**
     * 获取基本信息
     */
    private fun getBaseUserInfo(phone: String) {
        MainHttpUtil.getBaseInfo(object : CommonCallback<UserBean>() {
            override fun callback(bean: UserBean) {
                // phone comes from the login reply, not from bean; when it is null or empty, the
                // user goes to phone binding without LoginData.
                if (TextUtils.isEmpty(phone)) {
                    BindPhoneActivity.forward(mContext, mShowInvite, null)
                    finish()
                } else {
                    // An age_part of 0 means no band is set yet (EditAgeActivity writes 1 to 6),
                    // so setup starts at EditSexActivity with sex 4 and the first-login flag.
                    if (bean.age_part == 0) {
                        var intent = Intent(mContext, EditSexActivity::class.java)
                        intent.putExtra("first_register", mFirstLogin)
                        intent.putExtra("sex", 4)
                        startActivity(intent)
                        finish()
                    } else {
                        jumpActivity()
                    }



                }
            }
        })
    }

    private fun jumpActivity() {
        // Unlike EditAgeActivity, this passes mShowInvite on.
        if (mFirstLogin) {
            RecommendActivity.forward(mContext, mShowInvite)
        } else {
            MainActivity.forward(mContext, mShowInvite)
        }
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, every activity tracked by MyActivitysManager is
        // cleared.
        MyActivitysManager.Instance().clearAll()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels, by tag, the two requests this screen starts.
        MainHttpUtil.cancel("getBaseInfo")
        MainHttpUtil.cancel("loginByThird")
    }

}
