package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose state is set by its list item ({@link #doChecked(boolean)}) rather than by
 * tapping it.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Acts like setChecked, so any checked-change listener is called as well.
     */
    public void doChecked(boolean checked) {
        setChecked(checked);
    }
}
