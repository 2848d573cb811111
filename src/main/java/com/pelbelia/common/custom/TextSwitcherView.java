package com.pelbelia.common.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelbelia.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker: shows the texts given to {@link #setResource(List)} one after the other,
 * each for a few seconds, sliding the next one up from below; after the last comes the first
 * again. It runs while the view is attached to a window.
 */
public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /** How long each text stays, in ms. */
    private static final long INTERVAL = 3000;

    /**
     * The runnable calls setText, which changes views, so it has to run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mTexts = new ArrayList<>();
    private int mIndex;

    /**
     * Each tick shows the next text and posts itself again. With 3 texts the index goes 0, 1, 2,
     * 0, and so on.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 texts there is nothing to switch to, so the loop stops here and is not
            // posted again.
            if (mTexts.size() > 1) {
                mIndex = (mIndex + 1) % mTexts.size();
                setText(mTexts.get(mIndex));
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.common_ui_text_switch_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.common_ui_text_switch_out));
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.common_ui_switch_text));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Replaces the texts; the first is shown at once.
     */
    public void setResource(List<String> texts) {
        // Drop any pending tick first, so the new list's first text gets a full INTERVAL before it
        // moves on.
        mHandler.removeCallbacks(mNext);
        mTexts.clear();
        if (texts != null) {
            mTexts.addAll(texts);
        }
        mIndex = 0;
        // setCurrentText shows the first text without the slide animation. An empty or null list
        // shows an empty line.
        setCurrentText(mTexts.isEmpty() ? "" : mTexts.get(0));
        schedule();
    }

    private void schedule() {
        // Removing before posting keeps at most one tick pending, even when this is called several
        // times.
        mHandler.removeCallbacks(mNext);
        // While detached nothing is posted; onAttachedToWindow calls this again, so a list set
        // before attach starts then.
        if (mTexts.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the handler from holding and running the runnable of a view
        // that is off screen.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
