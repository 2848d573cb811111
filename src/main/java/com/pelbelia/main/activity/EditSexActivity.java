/*
 * A registration step where the user picks male or female before moving on to the age screen. The
 * incoming "sex" extra preselects a button only when it is 1 or 2. selectSex keeps mSex, the
 * selected state and background of both buttons, and the enabled state of the next button in step.
 * Next passes the chosen sex and the unchanged "first_register" flag to EditAgeActivity, then
 * finishes this screen so back does not return here.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * Registration step: pick a sex (1 male, 2 female), then EditAgeActivity picks the age range;
 * the "first_register" flag is handed on.
 */
public class EditSexActivity extends AbsActivity implements View.OnClickListener {

    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private TextView mBtnMale;
    private TextView mBtnFemale;
    private TextView mBtnNext;
    /**
     * Holds 0 while nothing is chosen, otherwise SEX_MALE or SEX_FEMALE.
     */
    private int mSex;
    private boolean mFirstRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sex;
    }

    @Override
    protected void main() {
        super.main();
        mFirstRegister = getIntent().getBooleanExtra("first_register", false);
        int sex = getIntent().getIntExtra("sex", 0);
        mBtnMale = (TextView) findViewById(R.id.btn_sex_male);
        mBtnFemale = (TextView) findViewById(R.id.btn_sex_female);
        mBtnNext = (TextView) findViewById(R.id.btn_sex_next);
        mBtnMale.setOnClickListener(this);
        mBtnFemale.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        // Any other value (the login screens pass 4) means no sex chosen yet.
        selectSex(sex == SEX_MALE || sex == SEX_FEMALE ? sex : 0);
    }

    private void selectSex(int sex) {
        mSex = sex;
        // For example, sex 2 selects only the female button, gives it the highlighted shape, gives
        // the male button the grey shape and enables next.
        mBtnMale.setSelected(sex == SEX_MALE);
        mBtnFemale.setSelected(sex == SEX_FEMALE);
        mBtnMale.setBackgroundResource(sex == SEX_MALE ? R.drawable.shape_fff95864_c25 : R.drawable.shape_ffaaaaaa_c25);
        mBtnFemale.setBackgroundResource(sex == SEX_FEMALE ? R.drawable.shape_fff95864_c25 : R.drawable.shape_ffaaaaaa_c25);
        // Sex 0 disables next, so normally no intent is built before a choice.
        mBtnNext.setEnabled(sex != 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sex_male) {
            selectSex(SEX_MALE);
        } else if (id == R.id.btn_sex_female) {
            selectSex(SEX_FEMALE);
        } else if (id == R.id.btn_sex_next) {
            // Checks the click again in case next was enabled some other way.
            if (mSex == 0) {
                return;
            }
            Intent intent = new Intent(mContext, EditAgeActivity.class);
            intent.putExtra("sex", mSex);
            intent.putExtra("first_register", mFirstRegister);
            startActivity(intent);
            finish();
        }
    }
}
