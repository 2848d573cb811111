package com.pelbelia.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.glide.ImgLoader;

/**
 * The app's small dialogs. The last two-button tip dialog is kept in {@link #dialogMsg} and the
 * last garden dialog in {@link #dialogGarden}, so that their button listeners can dismiss them.
 * A button with a null listener just dismisses its dialog.
 */
public class DialogUitl {

    /** The dialog opened last by showTwoButtonTipDialog. */
    public static Dialog dialogMsg;
    /** The dialog opened last by showGarden / showGardenOneBtn. */
    public static Dialog dialogGarden;

    /**
     * Ripe and level-up pictures both stay up for RIPE_SHOW_MS; received items stay up for
     * GET_SHOW_MS.
     */
    private static final int RIPE_SHOW_MS = 3000;
    private static final int GET_SHOW_MS = 1500;

    /** A not yet shown "authorising" progress dialog (third-party login). */
    public static Dialog loginAuthDialog(Context context) {
        Dialog dialog = create(context, R.style.dialog_uitl_style, R.layout.dialog_uitl_loading, true);
        // create made it cancelable on both counts. This turns off only the outside touch, so the
        // back key still closes it.
        dialog.setCanceledOnTouchOutside(false);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_uitl_content);
        text.setText(R.string.dialog_uitl_login_auth);
        return dialog;
    }

    /** Shows a diamond icon with the text for durationMs, then closes. */
    public static void showDiamond(String text, Context context, int durationMs) {
        showImageText(context, text, R.drawable.dialog_uitl_icon_diamond, null, durationMs);
    }

    /** A message with an "I know" button. */
    public static void showIKonwDialog(Context context, String msg) {
        showIKonwDialog(context, msg, R.style.dialog_uitl_style);
    }

    /** A message with an "I know" button, in the given dialog style. */
    public static void showIKonwDialog(Context context, String msg, int style) {
        final Dialog dialog = create(context, style, R.layout.dialog_uitl_tip, true);
        // A null title hides the title view.
        setTitle(dialog, null);
        setContent(dialog, msg);
        // With a null listener, the button only dismisses the dialog.
        setButton(dialog, R.id.dialog_uitl_btn_confirm, WordUtil.getString(R.string.dialog_uitl_i_know), null);
        dialog.show();
    }

    /**
     * A title (hidden when empty), a message and two buttons (empty texts become 取消 / 确定).
     * Stored in {@link #dialogMsg}.
     */
    public static void showTwoButtonTipDialog(Context context, String title, String msg, String cancelText,
                                              String confirmText, View.OnClickListener onCancel,
                                              View.OnClickListener onConfirm) {
        Dialog dialog = create(context, R.style.dialog_uitl_style, R.layout.dialog_uitl_two_btn, true);
        fillTwoButtons(dialog, title, msg, cancelText, confirmText, onCancel, onConfirm);
        // The field is set before show, so the buttons' listeners can dismiss this dialog through
        // it. Each call overwrites it.
        dialogMsg = dialog;
        dialog.show();
    }

    /** A garden dialog with one button; the message is hidden when null. Stored in {@link #dialogGarden}. */
    public static void showGardenOneBtn(Context context, String title, String msg, String btnText,
                                        View.OnClickListener onClick) {
        // Not cancelable: back and outside touches do nothing, and only the button closes it.
        Dialog dialog = create(context, R.style.dialog_uitl_style, R.layout.dialog_uitl_tip, false);
        setTitle(dialog, title);
        setContent(dialog, msg);
        setButton(dialog, R.id.dialog_uitl_btn_confirm,
                TextUtils.isEmpty(btnText) ? WordUtil.getString(R.string.dialog_uitl_i_know) : btnText, onClick);
        dialogGarden = dialog;
        dialog.show();
    }

    /** A garden dialog with two buttons. Stored in {@link #dialogGarden}. */
    public static void showGarden(Context context, String title, String msg, String cancelText, String confirmText,
                                  View.OnClickListener onCancel, View.OnClickListener onConfirm) {
        Dialog dialog = create(context, R.style.dialog_uitl_style, R.layout.dialog_uitl_two_btn, false);
        fillTwoButtons(dialog, title, msg, cancelText, confirmText, onCancel, onConfirm);
        dialogGarden = dialog;
        dialog.show();
    }

    /** The tree is ripe: its message and picture, for a few seconds (a tap closes it earlier). */
    public static void gardenRipe(String treeMsg, Context context, String riseImg) {
        // An icon of 0 makes showImageText load riseImg instead.
        showImageText(context, treeMsg, 0, riseImg, RIPE_SHOW_MS);
    }

    /** The tree grew a level: its message and picture, for a few seconds. */
    public static void gardenUpdateLv(String treeMsg, Context context, String riseImg) {
        showImageText(context, treeMsg, 0, riseImg, RIPE_SHOW_MS);
    }

    /** Something was received: type 1 = drips (water icon), 2 = diamonds (diamond icon). */
    public static void gardenGetWaterOrDiamond(String text, Context context, int type) {
        // Any type other than 2 gets the water icon.
        int icon = type == 2 ? R.drawable.dialog_uitl_icon_diamond : R.drawable.dialog_uitl_icon_water;
        showImageText(context, text, icon, null, GET_SHOW_MS);
    }

    private static Dialog create(Context context, int style, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // The same flag governs the back key and outside touches.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private static void fillTwoButtons(Dialog dialog, String title, String msg, String cancelText, String confirmText,
                                       View.OnClickListener onCancel, View.OnClickListener onConfirm) {
        setTitle(dialog, title);
        setContent(dialog, msg);
        setButton(dialog, R.id.dialog_uitl_btn_cancel,
                TextUtils.isEmpty(cancelText) ? WordUtil.getString(R.string.dialog_uitl_cancel) : cancelText, onCancel);
        setButton(dialog, R.id.dialog_uitl_btn_confirm,
                TextUtils.isEmpty(confirmText) ? WordUtil.getString(R.string.dialog_uitl_confirm) : confirmText, onConfirm);
    }

    private static void setTitle(Dialog dialog, String title) {
        TextView view = (TextView) dialog.findViewById(R.id.dialog_uitl_title);
        // An empty title is hidden. setContent hides only a null message, so "" leaves an empty
        // content line visible.
        if (TextUtils.isEmpty(title)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(title);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setContent(Dialog dialog, String msg) {
        TextView view = (TextView) dialog.findViewById(R.id.dialog_uitl_content);
        if (msg == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(msg);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setButton(final Dialog dialog, int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(text);
        // A given listener replaces the dismiss. It must close the dialog itself, for example
        // through dialogMsg or dialogGarden.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /** A picture (icon resource or image url) and a text, closed after durationMs or on a tap. */
    private static void showImageText(final Context context, String text, int iconRes, String imgUrl, int durationMs) {
        final Dialog dialog = create(context, R.style.dialog_uitl_style, R.layout.dialog_uitl_image_text, true);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_uitl_content);
        textView.setText(text);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_uitl_img);
        // An icon resource wins over the url. With neither, the image view is hidden.
        if (iconRes != 0) {
            imageView.setImageResource(iconRes);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            ImgLoader.display(context, imgUrl, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.dialog_uitl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safeDismiss(dialog, context);
            }
        });
        dialog.show();
        // The timer runs on the main looper and holds the dialog and context until it fires. A
        // negative duration is treated as 0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                safeDismiss(dialog, context);
            }
        }, Math.max(0, durationMs));
    }

    private static void safeDismiss(Dialog dialog, Context context) {
        // The timer can fire after the activity is destroyed. The dismiss is skipped then, because
        // its window is already gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // Both the tap and the timer call this, so a second call finds the dialog closed and does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
