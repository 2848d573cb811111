/*
 * Implements a phone-and-password login screen that validates input locally and hands the result
 * to a MainLoginListener. init looks up the views, attaches one text watcher to both fields and
 * routes clicks to onClick. The login button fires login(), which checks the phone and password
 * and, if they pass, calls loginPassword with code 3. The back and tv_pwd_login views call
 * loginPassword with code 5 and empty strings.
 */
package com.pelbelia.main.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.pelbelia.common.utils.ValidatePhoneUtil
import com.pelbelia.common.utils.WordUtil
import com.pelbelia.common.views.AbsFirstLoadViewHolder
import com.pelbelia.main.R
import com.pelbelia.main.interfaces.MainLoginListener

class MainLoginPwdViewHolder(context: Context, parentView: ViewGroup) : AbsFirstLoadViewHolder(context, parentView),
    View.OnClickListener {
    private var mEditPhone: EditText? = null
    private var mEditPwd: EditText? = null
    private var mBtnLogin: View? = null
    private var mBack: View? = null
    private var mPwdLogin: View? = null
    private var phoneNum = ""

    /**
     * Must be assigned before any click reaches onClick, because both click paths dereference it
     * with !!.
     */
    var loginListener: MainLoginListener? = null

    /**
     * Needs init to have run first; an empty phone leaves the field's current text untouched.
     */
    fun setPhone(phone: String) {
        if (!TextUtils.isEmpty(phone)) {
            mEditPhone!!.setText(phone)
        }
    }

    /**
     * Returns the raw field text, untrimmed, unlike login().
     */
    val phone: String
        get() = mEditPhone!!.text.toString()

    override fun getLayoutId(): Int {
        return R.layout.view_layout_login_pwd
    }


    override fun init() {
        mEditPhone = findViewById(R.id.edit_phone) as EditText
        mEditPwd = findViewById(R.id.edit_pwd) as EditText
        mBtnLogin = findViewById(R.id.btn_login)
        // Both fields share this watcher, and it re-reads both fields on every change, so the
        // button stays enabled only while neither is empty. Text made only of spaces still enables
        // it, but login() then rejects it after trimming.
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phone = mEditPhone!!.text.toString()
                val pwd = mEditPwd!!.text.toString()
                mBtnLogin!!.isEnabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)
            }

            override fun afterTextChanged(s: Editable) {}
        }
        mBack = findViewById(R.id.btn_back)
        mPwdLogin = findViewById(R.id.tv_pwd_login)
        mEditPhone!!.addTextChangedListener(watcher)
        mEditPwd!!.addTextChangedListener(watcher)
        mBtnLogin!!.setOnClickListener(this)
        mBack!!.setOnClickListener(this)
        mPwdLogin!!.setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login -> login()
            R.id.btn_back, R.id.tv_pwd_login -> {
                loginListener!!.loginPassword(5, "", "") //返回时不带手机号和密码
            }
        }

    }

    private fun login() {
        // Trimming strips leading and trailing characters at or below space, so " 5551234 "
        // becomes "5551234".
        phoneNum = mEditPhone!!.text.toString().trim { it <= ' ' }
        // Checks run in order: empty phone, invalid phone, empty password. The first failure shows
        // an error on its field, focuses it and returns without calling the listener.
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
            mEditPwd!!.error = WordUtil.getString(R.string.login_input_pwd)
            mEditPwd!!.requestFocus()
            return
        }
        loginListener!!.loginPassword(3, phoneNum, pwd) //通过接口传出手机号和密码
    }

    override fun firstLoadData() {}

}
