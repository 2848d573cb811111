/*
 * Lets the user change their nickname. main() fills the box with the current name from the shared
 * UserBean. The save button trims the text, refuses an empty result and sends the name to the
 * server as a JSON object with the single key user_nicename. Only a code 0 reply writes the same
 * trimmed name into the local UserBean and closes the screen; any other code shows the server's
 * message and keeps the screen open.
 */
package com.pelbelia.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Edits the nickname: saved on the server through User.updateFields, then in the local UserBean.
 */
public class EditProfileActivity extends AbsActivity implements View.OnClickListener {

    private EditText mEditName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void main() {
        super.main();
        mEditName = (EditText) findViewById(R.id.edit_nickname);
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserNiceName())) {
            mEditName.setText(userBean.getUserNiceName());
            // Puts the cursor after the prefilled name, e.g. after "Anna" the caret sits at
            // position 4.
            mEditName.setSelection(mEditName.getText().length());
        }
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            save();
        }
    }

    private void save() {
        // Trimming turns a name of only spaces into an empty string, which is refused below.
        final String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mEditName.setError(getString(R.string.main_edit_name_hint));
            mEditName.requestFocus();
            return;
        }
        JSONObject fields = new JSONObject();
        // For example, the name "Anna" becomes the body {"user_nicename":"Anna"}.
        fields.put("user_nicename", name);
        MainHttpUtil.updateFields(fields.toJSONString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The local bean changes only after the server accepts the name, so a failed
                    // save leaves the shown name as it was.
                    UserBean userBean = CommonAppConfig.getInstance().getUserBean();
                    if (userBean != null) {
                        userBean.setUserNiceName(name);
                    }
                    ToastUtil.show(getString(R.string.main_edit_name_success));
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels by the same tag that the nickname request uses, before the base class tears the
        // screen down.
        MainHttpUtil.cancel("updateFields");
        super.onDestroy();
    }
}
