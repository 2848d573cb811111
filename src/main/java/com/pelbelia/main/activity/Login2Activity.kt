/*
 * Runs a second login step that shows either a MainLoginViewHolder or a MainLoginPwdViewHolder in
 * one container, picked by the "LoginType" extra through showLogin. The holders report user
 * actions to loginPassword, which either sends a login request or reopens this screen or
 * Login1Activity. On a successful response, the user id and token are stored, and base user info
 * is fetched to choose EditSexActivity, RecommendActivity or MainActivity. Both holders are
 * created lazily, reused when switching, and released on back press or destroy.
 */
package com.pelbelia.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.umeng.analytics.MobclickAgent
import com.pelbelia.common.CommonAppConfig
import com.pelbelia.common.activity.AbsActivity
import com.pelbelia.common.bean.UserBean
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.interfaces.CommonCallback
import com.pelbelia.common.utils.SpUtil
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.main.R
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.main.interfaces.MainLoginListener
import com.pelbelia.main.views.MainLoginPwdViewHolder
import com.pelbelia.main.views.MainLoginViewHolder

class Login2Activity : AbsActivity(), MainLoginListener {
    /**
     * Set from "isreg" == 1 in onLoginSuccess, then passed to EditSexActivity as "first_register"
     * or used to choose RecommendActivity over MainActivity.
     */
    private var mFirstLogin: Boolean = false
    /**
     * Set from "isagent" == 1 and passed on to RecommendActivity or MainActivity.
     */
    private var mShowInvite: Boolean = false
    var mainLoginViewHolder: MainLoginViewHolder? = null
    var mainLoginPwdViewHolder: MainLoginPwdViewHolder? = null
    /**
     * Never reassigned here; it is sent as the sign-in provider to MobclickAgent.onProfileSignIn.
     */
    private var mLoginType = "phone"
    /**
     * 1 shows the MainLoginViewHolder and 3 shows the password holder; showLogin has no branch for
     * other values, so they show nothing.
     */
    var mType = 0
    var mPhone = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun main() {
        mType = intent.getIntExtra("LoginType", 0)
        mPhone = intent.getStringExtra("mPhone")
        showLogin(mType)


    }

    override fun onBackPressed() {
        // Type 1 goes back to Login1Activity; any other type reopens this screen at type 1 with
        // the phone from mainLoginPwdViewHolder, which must already exist for the !! to pass.
        if (mType==1){
            startActivity(Intent(this,Login1Activity::class.java))
            finish()
        }else{
            forward(mContext,1,mainLoginPwdViewHolder!!.phone)

            finish()
        }
        release()
        super.onBackPressed()
    }
    /**
     * Dispatches on the action code from a view holder: 0 and 3 send requests, while 2, 4 and 5
     * change screens and finish this one.
     */
    override fun loginPassword(type: Int, phoneNum: String?, pwd: String?) {
        when (type) {
            0-> {
                MainHttpUtil.codeLogin(pwd,phoneNum,object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                        onLoginSuccess(false, code, msg, info)
                    }

                })
            }


