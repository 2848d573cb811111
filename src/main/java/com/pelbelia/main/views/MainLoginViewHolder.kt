/*
 * Drives a phone-number login form: the user types a phone number and a code, can ask the server
 * to send a code, and hands the checked pair to a MainLoginListener. init builds the countdown
 * Handler, binds the views and attaches the text watchers and click handlers, so every method that
 * touches a view relies on init having run first. The text watchers keep the code button enabled
 * only for 11-character input and the login button enabled only when both fields hold text. A
 * successful code request starts a once-per-second Handler countdown that relabels the code button
 * until it re-enables it, and release stops that countdown.
 */
package com.pelbelia.main.views

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pelbelia.common.http.HttpCallback
import com.pelbelia.common.utils.ToastUtil
import com.pelbelia.common.utils.ValidatePhoneUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.common.views.AbsFirstLoadViewHolder
import com.pelbelia.main.R
import com.pelbelia.main.http.MainHttpUtil
import com.pelbelia.main.interfaces.MainLoginListener

class MainLoginViewHolder(context: Context, parentView: ViewGroup, private var mType: Int) :
    AbsFirstLoadViewHolder(context, parentView, mType), View.OnClickListener {




    private var mPwdLogin: TextView? = null
    private var mBack: View? = null
    private var mBtnCode: TextView? = null
    private var mEditPhone: EditText? = null
    private var mEditPwd: EditText? = null
    private var mBtnLogin: View? = null
    private var mGetCode: String? = null
    private var mGetCodeAgain: String? = null
    private var mHandler: Handler? = null
    /**
     * Countdown length in ticks; each tick is one second, so the code button stays locked for
     * about a minute.
     */
    private val TOTAL = 60
    /**
     * Ticks left; reset to TOTAL when the countdown ends or restarts.
     */
    private var mCount = TOTAL

    /**
     * Last trimmed phone number read by login(), kept even when it then fails validation.
     */
    private var phoneNum: String = ""

    /**
     * Receives every outcome of this holder: a login request with phone and code, or a switch
     * request with empty strings.
     */
    internal var loginListener: MainLoginListener? = null
    fun setLoginListener(loginListener: MainLoginListener) {
        this.loginListener = loginListener
    }

    /**
     * Replaces the type given to the constructor; args must start with an Int, or the cast throws.
     */
    override fun processArguments(vararg args: Any?) {
        mType = args[0] as Int
    }

    /**
     * Blank input leaves the field as it is. Setting text fires the phone watcher, so both button
     * states update too.
     */
    fun setPhone(phone: String) {
        if (!TextUtils.isEmpty(phone)) {
            mEditPhone!!.setText(phone)
        }
    }

    fun getPhone() : String {
        return mEditPhone!!.text.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_layout_login_phone
    }

    override fun init() {
        mGetCode = WordUtil.getString(R.string.reg_get_code)
        mGetCodeAgain = WordUtil.getString(R.string.reg_get_code_s_again)
        // Each message 0 is one tick. It decrements the count, shows the number followed by the
        // again-label and posts the next tick one second later. At zero it restores the label,
        // resets the count to 60 and re-enables the button. Starting from 60, the first tick shows
        // 59 at once, and the button comes back 59 delayed ticks later.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                mCount--
                if (mCount > 0) {
                    mBtnCode!!.text = mCount.toString() + mGetCodeAgain
                    if (mHandler != null) {
                        mHandler!!.sendEmptyMessageDelayed(0, 1000)
                    }
                } else {
                    mBtnCode!!.text = mGetCode
                    mCount = TOTAL
                    if (mBtnCode != null) {
                        mBtnCode!!.isEnabled = true
                    }
                }
            }
        }

        mPwdLogin = findViewById(R.id.tv_pwd_login) as TextView
        mBack = findViewById(R.id.btn_back)
        mBtnCode = findViewById(R.id.btn_code) as TextView
        mEditPhone = findViewById(R.id.edit_phone) as EditText
        mEditPwd = findViewById(R.id.edit_pwd) as EditText
        mBtnLogin = findViewById(R.id.btn_login)
        // Only onTextChanged does work: it re-checks the login button after each edit of the code
        // field.
        val pwdWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeEnable()
            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        // Exactly 11 characters enables the code button and sets the active background; any other
        // length disables it. Only length is checked here, and getCode still validates the
        // number's format.
        mEditPhone!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s) && s.length == 11) {
                    mBtnCode!!.isEnabled = true
                    mBtnCode!!.setBackgroundResource(R.drawable.shape_fff95864_c15)
                } else {
                    mBtnCode!!.isEnabled = false
                    mBtnCode!!.setBackgroundResource(R.drawable.shape_ffcccccc_c15)
                }
                changeEnable()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        mEditPwd!!.addTextChangedListener(pwdWatcher)
        mBtnLogin!!.setOnClickListener(this)
        mBtnCode!!.setOnClickListener(this)
        mBack!!.setOnClickListener(this)
        mPwdLogin!!.setOnClickListener(this)
    }


    /**
     * 使登录按钮可用或不可用
     */
    private fun changeEnable() {
        val phone = mEditPhone!!.text.toString()
        val pwd = mEditPwd!!.text.toString()
        // Checks only for non-empty, untrimmed text; login() trims and validates again.
        mBtnLogin!!.isEnabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
    }

    /**
     * Routes clicks by view id. Back sends type 2 and the password-login link sends type 4, both
     * with empty phone and code. loginListener must be set first, or the !! throws.
     */
    override fun onClick(v: View?) {
        val i = v!!.id
        if (i == R.id.btn_login) {
            login()
        } else if (i == R.id.btn_code) {
          getCode()
        }else if(i== R.id.btn_back){
            loginListener!!.loginPassword(2,"","")
        }else if(i== R.id.tv_pwd_login){
            loginListener!!.loginPassword(4,"","")
        }
    }

    private fun getCode() {
        // Trimming drops spaces and control characters at both ends. An empty number and an
        // invalid number each put a different error on the phone field and return before any
        // request is sent.
        val phone = mEditPhone!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            mEditPhone!!.error = WordUtil.getString(R.string.reg_input_phone)
            mEditPhone!!.requestFocus()
            return
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            mEditPhone!!.error = WordUtil.getString(R.string.login_phone_error)
            mEditPhone!!.requestFocus()
            return
        }
        // Moves focus to the code field so the user can type the code once it arrives.
        mEditPwd!!.requestFocus()
        MainHttpUtil.getLoginCode(phone, mGetCodeCallback)
    }

    /**
     * Only code 0 starts the countdown. It disables the button and restarts the countdown from
     * the top, dropping a countdown that runs already, so a second reply cannot start a parallel
     * timer. Code 1005 and other failures leave the button as it was.
     */
    private val mGetCodeCallback = object : HttpCallback() {
        override fun onSuccess(code: Int, msg: String, info: Array<String>) {
            if (code == 0) {
                mBtnCode!!.isEnabled = false
                if (mHandler != null) {
                    mHandler!!.removeMessages(0)
                    mCount = TOTAL
                    mHandler!!.sendEmptyMessage(0)
                }
                // 仅当提示中带有验证码123456时才弹出
                if (!TextUtils.isEmpty(msg) && msg.contains("123456")) {
                    ToastUtil.show(msg)
                }
            } else if (code == 1005) {
                // 仅当提示中带有验证码123456时才弹出
                if (!TextUtils.isEmpty(msg) && msg.contains("123456")) {
                    ToastUtil.show(msg)
                }
            } else {
                // Any code other than 0 or 1005 shows the server message unchanged.
                ToastUtil.show(msg)
            }
        }
    }

    /**
     * Checks run in order: empty phone, phone format, empty code. The first failure marks its
     * field and returns. Only when all three pass is type 0 sent with the trimmed phone and code.
     */
    private fun login() {
        phoneNum = mEditPhone!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phoneNum)) {
            mEditPhone!!.error = WordUtil.getString(R.string.login_input_phone)
            mEditPhone!!.requestFocus()
            return
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phoneNum)) {
            mEditPhone!!.error = WordUtil.getString(R.string.login_phone_error)
            mEditPhone!!.requestFocus()
            return
        }
        val pwd = mEditPwd!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(pwd)) {
            mEditPwd!!.error = WordUtil.getString(R.string.reg_input_code)
            mEditPwd!!.requestFocus()
            return
        }
        loginListener!!.loginPassword(0,phoneNum,pwd)
    }

    /**
     * Nothing is loaded on first display; the form is ready once init has run.
     */
    override fun firstLoadData() {

    }

    override fun release() {
        super.release()
        // The countdown's pending message would keep this holder and its views alive.
        mHandler?.removeCallbacksAndMessages(null)
    }


}
