/*
 * Shows a bottom sheet of share targets built from the config's video share types and reports
 * which one was tapped. The base class's onCreateDialog inflates the layout and calls
 * setWindowAttributes; onActivityCreated then fills the item container, tagging each row with its
 * type key. A single onClick serves every row by reading that tag back.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.mob.MobBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the share targets the app config enables (every caller passes
 * "NoCopyLink", so there is no copy-link item). Tapping a target dismisses the sheet and hands
 * its type (e.g. "wx") to the {@link ActionListener}.
 */
public class LiveShareDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    /**
     * Receives the type key of the tapped row, such as "wx"; it is called after the sheet has been
     * dismissed.
     */
    public interface ActionListener {
        void onItemClick(String type);
    }

    /**
     * May stay null, in which case a tap only closes the sheet.
     */
    private ActionListener mActionListener;

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog2;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // The sheet slides in from the bottom, stretched to screen width, with its height taken
        // from its content.
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup container = (ViewGroup) findViewById(R.id.ll_live_share_items);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // buildItems returns an empty list when no config is loaded, which leaves only the cancel
        // button.
        for (MobBean bean : buildItems()) {
            View item = inflater.inflate(R.layout.item_live_share, container, false);
            ((ImageView) item.findViewById(R.id.iv_live_share_icon)).setImageResource(bean.getIcon1());
            ((TextView) item.findViewById(R.id.tv_live_share_name)).setText(bean.getName());
            // The tag holds the type key that onClick reads back, so one listener serves every
            // row.
            item.setTag(bean.getType());
            item.setOnClickListener(this);
            container.addView(item);
        }
        // The cancel button closes the sheet without the click guard and without calling the
        // listener.
        findViewById(R.id.btn_live_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private List<MobBean> buildItems() {
        List<MobBean> list = new ArrayList<>();
        ConfigBean config = CommonAppConfig.getInstance().getConfig();
        if (config != null) {
            // MobBean skips unknown keys and returns null for a null array, which is why the
            // result is checked before it is added.
            List<MobBean> shareList = MobBean.getVideoShareTypeList(config.getVideoShareTypes());
            if (shareList != null) {
                list.addAll(shareList);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // A tap within half a second of the last accepted one is dropped, so a quick double tap
        // reports a single type.
        if (!canClick()) {
            return;
        }
        String type = (String) v.getTag();
        // The type is read before dismissing, and the listener runs only once the sheet is closed.
        dismiss();
        if (mActionListener != null) {
            mActionListener.onItemClick(type);
        }
    }
}
