/*
 * Collects a phone number and verification code and binds them on the server. getCode checks the
 * phone, asks for a code and, on success, starts a per-second countdown on mBtnCode. bind checks
 * phone and code and sends them with the identity read from the intent in main. onBindSuccess
 * saves the login info and flags, then getBaseInfo picks the next screen. mHandler, mCount and
 * mCountDown are shared by the countdown and onDestroy, which stops it and cancels the requests.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.mob.LoginData;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Binds a phone number: to the third-party account of the LoginData handed in, or (null) to the
 * account already logged in. The server answers like a login; the screen then goes on as the
 * login screens do: base info, then sex/age setup, recommended users or the main screen.
 */
public class BindPhoneActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Length of the resend countdown in seconds, and the value mCount resets to.
     */
    private static final int TOTAL = 60;

    /**
     * The third-party identity to bind (all null when binding the logged-in account).
     */
    private String mOpenId;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;
    /**
     * Starts from the intent extra and may be switched on, never off, by the bind answer.
     */
    private boolean mShowInvite;
    /**
     * Set from "isreg" in the bind answer. It goes to EditSexActivity as "first_register", or
     * selects RecommendActivity over MainActivity.
     */
    private boolean mFirstLogin;
    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mBtnCode;
    private Handler mHandler;
    /**
     * Seconds left. It is decremented before each display, so the first tick shows 59.
     */
    private int mCount = TOTAL;

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // Trace: posted at once after a code is sent, it shows 59, 58, ... 1 a second apart.
            // The run that brings mCount to 0 resets it to 60 and re-enables the button, about 59
            // seconds after the start.
            mCount--;
            if (mCount > 0) {
                mBtnCode.setText(mCount + WordUtil.getString(R.string.reg_get_code_s_again));
                mHandler.postDelayed(this, 1000);
            } else {
                mCount = TOTAL;
                mBtnCode.setText(WordUtil.getString(R.string.reg_get_code));
                mBtnCode.setEnabled(true);
            }
        }
    };

    /**
     * Extras are written only for a non-null loginData. Otherwise main reads them back as null,
     * which marks a bind of the logged-in account.
     */
    public static void forward(Context context, boolean showInvite, LoginData loginData) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("showInvite", showInvite);
        if (loginData != null) {
            intent.putExtra("openid", loginData.getOpenID());
            intent.putExtra("type", loginData.getType());
            intent.putExtra("nicename", loginData.getNickName());
            intent.putExtra("avatar", loginData.getAvatar());
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void main() {
        super.main();
        mShowInvite = getIntent().getBooleanExtra("showInvite", false);
        mOpenId = getIntent().getStringExtra("openid");
        mLoginType = getIntent().getStringExtra("type");
        mNickName = getIntent().getStringExtra("nicename");
        mAvatar = getIntent().getStringExtra("avatar");
        mHandler = new Handler(Looper.getMainLooper());
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCode = (EditText) findViewById(R.id.edit_code);
        mBtnCode = (TextView) findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_code) {
            getCode();
        } else if (id == R.id.btn_bind) {
            bind();
        }
    }

    /**
     * The phone as typed, or null after showing the field error (empty or malformed).
     */
    private String checkedPhone() {
        // Whitespace is trimmed first, so " 13812345678 " is accepted as "13812345678".
        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.reg_input_phone));
            mEditPhone.requestFocus();
            return null;
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.login_phone_error));
            mEditPhone.requestFocus();
            return null;
        }
        return phone;
    }

    private void getCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        mEditCode.requestFocus();
        MainHttpUtil.getLoginCode(phone, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 means the code was sent. Removing any queued tick before posting keeps a
                // single countdown chain, so the button never counts down twice as fast.
                if (code == 0) {
                    mBtnCode.setEnabled(false);
                    mHandler.removeCallbacks(mCountDown);
                    mCount = TOTAL;
                    mHandler.post(mCountDown);
                }
                // The server message is toasted for success and failure alike.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void bind() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        String code = mEditCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            mEditCode.setError(WordUtil.getString(R.string.main_bind_input_code));
            mEditCode.requestFocus();
            return;
        }
        // The four identity values go out as read from the intent, and are null when binding the
        // logged-in account.
        MainHttpUtil.bindMobile(phone, code, mOpenId, mLoginType, mNickName, mAvatar, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                onBindSuccess(code, msg, info);
            }
        });
    }

    /**
     * Reads the answer as Login2Activity reads a login: the login info is saved and the first-run
     * flags stored, then base info decides where to go.
     */
    private void onBindSuccess(int code, String msg, String[] info) {
        // A non-zero code leaves the user on this screen with the server message.
        if (code != 0) {
            ToastUtil.show(msg);
            return;
        }
        if (info != null && info.length > 0) {
            // Only the first info entry is read, as a JSON object. Absent integer keys read as 0,
            // so a missing flag counts as off.
            JSONObject obj = JSON.parseObject(info[0]);
            String uid = obj.getString("id");
            String token = obj.getString("token");
            mFirstLogin = obj.getIntValue("isreg") == 1;
            mShowInvite = mShowInvite || obj.getIntValue("isagent") == 1;
            boolean isFirstLogin = obj.getIntValue("isFirstLogin") == 1;
            // Both first-run keys get the same value from "isFirstLogin".
            SpUtil.getInstance().setBooleanValue("mainVideoFirst", isFirstLogin);
            SpUtil.getInstance().setBooleanValue("mainTaskFirst", isFirstLogin);
            // Login info is stored only when the answer carries both uid and token.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
            }
        }
        // Checked against whatever uid CommonAppConfig holds after the answer. With none, the
        // message is shown and nothing else happens.
        if (TextUtils.isEmpty(CommonAppConfig.getInstance().getUid())) {
            ToastUtil.show(msg);
            return;
        }
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                // An age_part of 0 opens EditSexActivity first. Otherwise a first login goes to
                // RecommendActivity and any other to MainActivity, and this screen finishes in
                // every branch.
                if (bean.getAge_part() == 0) {
                    Intent intent = new Intent(mContext, EditSexActivity.class);
                    intent.putExtra("first_register", mFirstLogin);
                    intent.putExtra("sex", 4);
                    startActivity(intent);
                } else if (mFirstLogin) {
                    RecommendActivity.forward(mContext, mShowInvite);
                } else {
                    MainActivity.forward(mContext, mShowInvite);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a bound phone the account cannot go on: back returns to the login choice.
        Login1Activity.Companion.forward(mContext);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mHandler is null if main never ran. Removing the tick stops the runnable from touching
        // mBtnCode after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDown);
        }
        // Cancels, by name, the three requests this screen can start, before the base class tears
        // down.
        MainHttpUtil.cancel("getLoginCode");
        MainHttpUtil.cancel("bindMobile");
        MainHttpUtil.cancel("getBaseInfo");
        super.onDestroy();
    }
}
