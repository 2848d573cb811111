/*
 * Shows MobBean entries as icon-and-name cells and reports taps to an optional
 * OnItemClickListener. The list is kept as the same object that was passed in, and a null list
 * gives zero items. Each bind writes the cell's position into its view tag, and a single click
 * listener shared by all cells turns that tag back into the item and its position.
 */
package com.pelbelia.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.mob.MobBean;
import com.pelbelia.video.R;

import java.util.List;

/**
 * One row of share targets or actions (icon over name) in the share sheets.
 */
public class VideoShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount returns 0 and no cell is ever bound.
     */
    private final List<MobBean> mList;
    private final LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called, and until then taps are ignored.
     */
    private OnItemClickListener<MobBean> mOnItemClickListener;
    /**
     * Does nothing for a cell that has not been bound yet (no tag) or when no listener is set;
     * otherwise the tag is used directly as the index into mList.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && mOnItemClickListener != null) {
                int position = (int) tag;
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };

    public VideoShareAdapter(Context context, List<MobBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<MobBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.video_item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    class Vh extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mName;

        Vh(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.video_share_icon);
            mName = (TextView) itemView.findViewById(R.id.video_share_name);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * icon1 is passed straight to setImageResource, so it must hold a drawable resource id.
         */
        void setData(MobBean bean, int position) {
            itemView.setTag(position);
            mIcon.setImageResource(bean.getIcon1());
            mName.setText(bean.getName());
        }
    }
}
