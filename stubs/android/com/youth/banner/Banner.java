// Stand-in for com.youth.banner.Banner (Banner 1.4.x), which Maven Central does not serve.
// A FrameLayout holding one page view (an ImageView) per image, filled by the ImageLoader's displayImage;
// the current page is shown, the others are hidden. start() builds the pages; with
// auto-play on, the pages advance every delay time while the banner is attached to a window.
// Clicking a page calls OnBannerListener.OnBannerClick(position). No swipe gestures. Like the library's
// pager, it takes the whole width it is offered, also under wrap_content.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private ImageLoader mImageLoader;
    private final List<Object> mImages = new ArrayList<>();
    private OnBannerListener mListener;
    private int mBannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private boolean mAutoPlay = BannerConfig.IS_AUTO_PLAY;
    private int mDelayTime = BannerConfig.TIME;

    private final FrameLayout mPages;
    private final LinearLayout mCircles;
    private final List<ImageView> mPageViews = new ArrayList<>();
    private int mCurrent;
    private boolean mStarted;
    private boolean mTimerRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            mTimerRunning = false;
            if (mPageViews.size() > 1) {
                showPage((mCurrent + 1) % mPageViews.size());
            }
            scheduleNext();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new FrameLayout(context);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCircles = new LinearLayout(context);
        mCircles.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams circlesLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        circlesLp.bottomMargin = dp(8);
        addView(mCircles, circlesLp);
        mCircles.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Only CIRCLE_INDICATOR is told apart in this stub: start() shows the dots for it when there
     * are two or more pages, and hides them for any other style value. The library also draws its
     * number and title indicator styles (NUM_INDICATOR, CIRCLE_INDICATOR_TITLE and the like), none
     * of which appear here.
     */
    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /** Builds one page per image (asking the ImageLoader to show each) and shows the first. */
    public Banner start() {
        mStarted = true;
        stopAutoPlay();
        mPages.removeAllViews();
        mPageViews.clear();
        mCircles.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView page = new ImageView(context);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mPages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPageViews.add(page);
            if (mImageLoader != null) {
                mImageLoader.displayImage(context, mImages.get(i), page);
            }
            View circle = new View(context);
            LinearLayout.LayoutParams circleLp = new LinearLayout.LayoutParams(dp(8), dp(8));
            circleLp.leftMargin = dp(3);
            circleLp.rightMargin = dp(3);
            mCircles.addView(circle, circleLp);
        }
        mCircles.setVisibility(mBannerStyle == BannerConfig.CIRCLE_INDICATOR && mPageViews.size() > 1 ? VISIBLE : GONE);
        showPage(0);
        scheduleNext();
        return this;
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNextPage);
        mTimerRunning = false;
    }

    private void scheduleNext() {
        if (mTimerRunning || !mStarted || !mAutoPlay || mPageViews.size() < 2 || !isAttachedToWindow()) {
            return;
        }
        mTimerRunning = true;
        mHandler.postDelayed(mNextPage, Math.max(1, mDelayTime));
    }

    private void showPage(int index) {
        mCurrent = mPageViews.isEmpty() ? 0 : index;
        for (int i = 0; i < mPageViews.size(); i++) {
            mPageViews.get(i).setVisibility(i == mCurrent ? VISIBLE : INVISIBLE);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mCurrent ? Color.WHITE : 0x88FFFFFF);
            mCircles.getChildAt(i).setBackground(dot);
        }
        if (!mPageViews.isEmpty()) {
            mPageViews.get(mCurrent).bringToFront();
        }
        mCircles.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
