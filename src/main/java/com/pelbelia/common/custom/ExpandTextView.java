package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

/**
 * A text that shows at most a few lines; when it is longer, a "全文" link below it opens the
 * whole text and "收起" folds it again.
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setTextColor(getResources().getColor(R.color.common_ui_expand_text));
        // Starts folded. setExpanded keeps this limit and the toggle's label in step.
        mContent.setMaxLines(COLLAPSED_LINES);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setTextColor(getResources().getColor(R.color.common_ui_expand_toggle));
        mToggle.setText(R.string.common_ui_expand);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips between folded and whole. The toggle is only visible once
                // updateToggle found the text long enough.
                setExpanded(!mExpanded);
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows a new text, folded.
     */
    public void setText(CharSequence text) {
        mContent.setText(text);
        setExpanded(false);
        // Stays hidden until the posted check has measured the new text, so an old state is never
        // shown.
        mToggle.setVisibility(GONE);
        // Whether the text is longer than the folded lines is known once it has been laid out.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                updateToggle();
            }
        });
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Integer.MAX_VALUE lifts the limit, so the whole text shows.
        mContent.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(expanded ? R.string.common_ui_collapse : R.string.common_ui_expand);
    }

    private void updateToggle() {
        // Not laid out yet: the toggle stays hidden.
        if (mContent.getLayout() == null) {
            return;
        }
        boolean cut = mContent.getLayout().getLineCount() > COLLAPSED_LINES;
        // Kept visible while expanded, so the text can be folded again.
        mToggle.setVisibility(cut || mExpanded ? VISIBLE : GONE);
    }
}
