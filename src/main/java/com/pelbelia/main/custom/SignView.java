/*
 * Stepped sign-in strip of seven icons joined by six connector lines, inflated from item_daily_new
 * by the attribute constructor. onFinishInflate binds the children. Each later setBoundsList call
 * stores a list of BonusBean and repaints the icons and lines in index order from each entry's
 * isSign flag.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.BonusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 阶梯签到
 */

public class SignView extends LinearLayout {

    private Context mContext;

    /**
     * Held by reference, replaced wholesale by setBoundsList, and read only by refreshView.
     */
    private List<BonusBean> mList = new ArrayList<>();

    private ImageView ivSignImg1, ivSignImg2, ivSignImg3, ivSignImg4, ivSignImg5, ivSignImg6, ivSignImg7;
    private View viewSignLine1, viewSignLine2, viewSignLine3, viewSignLine4, viewSignLine5, viewSignLine6;

    /**
     * Signed/unsigned icon pairs: entries 0 and 1 serve ordinary days, and entries 2 and 3 serve
     * the days at index 2 and 6.
     */
    private int[] images = new int[]{R.mipmap.iv_task_daily_1, R.mipmap.iv_task_daily_2, R.mipmap.iv_task_daily_3, R.mipmap.iv_task_daily_4};
    /**
     * Index 0 colours a line leading to a signed day, and index 1 colours a line leading to an
     * unsigned day.
     */
    private int[] lineColors = new int[]{R.color.cFFFB595E, R.color.cFFCDCDCD};

    /**
     * Inflates no layout; only the attribute constructor adds item_daily_new.
     */
    public SignView(Context context) {
        super(context);
        this.mContext = context;
    }

    public SignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Passing true attaches the inflated views as children of this layout, so findViewById in
        // initView can reach them.
        LayoutInflater.from(context).inflate(R.layout.item_daily_new, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, after the constructor has inflated the children, so the fields are
        // set before any setBoundsList repaint.
        initView();
    }

    private void initView() {
        ivSignImg1 = findViewById(R.id.iv_sign_img1);
        viewSignLine1 = findViewById(R.id.view_sign_line1);
        ivSignImg2 = findViewById(R.id.iv_sign_img2);
        viewSignLine2 = findViewById(R.id.view_sign_line2);
        ivSignImg3 = findViewById(R.id.iv_sign_img3);
        viewSignLine3 = findViewById(R.id.view_sign_line3);
        ivSignImg4 = findViewById(R.id.iv_sign_img4);
        viewSignLine4 = findViewById(R.id.view_sign_line4);
        ivSignImg5 = findViewById(R.id.iv_sign_img5);
        viewSignLine5 = findViewById(R.id.view_sign_line5);
        ivSignImg6 = findViewById(R.id.iv_sign_img6);
        viewSignLine6 = findViewById(R.id.view_sign_line6);
        ivSignImg7 = findViewById(R.id.iv_sign_img7);
    }

    /**
     * The given list replaces the current one by reference and the view is redrawn at once; the
     * list given before is cleared unless it is the same one.
     */
    public void setBoundsList(List<BonusBean> list) {
        // Clearing the old list also empties it for anyone else holding it. Skipping the
        // same-instance case keeps a list passed in again from being wiped before refreshView
        // reads it.
        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        refreshView();
    }

    /**
     * Entry 0 sets only the first icon, and entry k from 1 to 6 colours line k and sets icon k+1.
     * Entries past index 6 match no case and are ignored, and a shorter list leaves later icons
     * and lines as they were. Example: signed at 0 and 1 but not at 2 gives images[0], then
     * lineColors[0] and images[0], then lineColors[1] and images[3].
     */
    private void refreshView() {
        for (int index = 0; index < mList.size(); index++) {
            boolean isSign = mList.get(index).isSign();
            switch (index) {
                case 0:
                    ivSignImg1.setImageResource(isSign ? images[0] : images[1]);
                    break;
                case 1:
                    viewSignLine1.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg2.setImageResource(isSign ? images[0] : images[1]);
                    break;
                case 2:
                    viewSignLine2.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg3.setImageResource(isSign ? images[2] : images[3]);
                    break;
                case 3:
                    viewSignLine3.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg4.setImageResource(isSign ? images[0] : images[1]);
                    break;
                case 4:
                    viewSignLine4.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg5.setImageResource(isSign ? images[0] : images[1]);
                    break;
                case 5:
                    viewSignLine5.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg6.setImageResource(isSign ? images[0] : images[1]);
                    break;
                case 6:
                    viewSignLine6.setBackgroundColor(ContextCompat.getColor(mContext, isSign ? lineColors[0] : lineColors[1]));
                    ivSignImg7.setImageResource(isSign ? images[2] : images[3]);
                    break;
            }
        }
    }

}
