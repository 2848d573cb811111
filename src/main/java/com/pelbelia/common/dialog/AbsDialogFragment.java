package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's dialogs: a Dialog in {@link #getDialogStyle()} showing
 * {@link #getLayoutId()}, cancelable as {@link #canCancel()} says, its window set up by
 * {@link #setWindowAttributes(Window)}. Subclasses look their views up in
 * onActivityCreated with {@link #findViewById(int)}.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    /** Two clicks closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;

    protected Context mContext;
    protected View mRootView;

    private long mLastClickTime;
    private boolean mClicked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mContext and mRootView are set here, so both are null until the dialog has been created.
        mContext = getActivity();
        // There is no parent at inflate time; setContentView below gives the view its place in the
        // dialog.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        boolean cancel = canCancel();
        // The fragment's flag is set as well, since DialogFragment applies its own cancelable flag
        // to the dialog later.
        setCancelable(cancel);
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        Window window = dialog.getWindow();
        // getWindow can return null; the window is then left as the style sets it.
        if (window != null) {
            setWindowAttributes(window);
        }
        return dialog;
    }

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    protected View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    /**
     * False for a click that follows the previous accepted one within half a second.
     */
    protected boolean canClick() {
        // Example: a click accepted at 1000 ms blocks one at 1400 ms, and one at 1500 passes.
        // Rejected clicks do not move the time.
        long now = SystemClock.uptimeMillis();
        if (mClicked && now - mLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        // mClicked makes the very first click pass whatever mLastClickTime holds.
        mClicked = true;
        mLastClickTime = now;
        return true;
    }
}