            2->{
                startActivity(Intent(this,Login1Activity::class.java))
                finish()
            }
            3->{
                MainHttpUtil.login(phoneNum, pwd, object : HttpCallback() {
                    override fun onSuccess(code: Int, msg: String, info: Array<String>) {
                        onLoginSuccess(false, code, msg, info)
                    }
                })
            }
            // Switches from the view at type 1 to a new instance at type 3, carrying the typed
            // phone number over.
            4->{
                forward(mContext,3, mainLoginViewHolder!!.getPhone())

                finish()
            }
      5->{
          forward(mContext,1,mainLoginPwdViewHolder!!.phone)

          finish()
      }

        }
    }
    /**
     * Reads the first entry of info as a JSON object, for example {"isreg":1,"isagent":0} gives
     * mFirstLogin true and mShowInvite false; these flags and the preferences are written even
     * when code is nonzero.
     */
    private fun onLoginSuccess(isThird: Boolean, code: Int, msg: String?, info: Array<String>?) {
        if (info != null && info.isNotEmpty()) {
            val obj = JSON.parseObject(info[0])
            val userId = obj.getString("id")
            val token = obj.getString("token")
            mFirstLogin = obj.getIntValue("isreg") == 1
            mShowInvite = obj.getIntValue("isagent") == 1
            val isFirstLogin = obj.getIntValue("isFirstLogin") == 1
            SpUtil.getInstance().setBooleanValue("mainVideoFirst", isFirstLogin)
            SpUtil.getInstance().setBooleanValue("mainTaskFirst", isFirstLogin)
            // Only code 0 stores the login and continues to getBaseUserInfo; any other code only
            // shows msg.
            if (code == 0) {
                CommonAppConfig.getInstance().setLoginInfo(userId, token, true)
                getBaseUserInfo()
                MobclickAgent.onProfileSignIn(mLoginType, userId)
            } else {
                ToastUtil.show(msg)
            }
        } else {
            ToastUtil.show(msg)
        }
    }
    private fun getBaseUserInfo() {
        MainHttpUtil.getBaseInfo(object : CommonCallback<UserBean>() {
            override fun callback(bean: UserBean) {
                // An age_part of 0 sends the user to EditSexActivity with sex 4 before the main
                // flow; otherwise jumpActivity runs.
                if (bean.age_part == 0) {
                    val intent = Intent(mContext, EditSexActivity::class.java)
                    intent.putExtra("first_register", mFirstLogin)
                    intent.putExtra("sex", 4)
                    startActivity(intent)
                    finish()
                } else {
                    jumpActivity()
                }
            }
        })
    }
    private fun jumpActivity() {
        if (mFirstLogin) {
            RecommendActivity.forward(mContext, mShowInvite)
        } else {

            MainActivity.forward(mContext, mShowInvite)
        }
        finish()
    }
    /**
     * Hides the other holder, builds the requested one on first use in R.id.container, and
     * reapplies mPhone on every call.
     */
    fun showLogin(position: Int) {

        when (position) {
            1 -> {
                if (mainLoginPwdViewHolder != null) {
                    mainLoginPwdViewHolder!!.inVisible()
                }
                if (mainLoginViewHolder == null) {
                    mainLoginViewHolder = MainLoginViewHolder(mContext, findViewById<View>(R.id.container) as ViewGroup,mType)
                    mainLoginViewHolder!!.subscribeActivityLifeCycle()
                    mainLoginViewHolder!!.firstLoadData()
                    mainLoginViewHolder!!.setLoginListener(this)
                }
                mainLoginViewHolder!!.setPhone(mPhone)
                mainLoginViewHolder!!.visible()
            }
            3 -> {
                if (mainLoginViewHolder != null) {
                    mainLoginViewHolder!!.inVisible()
                }
                if (mainLoginPwdViewHolder == null) {
                    mainLoginPwdViewHolder = MainLoginPwdViewHolder(mContext, findViewById<View>(R.id.container) as ViewGroup)
                    mainLoginPwdViewHolder!!.subscribeActivityLifeCycle()
                    mainLoginPwdViewHolder!!.firstLoadData()
                    mainLoginPwdViewHolder!!.loginListener = this
                }
                mainLoginPwdViewHolder!!.setPhone(mPhone)
                mainLoginPwdViewHolder!!.visible()
            }
        }
    }


    fun release() {
        if (mainLoginViewHolder != null) {
            mainLoginViewHolder!!.release()
        }
        // Clearing both fields lets a later showLogin build fresh holders instead of reusing
        // released ones.
        mainLoginViewHolder = null
        if (mainLoginPwdViewHolder != null) {
            mainLoginPwdViewHolder!!.release()
        }
        mainLoginPwdViewHolder = null

    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    companion object {
        @JvmOverloads
        fun forward(mContext: Context, type: Int, mPhone:String = "") {
            mContext.startActivity(Intent(mContext, Login2Activity::class.java).putExtra("LoginType", type).putExtra("mPhone",mPhone))
        }
    }
}
