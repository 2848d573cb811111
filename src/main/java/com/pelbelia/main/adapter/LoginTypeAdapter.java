/*
 * Shows MobBean login types as rows of an icon and a label, and reports taps to an optional item
 * listener. Each holder is built with the one shared click listener. Binding stores the row's
 * adapter position in the item view's tag, and the click listener reads that tag back to find the
 * bean. A listener set after rows are bound still works, because the click handler reads the field
 * at tap time.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.mob.MobBean;
import com.pelbelia.main.R;

import java.util.List;

/**
 * The row of third-party login icons on Login1Activity; a tap reports the login type's bean.
 */
public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.Vh> {

    private final List<MobBean> mList;
    private final LayoutInflater mInflater;
    private OnItemClickListener<MobBean> mOnItemClickListener;

    /**
     * One listener serves every row. It ignores taps that come before a tag is set or while no
     * item listener is registered. It also drops positions outside the list, such as a tag kept
     * from before the list shrank.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || mOnItemClickListener == null) {
                return;
            }
            int position = (int) tag;
            if (position >= 0 && position < mList.size()) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };

    public LoginTypeAdapter(Context context, List<MobBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<MobBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_login_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return mList == null ? 0 : mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mName;

        Vh(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_login_type);
            mName = (TextView) itemView.findViewById(R.id.tv_login_type);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(MobBean bean, int position) {
            itemView.setTag(position);
            // A zero resource id means no icon, and the image view is then left unchanged.
            if (bean.getIcon1() != 0) {
                mIcon.setImageResource(bean.getIcon1());
            }
            // The type string doubles as the accessibility description of the icon.
            mIcon.setContentDescription(bean.getType());
            if (bean.getName() != 0) {
                mName.setText(bean.getName());
            }
        }
    }
}
