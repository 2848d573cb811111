/*
 * Image view whose picture follows a sign-in state: setChecked picks one bonus image for signed
 * slots, a separate one for index 6, and clears the image of unsigned slots other than index 6.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelbelia.common.custom.RatioImageView;
import com.pelbelia.main.R;

/**
 * 红包列表样式
 */
public class BonusItemView extends RatioImageView {


    public BonusItemView(Context context) {
        super(context);
    }

    public BonusItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 第7天（index 6）使用单独的图片，未签到时保留原图
     */
    public void setChecked(boolean isSign, int index) {
        // Example: (true, 6) gives icon_bonus_7, (true, 2) gives icon_bonus_1, and (false, 2)
        // leaves no image.
        if (isSign) {
            if (index == 6) {
                setImageResource(R.mipmap.icon_bonus_7);
            } else {
                setImageResource(R.mipmap.icon_bonus_1);
            }
        } else if (index != 6) {
            setImageDrawable(null);
        }
    }
}
